/*
 * Stand-in for a BC01 or BC02 beacon device, which can't be had here. Robolectric is the Android
 * host: this answers the GATT client that the SDK opened to the beacon's address, offering the
 * type's service with readable and writable characteristics that hold a beacon's factory settings.
 * What the SDK writes stays in them, so a later read returns it. No password check.
 */
package com.renlato.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.renlato.sdk.base.Beacon.BeaconType;

import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

public class StandInBeacon {
    // Characteristic UUID and factory value: UUID FDA50693-A4E2-4FB1-AFCF-C6EB07647825,
    // Major 40001 and Minor 19641, -59 dBm at 1 m, 500 ms, 0 dBm, token all zeros.
    private static final String[][] BC01 = {
            {"955a1524-0fe2-f5aa-a094-84b8d4f3e8ad", "fda50693a4e24fb1afcfc6eb07647825"},
            {"955a1526-0fe2-f5aa-a094-84b8d4f3e8ad", "9c414cb9"},
            {"955a1525-0fe2-f5aa-a094-84b8d4f3e8ad", "c5"},
            {"955a1528-0fe2-f5aa-a094-84b8d4f3e8ad", "01f4"},
            {"955a152a-0fe2-f5aa-a094-84b8d4f3e8ad", "00"},
            {"955a1529-0fe2-f5aa-a094-84b8d4f3e8ad", "000000000000"}};
    // BC02 keeps Major and Minor apart, has no transmit power, and holds its token as 12 ASCII digits.
    private static final String[][] BC02 = {
            {"0000ff81-0000-1000-8000-00805f9b34fb", "fda50693a4e24fb1afcfc6eb07647825"},
            {"0000ff82-0000-1000-8000-00805f9b34fb", "9c41"},
            {"0000ff83-0000-1000-8000-00805f9b34fb", "4cb9"},
            {"0000ff86-0000-1000-8000-00805f9b34fb", "c5"},
            {"0000ff84-0000-1000-8000-00805f9b34fb", "01f4"},
            {"0000ff8a-0000-1000-8000-00805f9b34fb", "303030303030303030303030"}};

    /**
     * Takes the GATT client last opened to mac and answers its connection.
     */
    public StandInBeacon(String mac, BeaconType type) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        String serviceUuid = type == BeaconType.BC01 ? "955a1523-0fe2-f5aa-a094-84b8d4f3e8ad" : "0000ff80-0000-1000-8000-00805f9b34fb";
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String[] item : type == BeaconType.BC01 ? BC01 : BC02) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(item[0]),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.setValue(HexFormat.of().parseHex(item[1]));
            service.addCharacteristic(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
    }
}
