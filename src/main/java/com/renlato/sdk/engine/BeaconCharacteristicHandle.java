package com.renlato.sdk.engine;

import android.util.Log;

import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.Beacon.BeaconType;
import com.renlato.sdk.base.CharacteristicType;
import com.renlato.sdk.common.SNUtil;
import com.renlato.sdk.common.StringConvertUtil;
import com.renlato.sdk.common.UUIDUtil;

/**
 * The beacon's characteristic value formats, big-endian like the advertisement. BC01 holds Major
 * and Minor in one characteristic; BC02 holds Major alone there and Minor in its own.
 */
public class BeaconCharacteristicHandle {

	/**
	 * Decodes a value read from the beacon into the matching field; returns the same beacon.
	 */
	public static Beacon SetItemValue(Beacon beacon, CharacteristicType type, BeaconType beaconType, byte[] value) {
		// A value that is too short, or an empty UUID value, is logged here and leaves the field
		// as it was.
		try {
			switch (type) {
			case UUID:
				beacon.UUID = UUIDUtil.GetUUID(StringConvertUtil.bytesToHexString(value));
				break;
			case MajorMinor:
				// Big-endian: the factory value 9c414cb9 gives Major 0x9c41 = 40001 and, on BC01,
				// Minor 0x4cb9 = 19641.
				beacon.Major = GetUInt16(value, 0);
				if (beaconType == BeaconType.BC01)
					beacon.Minor = GetUInt16(value, 2);
				break;
			case Minor:
				beacon.Minor = GetUInt16(value, 0);
				break;
			case MeasuredPower:
				// Signed, so c5 gives -59.
				beacon.MeasuredPower = value[0];
				break;
			case Interval:
				beacon.Interval = GetUInt16(value, 0);
				break;
			case TransmitPower:
				beacon.TransmitPower = value[0];
				break;
			case Token:
				// Any other beacon type leaves Token unchanged.
				if (beaconType == BeaconType.BC01)
					beacon.Token = SNUtil.GetString(StringConvertUtil.bytesToHexString(value));
				else if (beaconType == BeaconType.BC02)
					beacon.Token = StringConvertUtil.byteToAsciiString(value);
				break;
			}
		} catch (Exception ex) {
			Log.e("SetItemValue", type + ": " + ex.toString());
		}
		return beacon;
	}

	/**
	 * Encodes the beacon's field for writing; null where there is nothing to write.
	 */
	public static byte[] GetItemValue(Beacon beacon, CharacteristicType type, BeaconType beaconType) {
		switch (type) {
		case UUID:
			if (beacon.UUID == null)
				return null;
			// Dashes are removed, leaving the 32 digits of 16 bytes.
			return StringConvertUtil.hexStringToBytes(beacon.UUID.replace("-", ""));
		case MajorMinor:
			if (beaconType == BeaconType.BC01)
				return StringConvertUtil.byteMerger(GetBytes16(beacon.Major), GetBytes16(beacon.Minor));
			// BC02 writes Major alone, and its Minor goes through the Minor case.
			return GetBytes16(beacon.Major);
		case Minor:
			return GetBytes16(beacon.Minor);
		case MeasuredPower:
			// The cast keeps the low eight bits, so -59 is written as c5.
			return new byte[]{(byte) beacon.MeasuredPower};
		case Interval:
			return GetBytes16(beacon.Interval);
		case TransmitPower:
			return new byte[]{(byte) beacon.TransmitPower};
		case Token:
			if (beacon.Token == null)
				return null;
			if (beaconType == BeaconType.BC01)
				return SNUtil.GetBytes(StringConvertUtil.PadLeft(beacon.Token, 6));
			// BC02 sends 12 ASCII digits, so "123" becomes "000000000123". A token longer than 12
			// goes out as it is.
			return StringConvertUtil.PadLeft(beacon.Token, 12).getBytes();
		}
		return null;
	}

	private static int GetUInt16(byte[] value, int index) {
		// Unsigned big-endian: 01 f4 gives 500.
		return (value[index] & 0xff) * 0x100 + (value[index + 1] & 0xff);
	}

	private static byte[] GetBytes16(int value) {
		// Only the low 16 bits are kept, so 65536 is written as 0.
		return new byte[]{(byte) (value >> 8), (byte) value};
	}
}
