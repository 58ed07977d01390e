/*
 * Keeps its own copy of a beacon list and finds beacons by exact UUID or MAC address. Each lookup
 * scans the whole list and returns the last match, or null if none matches.
 */
package com.renlato.sdk.common;

import com.renlato.sdk.base.Beacon.Beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍: 按UUID或Mac地址在Beacon列表中查找
 */
public class SearchBeaconUtil {

    private List<Beacon> _Beacons = new ArrayList<Beacon>();

    /**
     * Copies the elements so later changes to the caller's list don't affect lookups, though the
     * Beacon objects are shared; a null list throws here.
     */
    public SearchBeaconUtil(List<Beacon> beacons) {
        for (Beacon b : beacons)
            _Beacons.add(b);
    }

    public Beacon GetBeacon(String uuid) {
        Beacon res = null;
        try {

            for (Beacon b : _Beacons) {

                // Later matches overwrite earlier ones, so the last beacon with a duplicate UUID
                // wins; a null uuid never matches.
                if (b.UUID != null && b.UUID.equals(uuid))
                    res = b;
            }
            return res;
        } catch (Exception ex) {
        }
        return res;
    }

    public Beacon GetBeaconByMacAddress(String macAddress) {
        Beacon res = null;
        try {

            for (Beacon b : _Beacons) {

                // Same last-match rule as GetBeacon, applied to MacAddress.
                if (b.MacAddress != null && b.MacAddress.equals(macAddress))
                    res = b;
            }
            return res;
        } catch (Exception ex) {
        }
        return res;
    }
}
