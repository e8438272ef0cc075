package com.velrodex.sms.mmsnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

/**
 * One MMS HTTP exchange with the MMSC over a given (MMS) network: POST of a PDU (send, ack) or GET
 * of a content location (download), optionally through the APN's proxy, with the carrier's extra
 * headers ("httpParams": "Name: value" pairs split by '|').
 */
public class HttpTransfer {
    private static final String TAG = "HttpTransfer";
    private static final String HEADER_CONTENT_TYPE = "application/vnd.wap.mms-message";
    private static final String HEADER_ACCEPT = "*/*, " + HEADER_CONTENT_TYPE + ", application/vnd.wap.sic";
    private static final int DEFAULT_TIMEOUT_MS = 60000;

    /**
     * The "httpParams" values MmsSender gives the two carrier groups; the tree names no profile
     * for either, so they are empty and no header is added for them.
     */
    public static final String PROFILE_HEADER_A = "";
    public static final String PROFILE_HEADER_B = "";

    private final Context context;
    private final Network network;
    private final ConnectivityManager connectivityManager;

    public HttpTransfer(Context context, Network network, ConnectivityManager connectivityManager) {
        this.context = context;
        this.network = network;
        this.connectivityManager = connectivityManager;
    }

    public HttpResponse2 performRequest(String url, byte[] pdu, String method, boolean isProxySet,
                                        String proxyHost, int proxyPort, Bundle config, int subId,
                                        String requestId) throws HttpException2 {
        if (TextUtils.isEmpty(url)) {
            throw new HttpException2(0, "no url");
        }
        AppLog.logMessage(TAG, requestId + " " + method + " " + url + " proxy=" + isProxySet
                + " sub=" + subId);
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            Proxy proxy = Proxy.NO_PROXY;
            if (isProxySet && !TextUtils.isEmpty(proxyHost)) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort > 0 ? proxyPort : 80));
            }
            connection = (HttpURLConnection) (network != null ? network.openConnection(target, proxy)
                    : target.openConnection(proxy));
            int timeout = config != null ? config.getInt(SmsManager.MMS_CONFIG_HTTP_SOCKET_TIMEOUT, DEFAULT_TIMEOUT_MS)
                    : DEFAULT_TIMEOUT_MS;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            connection.setRequestProperty("Accept", HEADER_ACCEPT);
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
            if (config != null) {
                String userAgent = config.getString(SmsManager.MMS_CONFIG_USER_AGENT);
                if (!TextUtils.isEmpty(userAgent)) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                addHeaders(connection, config.getString("httpParams"));
            }
            if ("POST".equals(method)) {
                if (pdu == null || pdu.length < 1) {
                    throw new HttpException2(0, "empty pdu for POST");
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", HEADER_CONTENT_TYPE);
                connection.setFixedLengthStreamingMode(pdu.length);
                OutputStream out = connection.getOutputStream();
                out.write(pdu);
                out.flush();
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (status / 100 != 2) {
                throw new HttpException2(status, message);
            }
            return new HttpResponse2(status, message, readAll(connection.getInputStream()));
        } catch (IOException e) {
            throw new HttpException2("HTTP failure: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void addHeaders(HttpURLConnection connection, String httpParams) {
        if (TextUtils.isEmpty(httpParams)) {
            return;
        }
        for (String pair : httpParams.split("\\|")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                String name = pair.substring(0, colon).trim();
                String value = pair.substring(colon + 1).trim();
                if (!name.isEmpty() && !value.isEmpty()) {
                    connection.setRequestProperty(name, value);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
