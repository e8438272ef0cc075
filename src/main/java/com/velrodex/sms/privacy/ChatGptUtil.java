/*
 * Sends prompts to the OpenAI HTTP API and returns each answer as a two-element String array, with
 * all settings read from the app's default SharedPreferences. completeText reads the stored model
 * and token limit, then picks either the chat request or the plain completion request;
 * requestImage does the same for image generation using the stored size. Each request adds a
 * Bearer header from getApiKey, runs through HttpClient2, logs the code and body, and takes one
 * field from the first result. Element 0 is "0" on success or "-1" on failure; element 1 holds the
 * text or URL, or "code:body", or the exception message. checkApiKey tests a candidate key against
 * the models list, so it can be checked before saveApiKey stores it.
 */
package com.velrodex.sms.privacy;

import android.content.SharedPreferences;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.ui.base.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求ChatGpt 回話
 */
public class ChatGptUtil {
    public static final int MAX_TOKENS=2048;
    public static final String DAVINCI_MODEL = "text-davinci-003";
    public static final String CHAT_MODEL = "gpt-3.5-turbo";
    static final String GPT4_MODEL = "gpt-4";
    static final String GPT4O_MODEL = "gpt-4o";

    /**
     * Sent as "temperature" by completeText for both kinds of request.
     */
    static final int DEFAULT_TEMPERATURE = 0 ;
    static final String IMAGE_SIZE_LARGE = "1024x1024";
    static final String IMAGE_SIZE_MEDIUM = "512x512";
    static final String IMAGE_SIZE_SMALL= "256x256";

    static final String API_BASE_URL="https://api.openai.com";
    static final String MODELS_URL=API_BASE_URL+"/v1/models";
    static final String COMPLETIONS_URL=API_BASE_URL+"/v1/completions";
    static final String CHAT_URL=API_BASE_URL+"/v1/chat/completions";
    static final String IMAGES_URL=API_BASE_URL+"/v1/images/generations";
    /**
     * The limit is stored as a String with a default of "2048", and completeText turns it into an
     * int with Integer.parseInt.
     */
    public static final String PREF_TOKEN_LIMIT = "chatgpt_token_limit_key";


    public static final String PREF_AUTO_SPEECH = "auto_speech_key";
    public static final String PREF_MODEL = "chatgpt_model_key";
    public static final String PREF_IMAGE_SIZE = "chatgpt_imagesize_key";
    public static final String PREF_ENABLE_PICTURE = "chatgpt_enable_picture_key";
    public static final String PREF_API_KEY = "chatgpt_api_key";

    /**
     * Only the three chat model names, matched ignoring case, go to the chat endpoint. Any other
     * stored value, including an unknown one, goes to the completion endpoint as DAVINCI_MODEL
     * rather than under its own name. The token limit is parsed here, outside the request methods'
     * try blocks, so a non-numeric stored limit throws NumberFormatException to the caller instead
     * of returning a "-1" result.
     */
    public static String[] completeText(String prompt) {
        String model = getModel();
        if (CHAT_MODEL.equalsIgnoreCase(model)
                ||GPT4_MODEL.equalsIgnoreCase(model)
                ||GPT4O_MODEL.equalsIgnoreCase(model)) {
            return requestChatCompletion(prompt, Integer.parseInt(getTokenLimit()), model, DEFAULT_TEMPERATURE);
        } else {
            return requestCompletion(prompt, Integer.parseInt(getTokenLimit()), DAVINCI_MODEL, DEFAULT_TEMPERATURE);
        }
    }

    /**
     * call text completion api
     */
    public static String[] requestCompletion(String prompt, int maxTokens, String model, int temperature) {
        // Slot 0 holds the status and slot 1 the payload; every path below fills both slots before
        // returning.
        String[] result = new String[2];
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("model", model);
            jsonObject.put("temperature", temperature);
            jsonObject.put("max_tokens", maxTokens);
            jsonObject.put("prompt", prompt);

            HttpRequest request = HttpRequest.builder()
                    .url(COMPLETIONS_URL)
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + getApiKey())
                    .body(jsonObject.toString())
                    .build();

            HttpRequest response = HttpClient2.getInstance().execute(request);
            AppLog.logMessage("openai", "ret info:" + response.getCode() + ",detail:" + response.getBody());
            // isSuccessful decides the branch. On failure the HTTP code and the raw body are
            // joined: for example, 401 gives "401:" followed by the body.
            if (response.isSuccessful()) {
                JSONObject retJson = new JSONObject(response.getBody());
                // Only the first choice is read. An empty "choices" array, a missing key or a
                // non-String "text" throws, and the catch below turns that into "-1" with the
                // exception message.
                JSONArray choices = (JSONArray) retJson.get("choices");
                JSONObject firstChoice = (JSONObject) choices.get(0);
                AppLog.logMessage("openai", "response text:" + firstChoice.get("text"));
                result[0] = "0";
                result[1] = (String) firstChoice.get("text");
            } else {
                result[0] = "-1";
                result[1] = response.getCode() + ":" + response.getBody();
            }
        } catch (Exception ex) {
            result[0] = "-1";
            result[1] = ex.getMessage();
        }
        return result;
    }
    /**
     * call Chat completion api
     */
    public static String[] requestChatCompletion(String prompt, int maxTokens, String model, int temperature) {
        String[] result = new String[2];
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("model", model);
            jsonObject.put("temperature", temperature);
            jsonObject.put("max_tokens", maxTokens);
            // The chat endpoint takes a messages array in place of "prompt". Here the array holds
            // a single user message, so no earlier turns are sent.
            JSONArray messages =new JSONArray();
            JSONObject messageObject = new JSONObject();
            messageObject.put("role", "user");
            messageObject.put("content", prompt);
            messages.put(messageObject);
            jsonObject.put("messages", messages);

            HttpRequest request = HttpRequest.builder()
                    .url(CHAT_URL)
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + getApiKey())
                    .body(jsonObject.toString())
                    .build();

            HttpRequest response = HttpClient2.getInstance().execute(request);
            AppLog.logMessage("openai", "ret info:" + response.getCode() + ",detail:" + response.getBody());
            if (response.isSuccessful()) {
                JSONObject retJson = new JSONObject(response.getBody());
                JSONArray choices = (JSONArray) retJson.get("choices");
                JSONObject firstChoice = (JSONObject) choices.get(0);
                // The reply sits one level deeper than in requestCompletion, at
                // choices[0].message.content.
                JSONObject message = (JSONObject)firstChoice.get("message");
                AppLog.logMessage("openai", "chat response text:" + message.get("content"));
                result[0] = "0";
                result[1] = (String) message.get("content");
            } else {
                result[0] = "-1";
                result[1] = response.getCode() + ":" + response.getBody();
            }
        } catch (Exception ex) {
            result[0] = "-1";
            result[1] = ex.getMessage();
        }
        return result;
    }

    /**
     * call image generation api
     * # 大小 256*256,512*512, 1024*1024
     */
    public static String[] requestImage(String prompt) {
        // Uses the stored size, which defaults to IMAGE_SIZE_LARGE when none is saved.
        return requestImageWithSize(prompt,getImageSize());
    }

    public static String[] requestImageWithSize(String prompt,String size) {
        String[] result = new String[2];
        try {
            JSONObject jsonObject = new JSONObject();
            // Only size and prompt go into the body; no model or max_tokens field is sent.
            jsonObject.put("size", size);
            jsonObject.put("prompt", prompt);

            HttpRequest request = HttpRequest.builder()
                    .url(IMAGES_URL)
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + getApiKey())
                    .body(jsonObject.toString())
                    .build();

            HttpRequest response = HttpClient2.getInstance().execute(request);
            AppLog.logMessage("openai", "ret info:" + response.getCode() + ",detail:" + response.getBody());
            if (response.isSuccessful()) {
                JSONObject retJson = new JSONObject(response.getBody());
                // Image results come under "data" rather than "choices", and the URL of the first
                // entry is returned.
                JSONArray choices = (JSONArray) retJson.get("data");
                JSONObject firstChoice = (JSONObject) choices.get(0);
                AppLog.logMessage("openai", "response text:" + firstChoice.get("url"));
                result[0] = "0";
                result[1] = (String) firstChoice.get("url");
            } else {
                result[0] = "-1";
                result[1] = response.getCode() + ":" + response.getBody();
            }
        } catch (Exception ex) {
            result[0] = "-1";
            result[1] = ex.getMessage();
        }
        return result;
    }

    public static String getApiKey(){
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        // The key is trimmed on read, so a key saved with surrounding spaces or a newline is sent
        // without them.
        return prefs.getString(PREF_API_KEY,"").trim();
    }

    public static String getImageSize(){
            final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
            return prefs.getString(PREF_IMAGE_SIZE, IMAGE_SIZE_LARGE);
    }

    public static String getModel(){
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return prefs.getString(PREF_MODEL, CHAT_MODEL);
    }

    public static String getTokenLimit(){
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        // The default is kept as a String to match how the preference is stored.
        return prefs.getString(PREF_TOKEN_LIMIT, "2048");
    }

    public static void saveApiKey(String apiKey){
        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_API_KEY, apiKey);
        // commit writes synchronously, so a getApiKey call right after this sees the new key.
        editor.commit();
    }

    /**
     * 检验Api key是否有效
     */
    public static boolean checkApiKey(String apikey){
        // Sends a GET to the models list using the key passed in, not the stored one, so a key can
        // be tested before it is saved.
        HttpRequest request = HttpRequest.builder()
                .url(MODELS_URL)
                .header("Authorization", "Bearer " + apikey)
                .build();

        // Uses send rather than execute, unlike the request methods. Whatever isSuccessful accepts
        // counts as a valid key, and the body is logged only on failure.
        HttpRequest response = HttpClient2.getInstance().send(request);
        AppLog.logMessage("openai", "ret info:" + response.getCode());
        if (response.isSuccessful()) {
            return true;
        } else {
            AppLog.logMessage("openai", "ret detail:" + response.getBody());
            return false;
        }
    }
}
