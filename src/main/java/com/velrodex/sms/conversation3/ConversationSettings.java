/*
 * Gathers one conversation's do-not-disturb value, custom skin color, whether that color key is
 * stored for the address, and a network-access flag, then serializes them to JSON with Gson. Gson
 * writes the private fields directly, so the field names are the JSON keys.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;

import com.google.gson.Gson;
import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.fn.PhoneNumbers;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.util.AppPrefs;

@KM
public class ConversationSettings {
    private String notDisturb;
    private int hsvColor;
    private boolean hasPersonalHsv = false;
    private boolean hasNetWorkAccess = false;

    public static String buildSettingsJson(Context context, String phones) {
        ConversationSettings settings = new ConversationSettings();
        settings.setNotDisturb(
                AppPrefs.getNotDisturbSetting(context, phones) );
        settings.setHsvColor(
                AppPrefs.getCustomSkinColor(context, phones));
        // Records whether a skin color key is stored for these phones, so a reader can tell a
        // user-set hsvColor apart from one read without a stored key.
        settings.setHasPersonalHsv(AppPrefs.hasKeyForUser(MmsApp.getAppContext(), "pref_personalist_customskin_color", phones));
        // Runs only for a single address; for several addresses hasNetWorkAccess stays false in
        // the JSON.
        if(!PhoneNumbers.hasMultipleAddresses(phones)){
            // The lookup uses the number normalized to E.164 with the country from
            // PhoneNumbers.getCountry().
            settings.setHasNetWorkAccess(EncryptedCommunicationUtil.hasNetworkAccess(PhoneNumbers.formatNumberToE164(phones, PhoneNumbers.getCountry())));
        }
        return new Gson().toJson(settings);
    }

    public boolean getHasNetWorkAccess() {
        return hasNetWorkAccess;
    }

    public boolean getHasPersonalHsv() {
        return hasPersonalHsv;
    }

    public int getHsvColor() {
        return hsvColor;
    }

    public String getNotDisturb() {
        return notDisturb;
    }

    public void setHasNetWorkAccess(boolean hasNetWorkAccess) {
        this.hasNetWorkAccess = hasNetWorkAccess;
    }

    public void setHasPersonalHsv(boolean hasPersonalHsv) {
        this.hasPersonalHsv = hasPersonalHsv;
    }

    public void setHsvColor(int hsvColor) {
        this.hsvColor = hsvColor;
    }

    public void setNotDisturb(String notDisturb) {
        this.notDisturb = notDisturb;
    }
}
