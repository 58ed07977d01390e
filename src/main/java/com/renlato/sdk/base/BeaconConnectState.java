/*
 * Connection lifecycle of a beacon link, from idle through disconnecting.
 */
package com.renlato.sdk.base;

public enum BeaconConnectState {
    NoConnect,
    Connecting,
    Connected,
    DisConnecting
}
