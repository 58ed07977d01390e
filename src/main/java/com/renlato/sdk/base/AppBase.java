package com.renlato.sdk.base;

/**
 * Build-wide constants; IsDebug and IsFactory are compile-time false, so code guarded by them is
 * never taken.
 */
public class AppBase {
    public static final String Product = "RenlaTo Config";
    public static final String Copyright = "Copyright 漏 ExampleCo 2015";
    public static final String Version = "2.1.2";

    public static final boolean IsDebug = false;
    public static final boolean IsFactory = false;

}
