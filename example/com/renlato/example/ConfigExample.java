package com.renlato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renlato.sdk.base.ArrayBase;
import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.Beacon.BeaconType;
import com.renlato.sdk.base.BeaconTemp;
import com.renlato.sdk.base.CharacteristicHashMap;
import com.renlato.sdk.common.StringConvertUtil;
import com.renlato.sdk.engine.BeaconConnectionService;
import com.renlato.sdk.engine.BluetoothServer;
import com.renlato.sdk.engine.IBeaconConfigCallBack;
import com.renlato.stubs.StandInBeacon;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What an app does with the SDK: parse a scanned record, connect to the beacon, unlock it, read its
 * configuration, write a template and read it back, then disconnect. The beacon is the stand-in
 * under stubs/, and Robolectric is the Android host. Run with mvn -B test -Dtest=ConfigExample,
 * with -Dscan, -Dmac, -Dtype and -Dtemplate to change the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigExample implements IBeaconConfigCallBack {
    /**
     * Same hex as BeaconScanTest's IBEACON followed by SERVICE_DATA, so a default run prints the
     * fields that test asserts, such as Major 10001 and SN RL1234567890.
     */
    private static final String SCAN = "0201061aff4c000215fda50693a4e24fb1afcfc6eb0764782527114cb9c5"
            + "1216aabb524c0102030405060708090000005a";

    private BeaconConnectionService service;
    private BeaconTemp template;
    /**
     * Names of the callbacks heard so far, in arrival order; never cleared, so await counts across
     * the whole run.
     */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void run() throws Exception {
        String scan = System.getProperty("scan", SCAN);
        String mac = System.getProperty("mac", "C8:FD:19:12:34:56");
        BeaconType type = BeaconType.valueOf(System.getProperty("type", "BC01"));
        String templatePath = System.getProperty("template", "example/template.json");

        Beacon scanned = Beacon.fromScanData(BluetoothServer.Bluetooth_Adapter.getRemoteDevice(mac), -60,
                StringConvertUtil.hexStringToBytes(scan));
        if (scanned == null) {
            System.out.println("Not a beacon's advertising record: " + scan);
            return;
        }
        System.out.println("Scanned " + scanned.Protocol + " " + scanned.MacAddress + ": UUID " + scanned.UUID + ", Major "
                + scanned.Major + ", Minor " + scanned.Minor + ", " + scanned.MeasuredPower + " dBm at 1 m, SN "
                + scanned.SN + ", battery " + scanned.Battery);
        // Loaded before the service opens because OnServicesed and OnNeedToken read
        // template.OldToken; ToModel gives null when a required number such as Interval is
        // missing.
        template = new BeaconTemp().ToModel(new String(Files.readAllBytes(Paths.get(templatePath)), "UTF-8"));
        if (template == null) {
            System.out.println("Not a configuration template: " + templatePath);
            return;
        }

        service = new BeaconConnectionService(Robolectric.buildActivity(Activity.class).setup().get(), scanned, this);
        new StandInBeacon(mac, type);
        // The first OnReaded follows the unlock done in OnNeedToken or OnServicesed.
        await("OnReaded", 1);

        Beacon config = new Beacon();
        config.UUID = template.UUID;
        config.Major = template.Major;
        config.Minor = template.Minor;
        config.MeasuredPower = template.MeasuredPower;
        // Snaps the template's interval to a step the type offers, through its step index and
        // back; for BC01, 400 gives 500 and 2500 gives 3000.
        config.Interval = ArrayBase.GetInterval(type, ArrayBase.GetIntervalIndex(type, template.Interval));
        // Same for transmit power: BC01 turns -10 into -12.
        config.TransmitPower = ArrayBase.GetTransmitPower(type, ArrayBase.GetTransmitPowerIndex(type, template.TransmitPower));
        config.Token = template.Token;
        System.out.println("Writing the template from " + templatePath);
        service.WirteConfig(config);
        await("OnWrited", 1);
        // await counts rather than orders, so this passes whether OnWriteCallBack came before or
        // after OnWrited; neither wait looks at the success flag.
        await("OnWriteCallBack", 1);

        System.out.println("Reading the configuration back");
        service.ReadConfig();
        // Two, because heard still holds the OnReaded from the unlock.
        await("OnReaded", 2);

        service.DisConnection();
        await("OnDisConnected", 1);
    }

    /** Idles the main looper until the callback has come the given number of times. */
    private void await(String callback, int times) throws InterruptedException {
        // Polls every 20 ms for up to 15 s, idling the main looper each time so callbacks posted
        // to the UI thread run.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Collections.frequency(heard, callback) >= times)
                return;
        }
        System.out.println("No " + callback + " within 15 s; ending the run");
        throw new AssertionError("no " + callback);
    }

    private void Heard(String callback, String detail) {
        heard.add(callback);
        System.out.println(callback + detail);
    }

    public void OnConnected(Beacon beacon) {
        Heard("OnConnected", ": " + beacon.MacAddress);
    }

    public void OnDisConnected() {
        Heard("OnDisConnected", "");
    }

    public void OnServicesed(BeaconType beaconType, CharacteristicHashMap characteristicHashMap) {
        Heard("OnServicesed", ": " + beaconType + ", " + characteristicHashMap.SizeIsNotNull() + " characteristics");
        // BC02 always needs its token, but is not told through OnNeedToken.
        if (beaconType == BeaconType.BC02)
            service.SetToken(template.OldToken);
    }

    /**
     * OldToken unlocks; Token is the value written later from the template.
     */
    public void OnNeedToken() {
        Heard("OnNeedToken", ": unlocking with " + template.OldToken);
        service.SetToken(template.OldToken);
    }

    public void OnReaded(Beacon beacon, boolean isSuccess) {
        Heard("OnReaded", isSuccess ? ": UUID " + beacon.UUID + ", Major " + beacon.Major + ", Minor " + beacon.Minor
                + ", MeasuredPower " + beacon.MeasuredPower + ", Interval " + beacon.Interval + " ms, TransmitPower "
                + beacon.TransmitPower + " dBm, Token " + beacon.Token : ": failed");
    }

    public void OnWrited(boolean isSuccess) {
        Heard("OnWrited", ": " + isSuccess);
    }

    public void OnWriteCallBack() {
        Heard("OnWriteCallBack", ": every characteristic answered");
    }
}
