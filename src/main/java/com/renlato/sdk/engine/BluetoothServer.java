package com.renlato.sdk.engine;

import android.bluetooth.BluetoothAdapter;

/**
 * Holds the device's Bluetooth adapter for the library.
 */
public class BluetoothServer {
	/**
	 * Read once when the class loads. getDefaultAdapter gives null on a device without Bluetooth.
	 */
	public static BluetoothAdapter Bluetooth_Adapter = BluetoothAdapter.getDefaultAdapter();
}
