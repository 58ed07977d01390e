/*
 * Tracks which GATT characteristics of a connected beacon have been found, keyed by
 * CharacteristicType. The constructor seeds a null slot for each type the beacon type supports;
 * Set then maps a discovered characteristic's UUID through GetType and stores it only if that type
 * was seeded. Comparing SizeIsNotNull with Size tells whether every expected characteristic has
 * arrived, and Get hands back a stored characteristic for reading or writing. The UUID table
 * GetType uses and the seeded slots both depend on _BeaconType.
 */
package com.renlato.sdk.base;

import android.bluetooth.BluetoothGattCharacteristic;

import com.renlato.sdk.base.Beacon.BeaconType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class CharacteristicHashMap {

    /**
     * Selects the UUID table in GetType; it is public, so changing it later alters lookups but not
     * which slots were seeded.
     */
    public BeaconType _BeaconType;
    /**
     * Key presence marks an expected characteristic, and a null value means it has not been found
     * yet.
     */
    private HashMap<CharacteristicType, BluetoothGattCharacteristic> _CharacteristicList = new HashMap<CharacteristicType, BluetoothGattCharacteristic>();

    public CharacteristicHashMap() {
        // The default layout is BC01's: a TransmitPower slot and no separate Minor slot.
        _BeaconType = BeaconType.BC01;
        _CharacteristicList.clear();
        _CharacteristicList.put(CharacteristicType.Token, null);
        _CharacteristicList.put(CharacteristicType.UUID, null);
        _CharacteristicList.put(CharacteristicType.MajorMinor, null);
        _CharacteristicList.put(CharacteristicType.MeasuredPower, null);
        _CharacteristicList.put(CharacteristicType.Interval, null);
        _CharacteristicList.put(CharacteristicType.TransmitPower, null);
    }

    /**
     * BC02 also gets a separate Minor slot, since that type exposes Minor as its own
     * characteristic, and no TransmitPower slot, since it has no such characteristic.
     */
    public CharacteristicHashMap(BeaconType beaconType) {
        _BeaconType = beaconType;
        _CharacteristicList.clear();
        _CharacteristicList.put(CharacteristicType.Token, null);
        _CharacteristicList.put(CharacteristicType.UUID, null);
        _CharacteristicList.put(CharacteristicType.MajorMinor, null);
        _CharacteristicList.put(CharacteristicType.MeasuredPower, null);
        _CharacteristicList.put(CharacteristicType.Interval, null);

        // No TransmitPower UUID is mapped for BC02, so that type gets no such slot.
        if (_BeaconType == BeaconType.BC02)
            _CharacteristicList.put(CharacteristicType.Minor, null);
        else
            _CharacteristicList.put(CharacteristicType.TransmitPower, null);

    }

    /**
     * Compares the UUID's lowercase string form with fixed strings; no match, a beacon type other
     * than BC01 or BC02, or a null uuid (its exception is caught) all yield Unknown.
     */
    public CharacteristicType GetType(UUID uuid) {
        CharacteristicType type = CharacteristicType.Unknown;

        try {
            if (_BeaconType == BeaconType.BC01) {
                switch (uuid.toString()) {
                    case "955a1524-0fe2-f5aa-a094-84b8d4f3e8ad":
                        type = CharacteristicType.UUID;
                        break;
                    case "955a1526-0fe2-f5aa-a094-84b8d4f3e8ad":
                        type = CharacteristicType.MajorMinor;
                        break;
                    case "955a1525-0fe2-f5aa-a094-84b8d4f3e8ad":
                        type = CharacteristicType.MeasuredPower;
                        break;
                    case "955a1528-0fe2-f5aa-a094-84b8d4f3e8ad":
                        type = CharacteristicType.Interval;
                        break;
                    case "955a152a-0fe2-f5aa-a094-84b8d4f3e8ad":
                        type = CharacteristicType.TransmitPower;
                        break;
                    case "955a1529-0fe2-f5aa-a094-84b8d4f3e8ad":
                        type = CharacteristicType.Token;
                        break;
                }
            } else if (_BeaconType == BeaconType.BC02) {
                // Unlike BC01, this table has a Minor entry and no TransmitPower entry, matching
                // the slots the BC02 constructor seeds.
                switch (uuid.toString()) {
                    case "0000ff81-0000-1000-8000-00805f9b34fb":
                        type = CharacteristicType.UUID;
                        break;
                    case "0000ff82-0000-1000-8000-00805f9b34fb":
                        type = CharacteristicType.MajorMinor;
                        break;
                    case "0000ff83-0000-1000-8000-00805f9b34fb":
                        type = CharacteristicType.Minor;
                        break;
                    case "0000ff86-0000-1000-8000-00805f9b34fb":
                        type = CharacteristicType.MeasuredPower;
                        break;
                    case "0000ff84-0000-1000-8000-00805f9b34fb":
                        type = CharacteristicType.Interval;
                        break;
                    case "0000ff8a-0000-1000-8000-00805f9b34fb":
                        type = CharacteristicType.Token;
                        break;
                }
            }
        } catch (Exception ex) {
        }
        return type;

    }

    /**
     * Returns null both for a type with no slot and for a slot not filled yet, so callers cannot
     * tell these apart from the result.
     */
    public BluetoothGattCharacteristic Get(CharacteristicType type) {
        try {
            if (!_CharacteristicList.containsKey(type))
                return null;

            return _CharacteristicList.get(type);
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * Returns the resolved type even when nothing is stored: Unknown, or a type with no slot such
     * as Minor on BC01, is never added. Setting the same type twice keeps the later
     * characteristic, and a null characteristic throws inside the try and returns Unknown.
     */
    public CharacteristicType Set(BluetoothGattCharacteristic characteristic) {
        CharacteristicType type = CharacteristicType.Unknown;

        try {
            type = GetType(characteristic.getUuid());

            if (_CharacteristicList.containsKey(type))
                _CharacteristicList.put(type, characteristic);

        } catch (Exception ex) {

        }

        return type;
    }

    /**
     * Counts seeded slots, filled or not: 6 for BC01 and for BC02.
     */
    public int Size() {
        try {
            return _CharacteristicList.size();
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Counts filled slots only; e.g. a BC01 map after four distinct Set calls gives 4 against
     * Size's 6, and all expected characteristics are present once the two match.
     */
    public int SizeIsNotNull() {
        try {
            int i = 0;
            BluetoothGattCharacteristic val;
            Iterator<Map.Entry<CharacteristicType, BluetoothGattCharacteristic>> iter = _CharacteristicList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<CharacteristicType, BluetoothGattCharacteristic> entry = iter.next();
                val = entry.getValue();
                if (val != null)
                    i++;
            }
            return i;
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Returns the internal map itself, so a caller's changes also change this object's slots and
     * counts.
     */
    public Map<CharacteristicType, BluetoothGattCharacteristic> GetObject() {
        return _CharacteristicList;
    }
}
