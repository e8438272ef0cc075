package com.calsavex.ads.service;

import android.graphics.Bitmap;
import android.util.Base64;

import com.calsavex.ads.ads.models.ScreenCapture;
import com.calsavex.ads.listeners.ResponseListener;
import com.calsavex.ads.network.AbstractRequestTask;
import com.calsavex.ads.network.SimpleRequestTask;
import com.calsavex.ads.network.api.AbstractAPI;

import java.io.ByteArrayOutputStream;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a screen capture taken while an ad was shown to the ad's metric URL, as a JPEG in JSON.
 */
public class ScreenCaptureService extends AbstractAPI {

    public ScreenCaptureService(String url) {
        super(url);
    }

    // The metric URL is already a full URL.
    @Override
    protected String buildEndpoint() {
        return endPoint;
    }

    @Override
    public AbstractRequestTask buildTask(Request request, ResponseListener listener) {
        return new SimpleRequestTask(request, "Screen capture sent: " + endPoint);
    }

    public void postScreenCapture(ScreenCapture capture) {
        if (capture == null || capture.screen == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        capture.screen.compress(Bitmap.CompressFormat.JPEG, 70, out);
        try {
            JSONObject body = new JSONObject();
            body.put("width", capture.screen.getWidth());
            body.put("height", capture.screen.getHeight());
            body.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            makeRequest(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
