/*
 * Round-trips Beacon and BeaconTemp through their JSON text, checks what ToModel does with missing
 * fields, and covers SearchBeaconUtil lookups and FileUtil's log appending. Round trips compare
 * ToStrJson output rather than fields, so each serialized field and its order must survive.
 */
package com.renlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.BeaconTemp;
import com.renlato.sdk.base.ProtocolType;
import com.renlato.sdk.common.FileUtil;
import com.renlato.sdk.common.SearchBeaconUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beacons and configuration templates kept as JSON, looked up and logged. */
@RunWith(RobolectricTestRunner.class)
public class BeaconDataTest {

    /**
     * Fixed values fill the rest of the constructor, so two beacons differ only in mac, UUID,
     * major and protocol.
     */
    private static Beacon beacon(String mac, String uuid, int major, ProtocolType protocol) {
        return new Beacon(null, uuid, "B-" + major, mac, major, 7, -59, -70, protocol, "RL1234567890", 80);
    }

    @Test
    public void beaconListKeepsItsFieldsThroughJson() {
        Beacon first = beacon("C8:FD:19:00:00:01", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825", 40001, ProtocolType.IBeacon);
        first.Token = "123456";
        first.Interval = 300;
        first.TransmitPower = -4;
        Beacon second = beacon("C8:FD:19:00:00:02", "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", 2, ProtocolType.AliBeacon);

        // ToStrJsonList then ToList; the list keeps its order.
        List<Beacon> list = Beacon.ToList(Beacon.ToStrJsonList(Arrays.asList(first, second)));

        assertEquals(2, list.size());
        // first has a token set, so it comes back unchanged.
        assertEquals(first.ToStrJson(), list.get(0).ToStrJson());
        // A beacon saved without a token comes back with "000000".
        second.Token = "000000";
        assertEquals(second.ToStrJson(), list.get(1).ToStrJson());
    }

    @Test
    public void beaconJsonMissingAFieldGivesNull() throws Exception {
        // Removing Major makes ToModel return null rather than default the field.
        JSONObject json = new JSONObject(beacon("C8:FD:19:00:00:01", "U", 1, ProtocolType.IBeacon).ToStrJson());
        json.remove("Major");
        assertNull(new Beacon().ToModel(json.toString()));
    }

    private static BeaconTemp template() {
        BeaconTemp temp = new BeaconTemp();
        temp.UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
        temp.Major = 100;
        temp.Major_Type = 1;
        temp.Minor = 200;
        temp.OldToken = "000000";
        temp.Token = "123456";
        temp.MeasuredPower = -59;
        temp.Interval = 1000;
        temp.TransmitPower = -8;
        temp.SN_Header = "RL";
        temp.SN_Body = "0001";
        temp.SN_Body_Type = 2;
        temp.SN_Footer = "X";
        return temp;
    }

    @Test
    public void templateKeepsItsFieldsThroughJson() {
        String json = template().ToStrJson();
        // Compares text, so a field ToModel drops or alters changes the string.
        assertEquals(json, new BeaconTemp().ToModel(json).ToStrJson());
    }

    @Test
    public void templateWithoutTokensDefaultsThemAndWithoutANumberGivesNull() throws Exception {
        JSONObject json = new JSONObject(template().ToStrJson());
        // Without OldToken both tokens come back as "000000", Token too, though the JSON still
        // holds "123456".
        json.remove("OldToken");
        BeaconTemp temp = new BeaconTemp().ToModel(json.toString());
        assertEquals("000000", temp.OldToken);
        assertEquals("000000", temp.Token);

        // A missing number, unlike a missing token, makes the whole template null.
        json.remove("Interval");
        assertNull(new BeaconTemp().ToModel(json.toString()));
    }

    @Test
    public void searchFindsByUuidAndByMac() {
        Beacon first = beacon("C8:FD:19:00:00:01", "UUID-1", 1, ProtocolType.IBeacon);
        Beacon second = beacon("C8:FD:19:00:00:02", "UUID-2", 2, ProtocolType.IBeacon);
        // Lookups return the listed instance itself, and null when nothing matches.
        SearchBeaconUtil search = new SearchBeaconUtil(Arrays.asList(first, second));
        assertSame(second, search.GetBeacon("UUID-2"));
        assertSame(first, search.GetBeaconByMacAddress("C8:FD:19:00:00:01"));
        assertNull(search.GetBeacon("UUID-3"));
        assertNull(search.GetBeaconByMacAddress("C8:FD:19:00:00:03"));
    }

    @Test
    public void fileWriteAppendsToOneLogFile() throws Exception {
        String folder = FileUtil.getResourceFolderPath();
        String name = FileUtil.GetFileName();
        // Writing twice to the same name appends and returns the same path, folder plus name plus
        // ".txt"; the non-ASCII text reads back intact as UTF-8.
        String path = FileUtil.Write("连接 first\n", name, folder);
        assertEquals(path, FileUtil.Write("second\n", name, folder));
        assertEquals(folder + name + ".txt", path);
        assertEquals("连接 first\nsecond\n", new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
    }
}
