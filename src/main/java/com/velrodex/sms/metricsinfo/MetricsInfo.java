package com.velrodex.sms.metricsinfo;

import com.velrodex.sms.apsmetrics.ApsMetricsDeviceInfo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Device and session info that ApsMetricsPayload attaches to sendable APS metrics. */
public final class MetricsInfo {

    @org.jetbrains.annotations.NotNull
    public static final Companion Companion = new Companion();

    private static final ApsMetricsDeviceInfo deviceInfo = new ApsMetricsDeviceInfo();
    private static final SessionInfo sessionInfo = new SessionInfo();

    private MetricsInfo() {
    }

    public static final class Companion {
        private Companion() {
        }

        @org.jetbrains.annotations.NotNull
        public ApsMetricsDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        @org.jetbrains.annotations.NotNull
        public SessionInfo getSessionInfo() {
            return sessionInfo;
        }
    }

    /** One session per process: an id made once and the time the session started. */
    public static final class SessionInfo {
        private final String id = UUID.randomUUID().toString();
        private final long startTime = System.currentTimeMillis();

        @org.jetbrains.annotations.NotNull
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("t", startTime);
            return json;
        }
    }
}
