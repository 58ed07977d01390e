/*
 * Holds one beacon's settings and converts them to and from a flat JSON string. ToStrJson writes
 * every field under a key of the same name, and ToModel reads those keys back into this same
 * object, so the two must stay in step when a field is added or renamed. ToModel fills the fields
 * in place and returns this, or null on failure.
 */
package com.renlato.sdk.base;

import org.json.JSONObject;

public class BeaconTemp {
    public String UUID;
    public int Major;
    /**
     * The _Type fields default to 0 and travel alongside their values through both JSON methods.
     */
    public int Major_Type = 0;
    public int Minor;
    public int Minor_Type = 0;
    public String OldToken;
    public String Token;
    public int MeasuredPower;
    public int Interval;//毫秒
    public int TransmitPower;//dbm
    public String SN_Header;
    public String SN_Body;
    public int SN_Body_Type = 0;
    public String SN_Footer;

    public String ToStrJson() {
        try {
            JSONObject objJson = new JSONObject();
            objJson.put("UUID", UUID);
            objJson.put("Major", Major);
            objJson.put("Major_Type", Major_Type);
            objJson.put("Minor", Minor);
            objJson.put("Minor_Type", Minor_Type);
            objJson.put("OldToken", OldToken);
            objJson.put("Token", Token);
            objJson.put("MeasuredPower", MeasuredPower);
            objJson.put("Interval", Interval);
            objJson.put("TransmitPower", TransmitPower);
            objJson.put("SN_Header", SN_Header);
            objJson.put("SN_Body", SN_Body);
            objJson.put("SN_Body_Type", SN_Body_Type);
            objJson.put("SN_Footer", SN_Footer);
            // Any put failure is swallowed and an empty string is returned instead.
            return objJson.toString();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Numbers are read with getString and then parsed; Android's JSONObject coerces a stored
     * number to text, so the ints written by ToStrJson parse back. Any other missing key or bad
     * number makes the whole call return null, but fields already assigned before that point stay
     * changed.
     */
    public BeaconTemp ToModel(String strJson) {
        try {
            JSONObject objJson = new JSONObject(strJson);
            UUID = objJson.getString("UUID");
            Major = Integer.parseInt(objJson.getString("Major"));
            Major_Type = Integer.parseInt(objJson.getString("Major_Type"));
            Minor = Integer.parseInt(objJson.getString("Minor"));
            Minor_Type = Integer.parseInt(objJson.getString("Minor_Type"));

            // The token keys are optional: if either is missing, both OldToken and Token become
            // "000000", even when OldToken itself was present.
            try {
                OldToken = objJson.getString("OldToken");
                Token = objJson.getString("Token");
            } catch (Exception ex) {
                OldToken = "000000";
                Token = "000000";
            }

            MeasuredPower = Integer.parseInt(objJson.getString("MeasuredPower"));
            Interval = Integer.parseInt(objJson.getString("Interval"));
            TransmitPower = Integer.parseInt(objJson.getString("TransmitPower"));

            SN_Header = objJson.getString("SN_Header");
            SN_Body = objJson.getString("SN_Body");
            SN_Body_Type = Integer.parseInt(objJson.getString("SN_Body_Type"));
            SN_Footer = objJson.getString("SN_Footer");

            return this;
        } catch (Exception ex) {
        }
        return null;
    }

}
