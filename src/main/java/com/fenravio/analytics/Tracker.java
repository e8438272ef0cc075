/*
 * Builds analytics events and hands them to a background sender, while a separate uploader batches
 * stored events for upload. Each Tracker instance holds one user's domain, id, optional project,
 * hashed group number, locale and current session. The trackX methods copy the caller's data, add
 * those values through withCommonProperties, reject caller keys that collide with them, and route
 * the result through trackEvent, which wraps it in an envelope with a fresh id and timestamp.
 * Static state (context, appKey, defaultDomain, and the sender and uploader threads) is shared by
 * every instance and filled in by the first constructor, so a Tracker must be constructed before
 * flushQueue is called.
 */
package com.fenravio.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.velrodex.sms.AnalyticsConfig;
import com.velrodex.sms.AnalyticsLog;
import com.velrodex.sms.EventSender;
import com.velrodex.sms.EventStore;
import com.velrodex.sms.EventUploader;
import com.velrodex.sms.HashUtils;
import com.velrodex.sms.LogLevel;
import com.velrodex.sms.PropertiesEnricher;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main entry point for analytics tracking.
 */
public class Tracker {
    /**
     * Number of user groups; computeGroupNumber maps each user id into the range 1 to GROUP_COUNT.
     */
    private static final int GROUP_COUNT = 4;
    private static final AnalyticsLog logger = AnalyticsLog.getInstance();
    public static final String TAG = Tracker.class.getSimpleName();

    /**
     * Both static values are set only by the first constructor that finds them null, and cleared
     * only by reset; a later Tracker with a different key or domain leaves them unchanged.
     */
    public static String appKey = null;
    public static String defaultDomain = null;

    private final String domain;
    private final String userId;
    /**
     * When null, every event must name a project, but track() and the trackX methods pass none, so
     * they throw IllegalArgumentException for such a Tracker.
     */
    private final String project; // can be null
    private final int userGroupNumber;
    private final PropertiesEnricher propertiesEnricher;

    /**
     * Per-session event counter: each withCommonProperties call takes the current value and then
     * increments it, so the events in a session carry 0, 1, 2 and so on; setSessionId sets it back
     * to 0.
     */
    private final AtomicInteger sessionIndex = new AtomicInteger(0);

    /**
     * Holds the application context of the first Tracker rather than the caller's Context, and
     * flushQueue reads it to open the EventStore.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private String sessionId;

    /**
     * Stays null when the reflective lookup fails, which makes validateOrigin accept any origin.
     */
    static Method originValidator = null;

    /**
     * Shared by every Tracker; the constructor starts each thread at most once, and reset swaps in
     * freshly started instances.
     */
    static EventSender eventSender = new EventSender();

    static EventUploader eventUploader = new EventUploader();

    static {
        // The class is resolved by reflection so tracking works without com.fenravio.library
        // present; when the lookup fails, origin checks are skipped.
        logger.setLevel(LogLevel.DEBUG);
        try {
            Class<?> c = Class.forName("com.fenravio.library.InsertionOrigin");
            // valid is static, so validateOrigin can invoke it with a null receiver.
            originValidator = c.getDeclaredMethod("valid", String.class);
        } catch (Exception e) {
            Tracker.logger.d(TAG, "InsertionOrigin missing");
        }
    }

    /**
     * Init tracker with domain, userId and optionally a project name
     * to limit overusing the project parameter on track() method,
     * when only one project makes sense to be tracked.
     *
     * @param context   {@link Context}
     * @param domain    community host name
     * @param userId    user id
     * @param appKey    key that uniquely identifies an app.
     * @param project   name of the project
     */
    @UiThread
    public Tracker(
            @NonNull Context context,
            @NonNull String domain,
            @NonNull String userId,
            @NonNull String appKey,
            @Nullable String project
    ) {
        // TextUtils.isEmpty also treats null as empty, so the @NonNull arguments are checked at
        // runtime as well.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("domain and userId can not be null or empty");
        }

        // Storing the application context keeps the static field from holding on to an Activity.
        if (Tracker.context == null) {
            Tracker.context = context.getApplicationContext();
        }
        if (Tracker.appKey == null) {
            Tracker.appKey = appKey;
        }
        if (Tracker.defaultDomain == null) {
            Tracker.defaultDomain = domain;
        }

        this.domain = domain;
        this.userId = userId;
        this.project = project;
        this.sessionId = UUID.randomUUID().toString();
        this.userGroupNumber = computeGroupNumber(userId);

        // Thread.start may only be called once, so threads already started by an earlier Tracker
        // are left alone.
        if (eventSender.getState() == Thread.State.NEW) {
            eventSender.start();
        }

        if (eventUploader.getState() == Thread.State.NEW) {
            eventUploader.start();
        }

        propertiesEnricher = new PropertiesEnricher(context);
        // Runs last so that locale holds the device default before any event is tracked; callers
        // may override it afterwards.
        setLocale(Locale.getDefault());
    }

    /**
     * Init tracker with domain and userId.
     *
     * @param context   {@link Context}
     * @param domain    community host name
     * @param userId    user id
     * @param appKey    key that uniquely identifies an app.
     */
    @UiThread
    public Tracker(
            @NonNull Context context,
            @NonNull String domain,
            @NonNull String userId,
            @NonNull String appKey) {

        this(context, domain, userId, appKey, null);
    }

    // group numbers range from 1 to 4, taken from the last hex digit of the user id digest
    @VisibleForTesting static int computeGroupNumber(String userId) {
        String hexadecimalDigest = HashUtils.hexDigest(userId);
        String hexadecimalNumber = hexadecimalDigest
                .substring(hexadecimalDigest.length() - 1);
        // Example: a digest ending in 'b' gives 11 % 4 + 1 = 4, and one ending in '0' gives 0 % 4
        // + 1 = 1.
        return Integer.parseInt(hexadecimalNumber, 16) % GROUP_COUNT + 1;
    }

    public void setLocale(@NonNull Locale locale) {
        // Normalises the locale to lower case with hyphens, e.g. en_US becomes en-us.
        this.locale = locale.toString().toLowerCase().replace("_", "-");
    }

    public Tracker track(@NonNull String collection, @Nullable Map<String, Object> eventData) {
        return trackEvent(null, collection, eventData);
    }

    Tracker trackEvent(@Nullable String project, @NonNull String collection, @Nullable Map<String, Object> eventData) {
        // A null map stays null, and org.json drops a key whose value is null, so the event then
        // has no data field.
        return trackEvent(project, collection, eventData == null ? null : new JSONObject(eventData));
    }

    public Tracker track(@NonNull String collection, @Nullable JSONObject eventData) {
        return trackEvent(null, collection, eventData);
    }

    Tracker trackEvent(@Nullable String project, @NonNull String collection, @Nullable JSONObject eventData) {
        // An explicit non-empty project overrides this.project; the check fails only when neither
        // is available.
        if (this.project == null && TextUtils.isEmpty(project)) {
            throw new IllegalArgumentException("To avoid providing the project name with each event you need to init the Tracker with a project");
        }

        if (TextUtils.isEmpty(collection)) {
            throw new IllegalArgumentException("collection can not be null or empty");
        }

        try {
            JSONObject event = new JSONObject()
                    .put("id", UUID.randomUUID().toString())
                    .put("project", TextUtils.isEmpty(project) ? this.project : project)
                    .put("collection", collection)
                    .put("created_at", new Date())
                    .put("data", eventData);

            // The guard avoids building the string form of the event when that log level is off.
            if (logger.isLoggable(3)) {
                logger.d(TAG, "Adding event " + event);
            }
            eventSender.addEvent(event);
        } catch (JSONException e) {
            // On a JSONException the event is logged and dropped, and the method still returns
            // this for chaining.
            logger.e(TAG, "Couldn't create event", e);
        }

        return this;
    }

    /**
     * If there are queued events, uploads them right away (100 or more) or schedules an upload.
     * If there is already an upload running, does nothing.
     */
    public static void flushQueue() {
        // Example: 150 stored events trigger an immediate upload, 40 schedule one after
        // AnalyticsConfig.UPLOAD_DELAY, and 0 do nothing.
        if (!eventUploader.isUploading()) {
            // Uses the static context, which stays null until a Tracker has been constructed.
            long total = EventStore.getInstance(context).countEvents();
            if (total >= 100) {
                eventUploader.uploadNow();
            } else if (total > 0) {
                eventUploader.scheduleUpload(AnalyticsConfig.UPLOAD_DELAY);
            }
        }
    }

    /**
     * Written by setLocale, including the call at the end of the constructor, and added to each
     * event as user_locale.
     */
    String locale;

    /**
     * Sets the session id manual.
     *
     * @param sessionId The new session id.
     */
    public void setSessionId(@NonNull String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException("sessionId can not be null or empty");
        }
        this.sessionId = sessionId;
        this.sessionIndex.set(0);
    }

    /**
     * Creates a new session id.
     */
    public void startNewSession() {
        setSessionId(UUID.randomUUID().toString());
    }

    public void trackInitialization(@Nullable Map<String, Object> eventData) {
        Map<String, Object> data = withCommonProperties(eventData);
        track("initializations", data);
    }

    public void trackInsertion(int itemId, String origin, @Nullable Map<String, Object> eventData) {
        // The origin is checked before the common properties are built, so a rejected origin does
        // not advance sessionIndex.
        validateOrigin(origin);
        Map<String, Object> data = withCommonProperties(eventData);
        // Throws if eventData already holds item_id, because callers may not supply this key; the
        // pack methods below apply the same rule to pack_id.
        putUnique(data, "item_id", itemId);
        track("insertions", data);
    }

    public void trackPackAdd(int packId, String origin, @Nullable Map<String, Object> eventData) {
        validateOrigin(origin);
        Map<String, Object> data = withCommonProperties(eventData);
        putUnique(data, "pack_id", packId);
        track("pack_adds", data);
    }

    public void trackPackRemove(int packId, String origin, @Nullable Map<String, Object> eventData) {
        validateOrigin(origin);
        Map<String, Object> data = withCommonProperties(eventData);
        putUnique(data, "pack_id", packId);
        track("pack_removes", data);
    }

    public void trackPackView(int packId, String origin, @Nullable Map<String, Object> eventData) {
        validateOrigin(origin);
        Map<String, Object> data = withCommonProperties(eventData);
        putUnique(data, "pack_id", packId);
        track("pack_views", data);
    }

    @NonNull
    private Map<String, Object> withCommonProperties(Map<String, Object> eventData) {
        // Copies the caller's map so that the reserved keys are never written into it.
        Map<String, Object> data = (eventData == null ? new HashMap<>() : new HashMap<>(eventData));
        // Each putUnique throws when the caller's data already maps that key to a non-null value.
        putUnique(data, "community_hostname", domain);
        putUnique(data, "user_remote_id", userId);
        putUnique(data, "user_group_number", userGroupNumber);
        putUnique(data, "session_id", sessionId);
        putUnique(data, "session_index", sessionIndex.getAndIncrement());
        putUnique(data, "user_locale", locale);
        return propertiesEnricher.enrich(data);
    }

    public static void putUnique(Map<String, Object> map, String key, Object value) {
        // A key that is already present with a null value is overwritten without error, because
        // put then returns null.
        Object previous = map.put(key, value);
        if (previous != null) {
            throw new IllegalArgumentException("The key " + key + " is reserved");
        }
    }

    @VisibleForTesting
    static void reset() {
        // Among the static fields, only appKey and defaultDomain are cleared; context is kept, so
        // the next constructor sets the key and domain again but not the context.
        eventSender = new EventSender();
        eventSender.start();
        eventUploader = new EventUploader();
        eventUploader.start();
        defaultDomain = null;
        appKey = null;
    }

    private void validateOrigin(String origin) throws IllegalArgumentException {
        if (originValidator != null) {
            try {
                // invoke returns the boxed result of the static valid method; false falls through
                // to the exception below.
                if ((Boolean) originValidator.invoke(null, origin)) {
                    return;
                }
            } catch (Exception e) {
                // When the reflective call itself fails, the origin is accepted rather than
                // rejected.
                Tracker.logger.d(TAG, "Can't validate", e);
                return;
            }
            throw new IllegalArgumentException("Incorrect origin value; use InsertionOrigin.forPack() or InsertionOrigin.Name.XXXX.name()");
        }
    }


    /**
     * Exposes the user's group number.
     */
    @Keep
    public int groupNumber() {
        return userGroupNumber;
    }

    public void setTrackingEnabled(boolean enabled) {
        propertiesEnricher.setTrackingEnabled(enabled);
    }

}
