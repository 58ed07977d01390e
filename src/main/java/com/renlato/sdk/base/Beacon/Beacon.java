/*
 * Holds one scanned beacon's identity, signal and status fields, builds it from raw advertisement
 * bytes, and round-trips it, or a list of them, through JSON text. fromScanData first checks for
 * the Ali marker at bytes 5 and 6. Otherwise it searches for the iBeacon 0x02 0x15 prefix, reads
 * UUID, Major, Minor and measured power at fixed offsets from it, then takes the serial number and
 * battery from a service data field. ToStrJson and ToModel are a matched pair, and ToStrJsonList
 * and ToList wrap them in a JSON array, dropping entries that fail.
 */
package com.renlato.sdk.base.Beacon;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.renlato.sdk.base.ProtocolType;
import com.renlato.sdk.common.BeaconProtocolUtil;
import com.renlato.sdk.common.SNUtil;
import com.renlato.sdk.common.StringConvertUtil;
import com.renlato.sdk.common.UUIDUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 介绍: iBeacon/AliBeacon 蓝牙设备
 **/
public class Beacon {

    /**
     * Device the advertisement came from; fromScanData stores it as given, and MacAddress and Name
     * stay unset when it is null.
     */
    public BluetoothDevice Device;

    /**
     * Mac地址
     */
    public String MacAddress;
    /**
     * 设备名称
     */
    public String Name;
    /**
     * 用于识别<br>
     * <br>iBeacon:Proximity UUID
     */
    public String UUID;
    /**
     * 主值
     * <br>iBeacon:MajorNumber
     */
    public int Major;
    /**
     * 次值
     * <br>iBeacon:MinorNumber
     */
    public int Minor;
    /**
     * 测量距离
     * <br>Beacon:Measured
     */
    public int MeasuredPower;

    /**
     * 信号强度
     */
    public int RSSI;
    /**
     * 电量 -1为未知
     */
    public int Battery;
    /**
     * 上次检读到的时间
     */
    public Date LastScanTime;
    /**
     * 广播权杖
     */
    public String Token;
    /**
     * 广播时间
     */
    public int Interval;
    /**
     * 发射功率
     */
    public int TransmitPower;

    /**
     * 发射协议
     */
    public ProtocolType Protocol;

    /**
     * 生产序列号
     */
    public String SN;

    /**
     * Beacon类型
     */
    public BeaconType BType = BeaconType.Unknown;

    /**
     * Status of the current operation on this device, starting at Waiting; GetMsgTypeName and
     * GetMsgTypeColor switch on it.
     */
    public MsgType Msg = MsgType.Waiting;
    public String ErrMsg = "";
    /***************************************************************** function *******************************************************************/

    /**
     * 构造函数
     */
    public Beacon() {
    }

    /**
     * 构造函数
     *
     * @param device         蓝牙设备
     * @param uuid           用于识别,iBeacon:Proximity UUID
     * @param deviceName     设备名称
     * @param macAddress     Mac地址
     * @param major          主值 iBeacon:MajorNumber
     * @param minor          次值 iBeacon:MinorNumber
     * @param measuredPower  测量距离 Beacon:Measured
     * @param signalStrength 信号强度
     * @param protocol       广播协议
     * @param sn             生产序列号
     * @param battery        电量 -1为未知
     */
    public Beacon(BluetoothDevice device, String uuid, String deviceName, String macAddress, int major, int minor,
                  int measuredPower, int signalStrength, ProtocolType protocol, String sn, int battery) {
        this.BType = BeaconType.Unknown;
        this.Device = device;
        UUID = uuid;
        Name = deviceName;
        MacAddress = macAddress;
        Major = major;
        Minor = minor;
        MeasuredPower = measuredPower;
        RSSI = signalStrength;
        Battery = battery;
        this.LastScanTime = new Date();
        // Token, Interval and TransmitPower are not constructor arguments, so they start as null,
        // -1 and -1; LastScanTime is stamped with the construction time.
        this.Token = null;
        this.Interval = -1;
        this.TransmitPower = -1;
        this.Protocol = protocol;
        this.SN = sn;
        this.Msg = MsgType.Waiting;
        this.ErrMsg = "";
    }


    /**
     * 解析扫描数据
     *
     * @param scanData 扫描数据
     * @return Beacon
     */
    public static Beacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        // Seven bytes is the least that lets the Ali check read indexes 5 and 6; null or shorter
        // input gives null.
        if (scanData == null || scanData.length < 7)
            return null;
        // The hex form is kept for the service data lookup at the end of the iBeacon path.
        String strScanData = StringConvertUtil.bytesToHexString(scanData);
        //阿里bc01*******************************************************************
        if ((scanData[5] & 0xff) == 0xa8 && (scanData[6] & 0xff) == 0x01) {
            Log.i("fromScanData", "alibeacon getDeviceType\u951b\ufffd" + device.getType());
            // The UUID is copied from bytes 8 to 23, so at least 24 bytes are needed; on this path
            // Major, Minor and MeasuredPower keep their default 0.
            if (scanData.length < 24)
                return null;
            Beacon beacon = new Beacon();

            byte[] byte_uuid = new byte[16];
            System.arraycopy(scanData, 8, byte_uuid, 0, 16);
            String tempUUID = StringConvertUtil.bytesToHexString(byte_uuid);
            beacon.UUID = UUIDUtil.GetUUID(tempUUID);
            beacon.RSSI = rssi;
            if (device != null) {
                beacon.MacAddress = device.getAddress();
                beacon.Name = device.getName();
                // A device with no cached name is shown as "--".
                if (beacon.Name == null)
                    beacon.Name = "--";
            }

            beacon.SN = "";
            beacon.Battery = -1;
            beacon.Device = device;
            beacon.LastScanTime = new Date();
            beacon.Protocol = ProtocolType.AliBeacon;
            return beacon;
        }

        //iBeacon*******************************************************************
        Log.i("fromScanData", "ibeacon getDeviceType\u951b\ufffd" + device.getType());

        boolean isIBeacon = false;
        int iindex = 2;
        // Looks for 0x02 0x15 at indexes i+2 and i+3 for i from 2 to 5, which tolerates leading
        // data of different lengths; if 02 15 sits at indexes 7 and 8, i is 5, so the UUID is
        // bytes 9 to 24, Major 25 to 26, Minor 27 to 28 and power byte 29.
        for (int i = 2; i <= 5 && i + 3 < scanData.length; i++) {
            if ((scanData[i + 2] & 0xff) == 0x02 && (scanData[i + 3] & 0xff) == 0x15) {
                isIBeacon = true;
                iindex = i;
                break;
            }
        }

        // iindex + 24 is the last byte read (MeasuredPower), so a frame whose length doesn't
        // exceed that index is rejected.
        if (!isIBeacon || iindex + 24 >= scanData.length)
            return null;
        // Major and Minor are read big-endian, so bytes 0x01 0x02 give 258; MeasuredPower keeps
        // the signed byte value, so 0xC5 becomes -59.
        Beacon beacon = new Beacon();

        //Major 2个字节
        beacon.Major = (scanData[iindex + 20] & 0xff) * 0x100 + (scanData[iindex + 21] & 0xff);
        //Minor 2个字节
        beacon.Minor = (scanData[iindex + 22] & 0xff) * 0x100 + (scanData[iindex + 23] & 0xff);
        //Measured Power
        beacon.MeasuredPower = scanData[iindex + 24];
        //信号标准强度
        beacon.RSSI = rssi;
        //UUID
        byte[] byte_uuid = new byte[16];
        // The UUID starts right after the two prefix bytes at iindex+2 and iindex+3.
        System.arraycopy(scanData, iindex + 4, byte_uuid, 0, 16);
        String tempUUID = StringConvertUtil.bytesToHexString(byte_uuid);
        beacon.UUID = UUIDUtil.GetUUID(tempUUID);

        if (device != null) {
            beacon.MacAddress = device.getAddress();
            beacon.Name = device.getName();
            if (beacon.Name == null)
                beacon.Name = "--";
        }

        beacon.Device = device;
        beacon.LastScanTime = new Date();
        beacon.Protocol = ProtocolType.IBeacon;
        beacon.SN = "";
        beacon.Battery = -1;
        // Hex characters 4 to 27 of the field tagged "16" (12 bytes) go to GetSN, which accepts
        // only 24 characters, and characters 32 to 33 are one battery byte in hex, so "5A" gives
        // 90; shorter fields leave SN empty and Battery at -1.
        String serviceData = BeaconProtocolUtil.GetScanParam(strScanData, "16");
        if (serviceData.length() >= 28) {
            beacon.SN = SNUtil.GetSN(serviceData.substring(4, 28));

        }
        if (serviceData.length() >= 34) {
            beacon.Battery = Integer.parseInt(serviceData.substring(32, 34), 16);
        }

        return beacon;
    }

    /**
     * Writes every public field except Device, BType, Msg and ErrMsg, with LastScanTime as epoch
     * milliseconds and Protocol as its enum name; any exception, such as a null LastScanTime or
     * Protocol, yields an empty string, which ToStrJsonList skips.
     */
    public String ToStrJson() {

        try {
            JSONObject objson = new JSONObject();
            objson.put("MacAddress", this.MacAddress);
            objson.put("Major", this.Major);
            objson.put("MeasuredPower", this.MeasuredPower);
            objson.put("Minor", this.Minor);
            objson.put("Name", this.Name);
            objson.put("RSSI", this.RSSI);
            objson.put("UUID", this.UUID);
            objson.put("LastScanTime", this.LastScanTime.getTime());
            objson.put("Token", this.Token);
            objson.put("Interval", this.Interval);
            objson.put("TransmitPower", this.TransmitPower);
            objson.put("Protocol", this.Protocol.name());
            objson.put("", this.SN);
            objson.put("Battery", this.Battery);
            return objson.toString();
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Fills this instance from ToStrJson text and returns it, or returns null if a required key is
     * missing or unparsable; fields set before that failure keep their new values. Numbers are
     * read with getString and parsed, so both numeric and string JSON values work.
     */
    public Beacon ToModel(String strJson) {
        try {
            JSONObject objson = new JSONObject(strJson);

            this.MacAddress = objson.getString("MacAddress");
            this.Major = Integer.parseInt(objson.getString("Major"));
            this.MeasuredPower = Integer.parseInt(objson.getString("MeasuredPower"));
            this.Minor = Integer.parseInt(objson.getString("Minor"));
            this.Name = objson.getString("Name");
            this.RSSI = Integer.parseInt(objson.getString("RSSI"));
            this.UUID = objson.getString("UUID");
            // Rebuilds the date from the epoch milliseconds that ToStrJson wrote.
            this.LastScanTime = new Date(Long.parseLong(objson.getString("LastScanTime")));
            // org.json drops a key whose value is put as null, so a beacon saved with a null Token
            // reads back with "000000".
            try {
                this.Token = objson.getString("Token");
            } catch (Exception e) {
                this.Token = "000000";
            }

            this.Interval = Integer.parseInt(objson.getString("Interval"));
            this.TransmitPower = Integer.parseInt(objson.getString("TransmitPower"));
            String protocolName = objson.getString("Protocol");
            // A protocol name other than IBeacon or AliBeacon leaves Protocol unchanged.
            if (protocolName.equals(ProtocolType.IBeacon.name()))
                this.Protocol = ProtocolType.IBeacon;
            else if (protocolName.equals(ProtocolType.AliBeacon.name()))
                this.Protocol = ProtocolType.AliBeacon;
            try {
                this.SN = objson.getString("");
            } catch (Exception e) {
                this.SN = "";
            }
            this.Battery = Integer.parseInt(objson.getString("Battery"));
            return this;
        } catch (Exception ex) {

        }
        return null;
    }

    /***************************************************************** static *******************************************************************/

    /**
     * 将List<Beacon> 转换为String(json格式)
     *
     * @return string(json格式)
     */
    public static String ToStrJsonList(List<Beacon> list) {
        // Each element's text is parsed back into an object, so the array holds nested objects
        // rather than quoted strings; a null list or a null element makes the whole result an
        // empty string.
        try {

            JSONArray arr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                Beacon beacon = list.get(i);

                String strJson = beacon.ToStrJson();

                if (strJson.isEmpty())
                    continue;

                JSONObject objson = new JSONObject(strJson);

                arr.put(objson);
            }

            return arr.toString();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 将String(json格式)转换为List<Beacon>
     *
     * @return List<Beacon>
     */
    public static List<Beacon> ToList(String strJson) {
        // Returns null, not an empty list, when strJson isn't a JSON array; elements ToModel can't
        // read are dropped, so the list can be shorter than the array.
        try {
            List<Beacon> list = new ArrayList<Beacon>();

            JSONArray arr = new JSONArray(strJson);

            for (int i = 0; i < arr.length(); i++) {

                Beacon beacon = new Beacon();

                beacon = beacon.ToModel(arr.getString(i));

                if (beacon != null)
                    list.add(beacon);
            }

            return list;
        } catch (Exception ex) {

        }
        return null;
    }

    public String GetMsgTypeName() {
        String res = "";

        switch (Msg) {
            case Waiting:
                res = "";
                break;
            case Running:
                res = "";
                break;
            case Connected:
                res = "";
                break;
            case Writing:
                res = "";
                break;
            case Checking:
                res = "";
                break;
            case Stopped:
                res = "";
                break;
            case CheckError:
                res = "";
                break;
            case Error:
                res = "";
                break;
            case Succeed:
                res = "";
                break;
        }

        return res;
    }

    public String GetMsgTypeColor() {
        String res = "";

        switch (Msg) {
            case Waiting:
                res = "";
                break;
            case Running:
                res = "";
                break;
            case Connected:
                res = "";
                break;
            case Writing:
                res = "";
                break;
            case Checking:
                res = "";
                break;
            case Stopped:
                res = "";
                break;
            case CheckError:
                res = "";
                break;
            case Error:
                res = "";
                break;
            case Succeed:
                res = "";
                break;
        }

        return res;
    }
}
