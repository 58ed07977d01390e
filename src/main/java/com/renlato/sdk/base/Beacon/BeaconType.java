/*
 * Kinds a Beacon's BType can take; every new Beacon starts as Unknown.
 */
package com.renlato.sdk.base.Beacon;

/**
 * 介绍: Beacon蓝牙设备类型
 **/
public enum BeaconType {
    Unknown,
    BC01,
    BC02
}
