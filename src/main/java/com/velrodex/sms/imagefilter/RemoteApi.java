/*
 * Fetches remote data through static helpers. requestString returns a response body as text
 * through HttpClient2, and fetchIntField and fetchMapList parse that text as a JSON array.
 * downloadBytes fetches raw bytes with a new OkHttpClient for each call and turns error statuses
 * into exceptions. The JSON helpers print parse errors and return 0 or the maps built so far.
 */
package com.velrodex.sms.imagefilter;

import okhttp3.OkHttpClient;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.http.HttpClient2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi {

    public interface ResultCallback {
        public void onResult(String content);
    }

    public static String requestString(String url) {
        HttpRequest request = HttpRequest.newBuilder().url(url).build();

        return HttpClient2.getInstance().execute(request).asString();
    }

    /**
     * Expects a JSON array whose first element is an object, or a string holding one, and returns
     * that object's integer field; for example, [{"count":3}] with field "count" gives 3. An empty
     * array, bad JSON or a missing field returns 0.
     */
    public static int fetchIntField(String url, String field) {
        String content = requestString(url);

        InputStream is = new ByteArrayInputStream(
                content.getBytes(StandardCharsets.UTF_8));
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            // Copies the body line by line, ending each line with a newline; the JSON parser
            // ignores that whitespace.
            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException ignored) {
            AppLog.logMessage("", ignored.toString());
        } finally {
            try {
                is.close();
                rd.close();
            } catch (IOException e) {
                AppLog.logMessage("", e.toString());
            }
        }
        try {
            return new JSONObject(new JSONArray(sb.toString()).getString(0)).getInt(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Turns each element of a top-level JSON array into a map from key to the value's string form;
     * for example, [{"a":1}] gives one map {a="1"}. On a parse error, the maps already built are
     * returned.
     */
    public static List<HashMap<String, Object>> fetchMapList(String url) {
        List<HashMap<String, Object>> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(requestString(url));

            // Parse response
            if (jsonArray.length() > 0)

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = new JSONObject(jsonArray.getString(i));
                    HashMap<String, Object> map = new HashMap<>();
                    JSONArray jsonKeyArray = obj.names();
                    // The values come back in the same order as the names, so key j pairs with
                    // value j.
                    JSONArray jsonValArray = obj.toJSONArray(jsonKeyArray);
                    for (int j = 0; j < jsonValArray.length(); j++) {
                        map.put(jsonKeyArray.getString(j), jsonValArray.getString(j));
                    }
                    list.add(map);
                }

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return list;
    }


    public static byte[] downloadBytes(String url) throws Exception {
        OkHttpClient httpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response connection = httpClient.newCall(request).execute();
        int statusCode = connection.code();
        // Any 2xx status returns the whole body. 401, 403 and 406 map to specific exceptions, and
        // any other status to a generic one.
        if (connection.isSuccessful()) {
            System.out.println("downloadFileNoProtectedToBytes statusCode = " + statusCode);
            return ImageUtils.readStreamToBytes(connection.body().byteStream());
        } else if (statusCode == 401) {
            throw new AuthenticationException("incorrect user or password");
        } else if (statusCode == 403) {
            throw new Exception("service expired");
        } else if (statusCode == 406) {
            throw new Exception("user not actived");
        } else {
            throw new Exception("Other error");
        }
    }
}
