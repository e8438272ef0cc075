/*
 * Describes a remote configuration fetched from RestClient.hostFour and mapped with Gson: three
 * RestoreSection parts plus settings text, a position key, a name and a skin key. fetchConfig
 * builds the request URL, sends it with the stored text and account name, and turns a non-empty
 * JSON object reply into an instance. The remaining members are plain accessors for those fields.
 */
package com.velrodex.sms.restore;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;

import java.io.Serializable;

import org.json.JSONObject;

@KM
public class RemoteConfig implements Serializable {
    /**
     * Gson fills fields by name, so these names must match the keys in the server reply.
     */
    private RestoreSection sms;
    private RestoreSection pbox;
    private RestoreSection task;
    private String settings;
    private String posKey;
    private String name;
    private int skinKey;

    /**
     * Sends d when f is empty, otherwise f; both forms also send type and the device uuid. Returns
     * null when the reply is an empty JSON object; a reply that is not a JSON object makes the
     * JSONObject constructor throw, and that exception reaches the caller.
     */
    public static RemoteConfig fetchConfig(int type, String d, String f) throws Exception {

        String url;
        if (TextUtils.isEmpty(f)) {
            url = RestClient.hostFour + "/b?rt=5&type=" + type + "&d=" + d + "&u=" + CommonUtils.getDeviceUuid(MmsApp.getAppContext());
        } else
            url = RestClient.hostFour + "/b?rt=5&type=" + type + "&f=" + f + "&u=" + CommonUtils.getDeviceUuid(MmsApp.getAppContext());


        Gson gson = new Gson();

        String result = RestClient.getWithDefaultClient(url, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));

        JSONObject mJsonObject = new JSONObject(result);
        if (mJsonObject.length() > 0)
            return gson.fromJson(result, RemoteConfig.class);
        return null;
    }

    public String getName() {
        return name;
    }

    public RestoreSection getPbox() {
        return pbox;
    }

    public String getPosKey() {
        return posKey;
    }

    public String getSettings() {
        return settings;
    }

    public int getSkinKey() {
        return skinKey;
    }

    public RestoreSection getSms() {
        return sms;
    }

    public RestoreSection getTask() {
        return task;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPbox(RestoreSection pbox) {
        this.pbox = pbox;
    }

    public void setPosKey(String posKey) {
        this.posKey = posKey;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setSkinKey(int skinKey) {
        this.skinKey = skinKey;
    }

    public void setSms(RestoreSection sms) {
        this.sms = sms;
    }

    public void setTask(RestoreSection task) {
        this.task = task;
    }
}
