/*
 * Beacon advertising formats the SDK distinguishes between.
 */
package com.renlato.sdk.base;

public enum ProtocolType {
    IBeacon,
    AliBeacon
}
