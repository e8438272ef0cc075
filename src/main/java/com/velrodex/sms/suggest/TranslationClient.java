/*
 * Sends text to a remote endpoint and turns the reply into a SuggestionResult. requestTranslation
 * encrypts the text with AppPrefs.CRYPT_KEY, posts it as the form field "text", and decrypts any
 * non-empty reply with the same key. translateToLang parses that reply and returns null on any
 * exception, so callers must handle a null result.
 */
package com.velrodex.sms.suggest;

import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class TranslationClient {
    public int resultCode = 0;
    public int mode = 1;
    public int level = 1;
    public int index = 0;

    private String requestTranslation(String text, String language) {

        // The language goes into both the lang and hl parameters, so en_US gives
        // "/hcsc?lang=en_US&hl=en_US".
        String url = RestClient.hostThree + "/hcsc?lang=" + language + "&hl=" + language;
        Map<String, String> postData = new HashMap<String, String>();
        String encrypt_text = hcautz.getInstance().encryptByKey(text, AppPrefs.CRYPT_KEY);
        postData.put("text", encrypt_text);
        String response = null;
        try {
            response = RestClient.postFormCheckDns(url, postData);


        } catch (Exception e) {        }

        // A failed post leaves response null, so request failures and empty replies both end as
        // null here.
        if (response == null || TextUtils.isEmpty(response))
            return null;

        String decrpyted_response = hcautz.getInstance().decrpytByKey(response, AppPrefs.CRYPT_KEY);
        return decrpyted_response;

    }

    public SuggestionResult translate(String text) throws Exception {

        // Defaults the language to en_US.
        return translateToLang(text,"en_US");
    }

    public SuggestionResult translateToLang(String text, String language) throws Exception {
        SuggestionResult result = null;
        try {

            String res = requestTranslation(text, language);
            result = new SuggestionResult(res);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception " + e);

            AppLog.logMessage("", "res=" + "");
        }
        return null;

    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
