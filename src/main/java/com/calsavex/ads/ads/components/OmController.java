package com.calsavex.ads.ads.components;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.models.VerificationScriptData;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.tools.Utils;
import com.velrodex.sms.sdk.a;
import com.velrodex.sms.ts.c;
import com.velrodex.sms.ts.d;
import com.velrodex.sms.ts.f;
import com.velrodex.sms.ts.h;
import com.velrodex.sms.ts.i;
import com.velrodex.sms.ts.j;
import com.velrodex.sms.ts.k;
import com.velrodex.sms.ts.l;
import com.velrodex.sms.us.b;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton. init must run first: it sets partner and omScript, which session creation and script
 * injection use as they are, null included.
 */
public class OmController {
    private String omScript;
    public k partner;

    private OmController () { }
    public static final String PARTNER_NAME = "Displayio";

    /**
     * Loaded from the classpath; reused for video sessions and for HTML injection.
     */
    private String readOmScript() {
        InputStream inputStream = this.getClass().getResourceAsStream("/scripts/omsdk-v1.js");
        return Utils.getStringFromStream(inputStream, StandardCharsets.UTF_8);
    }

    private static OmController instance;

    public static OmController getInstance() {
        if (instance == null) {
            instance = new OmController();
        }
        return instance;
    }

    /**
     * Maps one event name to one call on videoEvents. Unknown names do nothing, and every
     * exception is caught here so tracking never breaks playback. Only "start" also reports
     * through Controller.logError, at warning level.
     */
    public void callVideoEvent(b videoEvents, String event, float duration, float volume) {
        try {
            switch (event) {
                case "start":
                    Log.i("DIO_SDK", "OM triggering video event 'start' with volume "+volume);
                    try {
                        videoEvents.n(duration, volume);
                    } catch (Exception e) {
                        Controller.getInstance().logError(e.getMessage(),
                                Log.getStackTraceString(e), ErrorLevel.ErrorLevelWarning);
                        e.printStackTrace();
                    }
                    break;
                case "firstQuartile":
                    Log.i("DIO_SDK", "OM triggering video event 'firstQuartile'");
                    videoEvents.h();
                    break;
                case "midpoint":
                    Log.i("DIO_SDK", "OM triggering video event 'midpoint'");
                    videoEvents.i();
                    break;
                case "thirdQuartile":
                    Log.i("DIO_SDK", "OM triggering video event 'thirdQuartile'");
                    videoEvents.o();
                    break;
                case "complete":
                    Log.i("DIO_SDK", "OM triggering video event 'complete'");
                    videoEvents.d();
                    break;
                case "skip":
                    Log.i("DIO_SDK", "OM triggering video event 'skip'");
                    videoEvents.m();
                    break;
                case "pause":
                    Log.i("DIO_SDK", "OM triggering video event 'pause'");
                    videoEvents.j();
                    break;
                case "resume":
                    Log.i("DIO_SDK", "OM triggering video event 'resume'");
                    videoEvents.l();
                    break;
                case "mute":
                // Both names make the same call; only the volume argument tells them apart.
                case "unmute":
                    Log.i("DIO_SDK", "OM triggering video event 'volume change' with value "+volume);
                    videoEvents.p(volume);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds context, configuration and session, then registers webView and obstructions. Any
     * failure up to registration returns null, even when a session was already created. a.c()
     * false also returns null.
     */
    public com.velrodex.sms.ts.b createHtmlAdSession(WebView webView, View[] friendlyObstructions) {
        if (!a.c()) {
            Log.i("DIO_SDK", "Open Measurement SDK is not activated");
            return null;
        }
        com.velrodex.sms.ts.b adSession;
        d adSessionContext;
        c adSessionConfiguration;
        try {
            adSessionContext = d.a(partner, webView, null, "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "Failed to create OM AdSession Context");
            return null;
        }
        try {
            adSessionConfiguration =
                    c.a(f.HTML_DISPLAY,
                            i.VIEWABLE,
                            j.NATIVE,
                            j.NONE,
                            true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "Failed to create OM AdSession Configuration");
            return null;
        }
        try {
            adSession = com.velrodex.sms.ts.b.b(adSessionConfiguration, adSessionContext);
            Log.i("DIO_SDK", "OM creating display ad session");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "Failed to create OM AdSession");
            return null;
        }
        try {
            adSession.g(webView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "OM Ad Session: Failed to register adView");
            return null;
        }

        // Each obstruction is added on its own; a null entry or a failing add is skipped without
        // dropping the session.
        if (friendlyObstructions != null) {
            for (View friendlyObstruction : friendlyObstructions) {
                if (friendlyObstruction != null) {
                    try {
                        adSession.a(friendlyObstruction,
                                h.NOT_VISIBLE,
                                null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adSession;
    }

    /**
     * verificationScriptsData must not be null. An entry with a bad URL or another error is
     * skipped, so an empty list is possible. Unlike the HTML path, a failure after the session is
     * built still returns that session.
     */
    public com.velrodex.sms.ts.b createVideoAdSession(View videoView, ArrayList<VerificationScriptData> verificationScriptsData, View[] friendlyObstructions) {
        if (!a.c()) {
            Log.i("DIO_SDK", "Open Measurement SDK is not activated");
            return null;
        }
        com.velrodex.sms.ts.b adSession = null;
        List<l> verificationScriptResources = new ArrayList<>();
        for (int i = 0; i < verificationScriptsData.size(); i++) {
            try {
                String vendor = verificationScriptsData.get(i).getVendorKey();
                URL url = new URL(verificationScriptsData.get(i).getUrl());
                String params = verificationScriptsData.get(i).getParams();
                // Empty or null params use the URL-only form; otherwise vendor and params go with
                // the URL.
                l verificationScriptResource = params == null || params.isEmpty() ?
                        l.b(url) :
                        l.a(vendor, url, params);
                verificationScriptResources.add(verificationScriptResource);
                Log.i("DIO_SDK", "OM adding verification resource - vendor:" + vendor + " url:" + url + " params" + params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            adSession =
                    com.velrodex.sms.ts.b.b(
                            c.a(f.VIDEO, i.VIEWABLE, j.NATIVE, j.NATIVE, true),
                            d.c(partner, omScript, verificationScriptResources, "", null)
                    );
            adSession.g(videoView);
            Log.i("DIO_SDK", "OM creating video ad session");
            if (friendlyObstructions != null)
            for (View friendlyObstruction : friendlyObstructions) {
                if (friendlyObstruction != null) {
                    try {
                        adSession.a(friendlyObstruction, h.NOT_VISIBLE, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adSession;
    }

    /**
     * Does nothing for a null session. A null adEvents is built from the session on each call, so
     * callers that keep one avoid rebuilding it.
     */
    public void impressionOccurred(com.velrodex.sms.ts.b adSession, com.velrodex.sms.ts.a adEvents) {
        if (adSession != null) {
            try {
                if (adEvents == null) {
                    adEvents = com.velrodex.sms.ts.a.a(adSession);
                }
                adEvents.b();
                Log.i("DIO_SDK", "OM impression event");
            } catch (Exception e) {
                Log.i("DIO_SDK", "OM Ad Session: Failed to register impression");
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are only printed, leaving partner or omScript null. a.a gets the application context
     * and runs only while a.c() is false, so repeat calls skip it.
     */
    public void init(Context context) {
        try {
            partner = k.a(PARTNER_NAME, "5.5.4");
            omScript = readOmScript(); // save OM script to use it later for video sessions
            if (!a.c()) {
                a.a(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * omScript comes from init; before init it is null.
     */
    public String injectScriptContentIntoHtml(String html) {
        return com.velrodex.sms.rs.b.a(this.omScript, html);
    }
}
