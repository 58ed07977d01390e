/*
 * Feeds hex advertising records to Beacon.fromScanData and checks the fields it fills, null for
 * records that are no beacon, and SNUtil's serial number conversion both ways. The iBeacon record
 * is split so tests can send it with or without its service data.
 */
package com.renlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.ProtocolType;
import com.renlato.sdk.common.SNUtil;
import com.renlato.sdk.common.StringConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Advertising records to Beacons, and the serial number format they carry. */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {
    static final String IBEACON = "0201061aff4c000215fda50693a4e24fb1afcfc6eb07647825" + "27114cb9c5";
    static final String SERVICE_DATA = "1216aabb" + "524c0102030405060708090000005a";

    /**
     * Its address is what fromScanData puts in MacAddress.
     */
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:00:00:01");

    private Beacon parse(String hex) {
        // -70 is the RSSI the result carries.
        return Beacon.fromScanData(device, -70, StringConvertUtil.hexStringToBytes(hex));
    }

    @Test
    public void iBeaconRecordWithServiceDataGivesEveryField() {
        Beacon beacon = parse(IBEACON + SERVICE_DATA);
        assertEquals("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", beacon.UUID);
        assertEquals(10001, beacon.Major);
        assertEquals(19641, beacon.Minor);
        assertEquals(-59, beacon.MeasuredPower);
        assertEquals(-70, beacon.RSSI);
        assertEquals("RL1234567890", beacon.SN);
        assertEquals(90, beacon.Battery);
        assertEquals("C8:FD:19:00:00:01", beacon.MacAddress);
        assertEquals(ProtocolType.IBeacon, beacon.Protocol);
    }

    @Test
    public void iBeaconRecordWithoutServiceDataHasNoSnOrBattery() {
        // Fields that only service data gives fall back to "" and -1.
        Beacon beacon = parse(IBEACON);
        assertEquals("", beacon.SN);
        assertEquals(-1, beacon.Battery);
    }

    @Test
    public void aliBeaconRecordGivesUuidAndProtocol() {
        Beacon beacon = parse("0201061bffa80100" + "fda50693a4e24fb1afcfc6eb07647825");
        assertEquals("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", beacon.UUID);
        assertEquals(ProtocolType.AliBeacon, beacon.Protocol);
    }

    @Test
    public void recordsThatAreNoBeaconGiveNull() {
        assertNull(parse("0201060303aafe0000"));
        assertNull(parse("020106"));
        // Dropping the last byte of a valid iBeacon record is enough to give null.
        assertNull(parse(IBEACON.substring(0, IBEACON.length() - 2)));
        // An AliBeacon record cut short gives null too.
        assertNull(parse("0201061bffa801" + "fda50693a4e24fb1afcfc6"));
    }

    @Test
    public void serialNumberBytesGiveTheSerialBack() {
        String hex = StringConvertUtil.bytesToHexString(SNUtil.GetSNBytes("RL1234567890"));
        assertEquals("524c01020304050607080900", hex);
        assertEquals("RL1234567890", SNUtil.GetSN(hex));
        // The conversion needs the full length: "RL123" gives null, and GetSN gives "" for hex
        // that is too short.
        assertNull(SNUtil.GetSNBytes("RL123"));
        assertEquals("", SNUtil.GetSN("524c0102"));
    }
}
