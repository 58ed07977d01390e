package com.renlato.sdk.engine;

import com.renlato.sdk.base.Beacon.BeaconType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Progress of one read or write batch. Answers come on another thread, and can come before the
 * Add of the same characteristic.
 */
public class BeaconReadWriteNote {
	public boolean isRun = true;
	public int TotalCount;
	/**
	 * Synchronized because Update runs on another thread than the batch.
	 */
	private Set<String> _Answered = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * A request sent. TotalCount already says how many the batch sends, and an answer can come
	 * before its Add, so only the answers decide IsOk.
	 */
	public void Add(String uuid) {
	}

	public void Update(String uuid) {
		// A set, so a characteristic that answers twice counts once.
		_Answered.add(uuid);
	}

	/**
	 * True once TotalCount different characteristics have answered.
	 */
	public boolean IsOk(BeaconType beaconType, boolean isWrite) {
		// beaconType and isWrite are not used. With TotalCount 0 the batch is never OK.
		return TotalCount > 0 && _Answered.size() >= TotalCount;
	}
}
