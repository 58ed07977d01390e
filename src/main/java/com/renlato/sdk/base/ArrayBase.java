/*
 * Lookup tables and converters for beacon advertising interval and transmit power settings,
 * varying by beacon type. The _Str lists are display labels and the _Int lists hold the same
 * values as numeric text, index for index, so one index picked from a label list maps to a value
 * here and back. The Index methods map a raw value to a list position, and the other two map a
 * position to a value, each falling back to a fixed default on failure.
 */
package com.renlato.sdk.base;

import android.util.Log;

import com.renlato.sdk.base.Beacon.BeaconType;

public class ArrayBase {
    public static String[] GetInterval_Str(BeaconType beaconType) {
        if (beaconType == BeaconType.BC02)
            return new String[]{"0.1s", "0.3s", "0.5s", "1s"};
        else
            return new String[]{"0.1s", "0.3s", "0.5s", "1s", "2s", "3s"};
    }

    public static String[] GetInterval_Int(BeaconType beaconType) {
        if (beaconType == BeaconType.BC02)
            return new String[]{"100", "300", "500", "1000"};
        else
            return new String[]{"100", "300", "500", "1000", "2000", "3000"};
    }

    public static String[] GetTransmitPower_Str(BeaconType beaconType) {
        if (beaconType == BeaconType.BC02)
            return new String[]{"4dBm", "0dBm", "-6dBm", "-23dBm"};
        else
            return new String[]{"4dBm", "0dBm", "-4dBm", "-8dBm", "-12dBm", "-16dBm", "-20dBm"};
    }

    public static String[] GetTransmitPower_Int(BeaconType beaconType) {
        if (beaconType == BeaconType.BC02)
            return new String[]{"4", "0", "-6", "-23"};
        else
            return new String[]{"4", "0", "-4", "-8", "-12", "-16", "-20"};
    }

    /**
     * Rounds up: returns the first entry not smaller than Interval, e.g. 400 on BC02 skips 100 and
     * 300 and stops at 500, index 2. A value above every entry, such as 5000, leaves the loop and
     * falls through to index 0.
     */
    public static int GetIntervalIndex(BeaconType beaconType, int Interval) {
        try {
            String[] Array = GetInterval_Int(beaconType);
            for (int i = 0; i < Array.length; i++) {
                int Item = Integer.parseInt(Array[i]);
                if (Interval <= Item)
                    return i;
            }
        } catch (Exception ex) {
            Log.e("GetIntervalIndex", ex.toString());
        }
        return 0;
    }

    public static int GetInterval(BeaconType beaconType, int Index) {
        try {
            String[] Array = GetInterval_Int(beaconType);
            // An index outside the list throws, and the catch returns 500 instead.
            return Integer.parseInt(Array[Index]);
        } catch (Exception ex) {
            Log.e("GetInterval", ex.toString());
        }
        return 500;
    }

    /**
     * The power list runs from highest to lowest, so this returns the first entry not above
     * TransmitPower, e.g. -5 on a non-BC02 beacon passes 4, 0 and -4 and stops at -8, index 3. A
     * value below every entry falls through to 6, the last index of the seven-entry list.
     */
    public static int GetTransmitPowerIndex(BeaconType beaconType, int TransmitPower) {
        try {
            String[] Array = GetTransmitPower_Int(beaconType);
            for (int i = 0; i < Array.length; i++) {
                int Item = Integer.parseInt(Array[i]);
                if (TransmitPower >= Item)
                    return i;
            }
        } catch (Exception ex) {
            Log.e("GetTransmitPowerIndex", ex.toString());
        }
        return 6;
    }

    public static int GetTransmitPower(BeaconType beaconType, int Index) {
        try {
            String[] Array = GetTransmitPower_Int(beaconType);
            // An index outside the list throws, and the catch returns -20 instead.
            return Integer.parseInt(Array[Index]);
        } catch (Exception ex) {
            Log.e("GetTransmitPower", ex.toString());
        }
        return -20;
    }
}
