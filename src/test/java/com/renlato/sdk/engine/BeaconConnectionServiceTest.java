package com.renlato.sdk.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.Beacon.BeaconType;
import com.renlato.sdk.base.CharacteristicHashMap;
import com.renlato.sdk.base.CharacteristicType;
import com.renlato.stubs.StandInBeacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Connect, unlock, read, write and disconnect a stand-in beacon through BeaconConnectionService. */
@RunWith(RobolectricTestRunner.class)
public class BeaconConnectionServiceTest {
    private static final String FACTORY = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825 40001 19641 -59 500";

    private final List<String> events = new ArrayList<String>();
    private CharacteristicHashMap services;

    private final IBeaconConfigCallBack recorder = new IBeaconConfigCallBack() {
        public void OnConnected(Beacon beacon) { events.add("OnConnected " + beacon.MacAddress); }
        public void OnDisConnected() { events.add("OnDisConnected"); }
        public void OnServicesed(BeaconType beaconType, CharacteristicHashMap map) {
            events.add("OnServicesed " + beaconType);
            services = map;
        }
        public void OnNeedToken() { events.add("OnNeedToken"); }
        public void OnReaded(Beacon b, boolean isSuccess) {
            // One line per read in a fixed field order, so a test compares a whole read as one
            // string.
            events.add("OnReaded " + isSuccess + " " + b.UUID + " " + b.Major + " " + b.Minor + " " + b.MeasuredPower
                    + " " + b.Interval + " " + b.TransmitPower + " " + b.Token);
        }
        public void OnWrited(boolean isSuccess) { events.add("OnWrited " + isSuccess); }
        public void OnWriteCallBack() { events.add("OnWriteCallBack"); }
    };

    private BeaconConnectionService open(String mac) throws Exception {
        // The service is given only a MAC address, not a parsed scan.
        Beacon scanned = new Beacon();
        scanned.MacAddress = mac;
        return new BeaconConnectionService(Robolectric.buildActivity(Activity.class).setup().get(), scanned, recorder);
    }

    /** Idles the main looper until the event is the last one heard. */
    private String await(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty() && events.get(events.size() - 1).startsWith(prefix))
                return events.get(events.size() - 1);
        }
        fail("no " + prefix + " in " + events);
        // fail always throws; this return only gives Java a value on every path.
        return null;
    }

    private static Beacon newConfig() {
        Beacon config = new Beacon();
        config.UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
        config.Major = 2;
        config.Minor = 3;
        config.MeasuredPower = -65;
        config.Interval = 1000;
        config.TransmitPower = -8;
        config.Token = "654321";
        return config;
    }

    private void writeAndReadBack(BeaconConnectionService service, String expected) throws InterruptedException {
        service.WirteConfig(newConfig());
        await("OnWrited true");
        // By the time OnWrited true is the last event, OnWriteCallBack has already been recorded.
        assertTrue(events.contains("OnWriteCallBack"));
        service.ReadConfig();
        assertEquals("OnReaded true " + expected, await("OnReaded"));
    }

    @Test
    public void bc01ConnectsUnlocksReadsWritesAndDisconnects() throws Exception {
        BeaconConnectionService service = open("C8:FD:19:00:01:01");
        new StandInBeacon("C8:FD:19:00:01:01", BeaconType.BC01);
        assertEquals(Arrays.asList("OnServicesed BC01", "OnNeedToken", "OnConnected C8:FD:19:00:01:01"), events);

        service.SetToken("123");
        // The BC01 token is padded to six digits and each digit written as one byte: "123" becomes
        // 0,0,0,1,2,3.
        assertArrayEquals(new byte[]{0, 0, 0, 1, 2, 3}, services.Get(CharacteristicType.Token).getValue());
        assertEquals("OnReaded true " + FACTORY + " 0 000123", await("OnReaded"));

        // BC01 keeps each written value as it was sent.
        writeAndReadBack(service, "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0 2 3 -65 1000 -8 654321");

        service.DisConnection();
        await("OnDisConnected");
    }

    @Test
    public void bc02NeedsNoTokenCallbackAndKeepsMinorApart() throws Exception {
        BeaconConnectionService service = open("C8:FD:19:00:02:02");
        new StandInBeacon("C8:FD:19:00:02:02", BeaconType.BC02);
        assertEquals(Arrays.asList("OnServicesed BC02", "OnConnected C8:FD:19:00:02:02"), events);
        assertEquals("every BC02 slot found", services.Size(), services.SizeIsNotNull());

        service.SetToken("123");
        // BC02 instead pads to twelve digits and writes them as ASCII text.
        assertEquals("000000000123", new String(services.Get(CharacteristicType.Token).getValue(), "US-ASCII"));
        assertEquals("OnReaded true " + FACTORY + " 0 000000000123", await("OnReaded"));

        // BC02 has no transmit power: it stays as the SDK's Beacon starts.
        writeAndReadBack(service, "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0 2 3 -65 1000 0 000000654321");
    }

    @Test
    public void defaultTokenUnlocksAndNothingAnswersBeforeTheConnection() throws Exception {
        BeaconConnectionService service = open("C8:FD:19:00:03:03");
        service.WirteConfig(newConfig());
        service.ReadConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        new StandInBeacon("C8:FD:19:00:03:03", BeaconType.BC01);
        // The default token on BC01 is six bytes of 1, read back as "111111".
        service.SetTokenDefault(services.Get(CharacteristicType.Token));
        assertArrayEquals(new byte[]{1, 1, 1, 1, 1, 1}, services.Get(CharacteristicType.Token).getValue());
        assertEquals("OnReaded true " + FACTORY + " 0 111111", await("OnReaded"));
    }
}
