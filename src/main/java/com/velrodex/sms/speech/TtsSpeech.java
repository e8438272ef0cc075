/*
 * Speaks message text aloud through Android TextToSpeech, using the engine, language, pitch, rate
 * and volume stored in AppPrefs, and keeps all engine state in static fields shared by every
 * caller. initSystemTts creates a temporary system TextToSpeech only to fill the engines map, then
 * passes the preferred or a fallback engine name to selectEngine. selectEngine builds the working
 * tts instance, adds that engine's available languages to its TtsEngine entry, and records
 * engineName on success. Both steps poll initDone every 500 ms until their OnInitListener sets it.
 * speakText goes through getInstance so initialization finishes before it queues speech, and the
 * utterance listener drives speakDone, the speak notification and the notification-sound swap.
 */
package com.velrodex.sms.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.privacy.SystemAudioHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TtsSpeech {
    private static final String TAG = "TtsSpeech";
    /**
     * Engine entries keyed by engine package name. initSystemTts fills this map, selectEngine adds
     * language arrays to the chosen entry, and it must already hold an engine before selectEngine
     * can succeed with it.
     */
    private static Map<String, TtsEngine> engines = new HashMap<String, TtsEngine>();
    /**
     * Instance used for speaking, created only by selectEngine; while it is non-null,
     * initSystemTts skips re-enumerating engines.
     */
    private static TextToSpeech tts;
    /**
     * Used only to list installed engines; release shuts it down, so it no longer exists once
     * selectEngine starts.
     */
    private static TextToSpeech systemTts;
    /**
     * Set by whichever OnInitListener is active, so that the polling loops in initSystemTts and
     * selectEngine can exit; release clears it before each new instance is built.
     */
    private static boolean initDone = false;
    /**
     * Becomes true only when selectEngine's listener sees SUCCESS and finds the engine in the map.
     */
    private static boolean initSuccess = false;
    /**
     * Set only after a successful selectEngine; getCurrentEngine uses it as the key into engines.
     */
    private static String engineName;
    private static boolean hasSystemEngine = false;//check whether have the specified engine in the tts engines list

    /**
     * Written from the utterance listener callbacks and read in speakWithPrompt's wait loop, hence
     * volatile.
     */
    private static volatile boolean speakDone = false;   //check tts speak done or not
    /**
     * When true, speakWithPrompt speaks a yes/no prompt and hands the message to TtsService
     * instead of reading it directly.
     */
    private static boolean askGoogleVoice = false;  //use google service voice or not

    /**
     * Created lazily by getInstance; it holds no state of its own, and its getters return the
     * static fields.
     */
    private static TtsSpeech instance;

    private static void stopPlayback() {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    /**
     * Stops current playback, removes the speak notification and any pending reminder, then
     * restores the notification sound swapped in by onSpeakStart.
     */
    public static void stopAndCancel() {
        Context context = MmsApp.getAppContext();
        BraintLog.infoLog(TAG, "will stop speak");

        stopPlayback();
        // speak notification id
        NotificationHelper.cancelSpeakNotification(context, 109641682);
        BraintLog.infoLog(TAG, "speak stopped and cancel speak notification");
        ReminderReceiver.cancelReminder(context);
        BraintLog.infoLog(TAG, "speak stopped and cancel reminder");
        resetSpeakState();
    }

    /**
     * Called from the utterance listener's onDone and onError so the notification sound is
     * restored when an utterance ends.
     */
    static void finishSpeak() {
        resetSpeakState();
    }

    /**
     * Receives whether an engine is ready. It is called synchronously before getInstance or
     * selectEngine returns, and initSystemTts returns false without calling it when no engine is
     * installed.
     */
    public interface Callback {
        void onResult(boolean result);
    }

    /**
     * Clears initDone before each new TextToSpeech is built; otherwise a leftover true would end
     * the next polling loop before the new listener runs. It drops the tts reference without
     * stopping that instance.
     */
    private static void release() {
        tts = null;
        initDone = false;
        initSuccess = false;
        hasSystemEngine = false;
        engineName = null;
        if (systemTts != null) {
            systemTts.shutdown();
            systemTts = null;
        }
    }

    /**
     * Returns null until a selectEngine call has succeeded, because engineName stays null until
     * then.
     */
    public static TtsEngine getCurrentEngine() {
        return engines != null ? engines.get(engineName) : null;
    }

    /**
     * Labels follow the HashMap's value order, which matches getEngineNames index for index as
     * long as the map is not changed between the two calls.
     */
    public static String[] getEngineLabels() {
        if (engines != null) {
            String[] labels = new String[engines.size()];
            int i = 0;
            for (TtsEngine engine : engines.values()) {
                labels[i] = engine.getLabel();
                i++;
            }
            return labels;
        }
        return null;
    }

    public static String[] getEngineNames() {
        if (engines != null) {
            String[] names = new String[engines.size()];
            int i = 0;
            for (TtsEngine engine : engines.values()) {
                names[i] = engine.getName();
                i++;
            }
            return names;
        }
        return null;
    }

    /**
     * Returns null below Android 7.0. Otherwise every call runs initSystemTts, which either reuses
     * an existing tts or performs the full engine setup before returning.
     */
    public static TtsSpeech getInstance(Callback callback) {
        if (!AppUtils.isSdkAtLeast24()) {
            BraintLog.infoLog(TAG, "getInstance.not support tts less than android 7.0");
            return null;
        }

        if (instance == null) {
            instance = new TtsSpeech();
        }
        initSystemTts(callback);
        return instance;
    }

    /**
     * Runs under the class lock, blocking the caller until engine enumeration and engine selection
     * have both finished. It returns false only when no engines were found.
     */
    private static boolean initSystemTts(Callback callback) {
        synchronized (TtsSpeech.class) {
            Context context = MmsApp.getAppContext();
            BraintLog.infoLog(TAG, "will init system default tts...");
            if (tts == null) {
                release();
                engines.clear();
                // The preferred engine is passed to the temporary TextToSpeech and is also
                // compared against each listed engine to set hasSystemEngine.
                final String defaultEngine = AppPrefs.getTtsEngine(context);
                //get the default tts engine to get the tts engines list
                systemTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            BraintLog.infoLog(TAG, "system default tts init ok...");
                            // The listener can fire after release has already cleared systemTts,
                            // so it only marks init done and returns.
                            if (systemTts == null) {
                                BraintLog.infoLog(TAG, "system tts is null");
                                initDone = true;
                                return;
                            }

                            List<TextToSpeech.EngineInfo> infos = systemTts.getEngines();
                            if (infos != null && infos.size() > 0) {
                                BraintLog.infoLog(TAG, "system default tts init ok,get engine list");
                                for (int i = 0; i < infos.size(); i++) {
                                    TextToSpeech.EngineInfo ei = infos.get(i);
                                    String engine = ei.name;
                                    String label = ei.label;
                                    BraintLog.infoLog(TAG, "have engine:" + label + "," + engine);
                                    TtsEngine ttsEngine = new TtsEngine(label, engine);
                                    // When an engine name repeats, the first entry is kept.
                                    if (!engines.containsKey(engine)) {
                                        engines.put(engine, ttsEngine);
                                    }
                                    //check whether have the specified engine in the tts engines list
                                    if (engine.equalsIgnoreCase(defaultEngine)) {
                                        hasSystemEngine = true;
                                    }
                                }
                            } else {
                                BraintLog.infoLog(TAG, "system default tts init ok,no engine support");
                            }
                        } else if (status == TextToSpeech.ERROR) {
                            BraintLog.infoLog(TAG, "system default tts init error...");
                        }
                        initDone = true;
                    }
                }, defaultEngine);

                // Both SUCCESS and ERROR paths set initDone, so the loop ends once the listener
                // has run with either status.
                while (!initDone) {
                    try {
                        BraintLog.infoLog(TAG, "sleep 500ms wait tts temp init");
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Example: if the engines are A and B and the preference is B, selectEngine(B)
                // runs. If the preference is C, which is not installed, the first key in HashMap
                // iteration order is used, and that key need not be the first engine the system
                // listed.
                if (engines.size() > 0) {
                    BraintLog.infoLog(TAG, "init system default tts end,init the first one");
                    //check whether have the specified engine in the tts engines list, if not use another,if have, use the specified one,checked in the onInit method by flag:hasSystemEngine

                    return selectEngine(hasSystemEngine ? defaultEngine : engines.keySet().iterator().next(), callback);
                } else {
                    BraintLog.infoLog(TAG, "init system default tts end,no engine");
                    return false;
                }
            } else {
                // A live tts short-circuits setup, and the callback gets true without the engine
                // being checked again.
                BraintLog.infoLog(TAG, "tts exist,no need to init,tts`s default voice=" + tts.getDefaultVoice());
                if (callback != null) {
                    callback.onResult(true);
                }
            }
            return true;
        }
    }

    /**
     * Blocks under the class lock. In prompt mode it waits for the prompt to finish before
     * starting TtsService with the sender name and text.
     */
    public static void speakWithPrompt(final String name, final String text) {
        synchronized (TtsSpeech.class) {
            final Context context = MmsApp.getAppContext();
            if (askGoogleVoice) {
                PermissionHelper helper = new PermissionHelper(context);
                boolean hasPermission = helper.hasAllPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
                // Prompt mode needs both the support check and RECORD_AUDIO. Without them, the
                // "from" prefix, name and text are spoken as one utterance.
                boolean enable = AppUtils.isSupported(context) && hasPermission;
                if (!enable) {
                    BraintLog.infoLog(TAG, "speaking at default mode,may be have no permission");
                    speak(context.getString(ResourceIds.string.speech_text_from) + " " + name + " " + text);
                    return;
                }
                BraintLog.infoLog(TAG, "speaking at ask google voice mode");
                speak(context.getString(ResourceIds.string.speech_text_from) + " " + name + ",please speak yes to read this message");

                // wait(500) releases the class lock while waiting, which lets the listener
                // callbacks run. speakText cleared speakDone before queuing the prompt, so the
                // loop ends only on this utterance's onDone or onError.
                while (!speakDone) {
                    try {
                        BraintLog.infoLog(TAG, "sleep 500ms wait tts speak done to start voice");
                        TtsSpeech.class.wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(AppUtils.getAppContext(), TtsService.class);
                intent.putExtra("from", name);
                intent.putExtra("text", text);
                BackgroundKeepServiceManager.startService(AppUtils.getAppContext(), intent);
            } else {
                BraintLog.infoLog(TAG, "speaking at default mode,ASK_GOOGLE_VOICE=" + askGoogleVoice);
                speak(text);
            }
        }
    }

    /**
     * Undoes changeSpeechNotificationSound from onSpeakStart, and runs on done, error and explicit
     * stop.
     */
    private static void resetSpeakState() {
        synchronized (TtsSpeech.class) {
            SystemAudioHelper.Companion companion = SystemAudioHelper.Companion;
            companion.getInstance().restoreSpeechNotificationSound();
        }
    }

    /**
     * Replaces the current engine with the named one, blocks until its OnInitListener has run, and
     * then reports initSuccess through both the callback and the return value.
     */
    public static synchronized boolean selectEngine(final String engine, Callback callback) {
        final Context context = MmsApp.getAppContext();
        if (!AppUtils.isSdkAtLeast24()) {
            BraintLog.infoLog(TAG, "select.not support tts less than android 7.0");
            return false;
        }

        BraintLog.infoLog(TAG, "select tts engine to " + engine);

        // An empty name is rejected before release, so the current engine is left untouched.
        if (TextUtils.isEmpty(engine)) {
            BraintLog.infoLog(TAG, "engine name is null");
            return false;
        }

        // Resets initDone so that the loop below waits for this new instance's listener, and shuts
        // down the temporary system instance.
        release();
        (tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    BraintLog.infoLog(TAG, "tts init ok...");
                    if (tts == null) {
                        BraintLog.infoLog(TAG, "tts is null");
                        initDone = true;
                        return;
                    }

                    // The name must already be a key from initSystemTts. An unknown engine
                    // releases everything and ends with initSuccess false.
                    TtsEngine ttsEngine = engines.get(engine);
                    if (ttsEngine == null) {
                        BraintLog.infoLog(TAG, "tts init engine no match");
                        release();

                        initDone = true;
                        return;
                    }

                    // Languages are sorted in LocalizedName order, then a "system" entry is placed
                    // at index 0, so lanDisplays and lanLocals share indexes. Example: two
                    // available locales give three-entry arrays whose first local value is
                    // "system".
                    List<LocalizedName> lans = new ArrayList<>();
                    Set<Locale> availLans = tts.getAvailableLanguages();
                    // When the engine reports no languages, the entry's arrays stay as they were,
                    // but init still counts as successful.
                    if (availLans != null && availLans.size() > 0) {
                        for (Locale lan : availLans) {
                            lans.add(new LocalizedName(lan.getDisplayName(), lan.toString()));
                        }

                        Collections.sort(lans);

                        List<LocalizedName> all = new ArrayList<>();
                        LocalizedName defaultVoices = new LocalizedName(context.getString(ResourceIds.string.tts_system_language), "system");
                        all.add(defaultVoices);
                        all.addAll(lans);

                        String[] lanDisplays = new String[all.size()];
                        String[] lanLocals = new String[all.size()];
                        for (int i = 0; i < all.size(); i++) {
                            LocalizedName ln = all.get(i);
                            lanDisplays[i] = ln.getDisplay();
                            lanLocals[i] = ln.getLocal();
                        }
                        BraintLog.infoLog(TAG, "have lans=" + all);

                        ttsEngine.setLanDisplays(lanDisplays);
                        ttsEngine.setLanLocals(lanLocals);

                        engines.put(engine, ttsEngine);
                    }
                    initDone = true;
                    initSuccess = true;
                } else if (status == TextToSpeech.ERROR) {
                    BraintLog.infoLog(TAG, "tts init error...");
                    release();
                    initDone = true;
                }
            }
        }, engine)).setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                finishSpeak();
                speakDone = true;
                BraintLog.infoLog(TAG, "speak on done " + utteranceId + ",speakDone=" + speakDone);
                NotificationHelper.cancelSpeakNotification(context, utteranceId.hashCode());
            }

            @Override
            public void onError(String utteranceId) {
                finishSpeak();
                speakDone = true;
                BraintLog.infoLog(TAG, "speak on error " + utteranceId + ",speakDone=" + speakDone);
                NotificationHelper.cancelSpeakNotification(context, utteranceId.hashCode());
            }

            @Override
            public void onStart(String utteranceId) {
                // Clearing speakDone here keeps speakWithPrompt waiting while an utterance is
                // actually playing.
                onSpeakStart();
                //reset the speakDone
                speakDone = false;
                BraintLog.infoLog(TAG, "speak on start " + utteranceId + ",speakDone=" + speakDone);
                NotificationHelper.speakNotification(utteranceId.hashCode());
            }
        });


        while (!initDone) {
            try {
                BraintLog.infoLog(TAG, "sleep 500ms wait tts init");

                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        BraintLog.infoLog(TAG, "tts init done");
        // release already cleared engineName, so it stays null when init fails.
        if (initSuccess) {
            engineName = engine;
            BraintLog.infoLog(TAG, "tts init done,engine=" + engine);
        } else {
            BraintLog.infoLog(TAG, "tts init error,engine=" + engine);
        }

        // The callback runs on the caller's thread after the wait loop, never from inside onInit.
        if (callback != null) {
            callback.onResult(initSuccess);
        }

        return initSuccess;
    }

    /**
     * Speaks the text as given, without translation.
     */
    public static void speak(String text) {
        synchronized (TtsSpeech.class) {
            speakText(text, false);
        }
    }

    /**
     * Reads all speech settings, makes sure an engine is ready, applies the settings, optionally
     * translates, and then queues the text.
     */
    public static void speakText(final String text, boolean needTranslate) {
        synchronized (TtsSpeech.class) {
            final Context context = MmsApp.getAppContext();
            if (!AppUtils.isSdkAtLeast24()) {
                BraintLog.infoLog(TAG, "speak.not support tts less than android 7.0");
                return;
            }
            //reset the speakDone
            speakDone = false;

            final String engine = AppPrefs.getTtsEngine(context);
            final String ttsLanguage = AppPrefs.getAppTtsLanguage(context, engine);
            final float pitch = AppPrefs.getTtsPitch(context);
            final float speed = AppPrefs.getTtsSpeed(context);
            String stop = AppPrefs.getTtsStop(context);
            boolean enableSystemVolume = AppPrefs.getStaticBooleanPref("pref_tts_enable_system_volume", false, null);
            // With the system-volume preference on, full per-utterance volume 1f is sent, leaving
            // loudness to the stream volume; otherwise the stored TTS volume is used.
            final float volume = enableSystemVolume ? 1f : AppPrefs.getTtsVolume(context);
            BraintLog.infoLog(TAG, "get speak param from config(" + engine + "," + ttsLanguage + ",pitch=" + pitch + ",speed=" + speed + ",volume=" + volume + ",stop=" + stop + ")");
            // The callback runs inside getInstance before it returns, so the settings captured
            // above are applied to the engine that was just initialized.
            TtsSpeech.getInstance(new Callback() {

                @Override
                public void onResult(boolean result) {
                    if (instance == null) {
                        BraintLog.infoLog(TAG, "ttsSpeech is null");
                        return;
                    }
                    Locale lan;
                    // Example: "en_US" has the underscore at index 2, giving Locale("en", "US").
                    // "system" has no underscore and becomes Locale("system") until it is replaced
                    // below, and "x_y" (index 1) is used whole as a language.
                    int locDot = ttsLanguage.indexOf("_");
                    if (locDot >= 2) {
                        lan = new Locale(ttsLanguage.substring(0, locDot), ttsLanguage.substring(locDot + 1, ttsLanguage.length()));
                    } else {
                        lan = new Locale(ttsLanguage);
                    }

                    TextToSpeech t = instance.getTts();
                    if (t == null) {
                        BraintLog.infoLog(TAG, "tts is null");
                        return;
                    }
                    // "system" resolves to the engine's default voice locale, or to the device
                    // locale when the engine has no default voice.
                    if ("system".equalsIgnoreCase(ttsLanguage)) {
                        lan = t.getDefaultVoice() == null ? Locale.getDefault() : t.getDefaultVoice().getLocale();
                        BraintLog.infoLog(TAG, "speak param lan use system=" + lan);
                    }
                    // isLanguageAvailable returns LANG_AVAILABLE (0) for a language-only match and
                    // higher values for country or variant matches. Only values above 0 switch the
                    // language; otherwise the engine keeps its current one.
                    int lanState = t.isLanguageAvailable(lan);
                    if (lanState > 0)
                        t.setLanguage(lan);
                    t.setPitch(pitch);
                    t.setSpeechRate(speed);
                    Bundle params = new Bundle();
                    params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
                    String toSpeak = text;
                    // The language of the active voice decides whether translation is needed, with
                    // the device language as fallback.
                    String lanCurrent = Locale.getDefault().getLanguage();
                    if (t.getVoice() != null && t.getVoice().getLocale() != null) {
                        lanCurrent = t.getVoice().getLocale().getLanguage();
                    }
                    // Translation runs only when requested and the voice language is not English.
                    // An exception or an empty result keeps the original text.
                    if (needTranslate && !lanCurrent.startsWith("en")) {
                        try {
                            String translateResult = ResclientBusiness.translateText(text, lanCurrent);
                            BraintLog.infoLog(TAG, "speak preview text translate to(" + lanCurrent + "):" + translateResult);
                            if (!TextUtils.isEmpty(translateResult)) {
                                toSpeak = translateResult;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // QUEUE_ADD plays after any queued speech. Every utterance uses the id
                    // "speak", so they all share one notification id.
                    t.speak(toSpeak, TextToSpeech.QUEUE_ADD, params, "speak");
                }
            });
        }
    }

    /**
     * Swaps the notification sound while speech plays; resetSpeakState restores it.
     */
    private static void onSpeakStart() {
        synchronized (TtsSpeech.class) {
            SystemAudioHelper.Companion companion = SystemAudioHelper.Companion;
            companion.getInstance().changeSpeechNotificationSound();
        }
    }

    /**
     * Returns the shared static map itself, so changes made through it affect every caller.
     */
    public Map<String, TtsEngine> getEngines() {
        return engines;
    }

    public TextToSpeech getTts() {
        return tts;
    }
}
