/*
 * Status values for a Beacon's Msg field, which starts at Waiting.
 */
package com.renlato.sdk.base.Beacon;

/**
 * 介绍: Beacon设备消息
 **/
public enum MsgType {

    Waiting,
    Running,
    Connected,
    Writing,
    Checking,
    CheckError,
    Stopped,
    Succeed,
    Error
}
