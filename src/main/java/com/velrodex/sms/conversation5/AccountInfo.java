/*
 * Holds one account record (id, phone, phone key, add and update timestamps, status, IMEI and
 * token) and converts it to and from a JSON envelope. toJson writes the per-account fields into
 * the first element of a "data" array and puts imei and token beside that array at the top level.
 * fromJsonArray reads only the first element of "data" and hands it to
 * EncryptedCommunicationUtil.parseNetworkInfo to build the object. Both conversions return null
 * instead of throwing when the JSON cannot be built or parsed.
 */
package com.velrodex.sms.conversation5;

import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfo {
    private int accountId;
    private String phone;
    private String phoneKey;
    private long addDate;
    private long updateDate;
    private int status;
    private String imei;
    private String token;

    public AccountInfo() {
    }

    public AccountInfo(int accountId, String phone, String phoneKey, long addDate, long updateDate, int status
            , String imei, String token) {
        this.accountId = accountId;
        this.phone = phone;
        this.phoneKey = phoneKey;
        this.addDate = addDate;
        this.updateDate = updateDate;
        this.status = status;
        this.imei = imei;
        this.token = token;

    }

    /**
     * Expects an envelope of the form {"data":[{...}, ...]} and returns what parseNetworkInfo
     * builds from the first array element; later elements are ignored. An empty array gives null
     * directly, and a missing "data" key or malformed text gives null because the org.json call
     * throws and the catch returns null.
     */
    public static AccountInfo fromJsonArray(String json) {
        try {
            JSONObject jsonObjectAll = new JSONObject(json);

            JSONArray jsonArray = jsonObjectAll.getJSONArray("data");
            if(jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                // The element is serialized back to text because parseNetworkInfo takes a JSON
                // string, not a JSONObject.
                AccountInfo result   = EncryptedCommunicationUtil.parseNetworkInfo(jsonObject.toString());
                return result;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Produces {"imei":..., "token":...,
     * "data":[{"id","phone","pkey","addDate","updateDate","status"}]}, a single-element array that
     * matches the layout fromJsonArray reads. The result is null if any put throws.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObjectData = new JSONObject();

            jsonObjectData.put("id", accountId);
            jsonObjectData.put("phone", phone);
            jsonObjectData.put("pkey", phoneKey);
            jsonObjectData.put("addDate", addDate);
            jsonObjectData.put("updateDate", updateDate);
            jsonObjectData.put("status",status);

            jsonObject.put("imei", imei);
            jsonObject.put("token", token);
            jsonArray.put(jsonObjectData);
            jsonObject.put("data", jsonArray);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getAddDate() {
        return addDate;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getImei() {
        return imei;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneKey() {
        return phoneKey;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneKey(String phoneKey) {
        this.phoneKey = phoneKey;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
