/*
 * Implemented by the caller to follow a session; in the shown tests OnServicesed comes first, then
 * OnNeedToken for BC01 but not BC02, then OnConnected.
 */
package com.renlato.sdk.engine;

import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.Beacon.BeaconType;
import com.renlato.sdk.base.CharacteristicHashMap;

/**
 * What BeaconConnectionService tells its caller, on the activity's UI thread.
 */
public interface IBeaconConfigCallBack {
	void OnConnected(Beacon beacon);

	void OnDisConnected();

	void OnServicesed(BeaconType beaconType, CharacteristicHashMap characteristicHashMap);

	void OnNeedToken();

	void OnReaded(Beacon beacon, boolean isSuccess);

	void OnWrited(boolean isSuccess);

	void OnWriteCallBack();
}
