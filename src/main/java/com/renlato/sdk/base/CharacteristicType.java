/*
 * Kinds of beacon setting a GATT characteristic can carry.
 */
package com.renlato.sdk.base;

public enum CharacteristicType {
    Unknown,
    UUID,
    MajorMinor,
    Minor,
    MeasuredPower,
    Interval,
    TransmitPower,
    Token,
    SN
}
