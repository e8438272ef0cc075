/*
 * Wraps the Open Measurement SDK behind a lazily created singleton that holds the partner identity
 * and the measurement script text. init() fills partner and omScript and activates the SDK, and
 * the session builders and the script injector pass those fields on as they stand.
 * createHtmlAdSession measures a WebView creative, and createVideoAdSession measures a native
 * video view with the caller's verification scripts; both return null when the SDK is inactive.
 * Callers then report impressions through impressionOccurred and playback progress through
 * callVideoEvent.
 */
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.models.VerificationScriptData;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.tools.Utils;
import com.iab.omid.library.displayio.Omid;
import com.iab.omid.library.displayio.ScriptInjector;
import com.iab.omid.library.displayio.adsession.AdEvents;
import com.iab.omid.library.displayio.adsession.AdSession;
import com.iab.omid.library.displayio.adsession.AdSessionConfiguration;
import com.iab.omid.library.displayio.adsession.AdSessionContext;
import com.iab.omid.library.displayio.adsession.CreativeType;
import com.iab.omid.library.displayio.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.displayio.adsession.ImpressionType;
import com.iab.omid.library.displayio.adsession.Owner;
import com.iab.omid.library.displayio.adsession.Partner;
import com.iab.omid.library.displayio.adsession.VerificationScriptResource;
import com.iab.omid.library.displayio.adsession.media.MediaEvents;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OmController {
    /**
     * Measurement script text loaded by init; it is used as the native session script and for HTML
     * injection.
     */
    private String omScript;
    /**
     * Set by init; null until then, or if partner creation throws.
     */
    public Partner partner;

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private OmController () { }
    public static final String PARTNER_NAME = "Displayio";

    private String readOmScript() {
        // Reads the bundled classpath resource as UTF-8 text.
        InputStream inputStream = this.getClass().getResourceAsStream("/scripts/omsdk-v1.js");
        return Utils.getStringFromStream(inputStream, StandardCharsets.UTF_8);
    }

    private static OmController instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static OmController getInstance() {
        if (instance == null) {
            instance = new OmController();
        }
        return instance;
    }

    /**
     * Maps an event name to the matching MediaEvents call, and names not listed are ignored.
     * duration is used only by "start", and volume only by "start", "mute" and "unmute"; e.g.
     * "mute" with volume 0 reports a volume change to 0. Only a failing start is reported to
     * Controller as a warning, while failures of other events are only printed by the outer catch.
     */
    public void callVideoEvent(MediaEvents videoEvents, String event, float duration, float volume) {
        try {
            switch (event) {
                case "start":
                    Log.i("DIO_SDK", "OM triggering video event 'start' with volume "+volume);
                    try {
                        videoEvents.start(duration, volume);
                    } catch (Exception e) {
                        Controller.getInstance().logError(e.getMessage(),
                                Log.getStackTraceString(e), ErrorLevel.ErrorLevelWarning);
                        e.printStackTrace();
                    }
                    break;
                case "firstQuartile":
                    Log.i("DIO_SDK", "OM triggering video event 'firstQuartile'");
                    videoEvents.firstQuartile();
                    break;
                case "midpoint":
                    Log.i("DIO_SDK", "OM triggering video event 'midpoint'");
                    videoEvents.midpoint();
                    break;
                case "thirdQuartile":
                    Log.i("DIO_SDK", "OM triggering video event 'thirdQuartile'");
                    videoEvents.thirdQuartile();
                    break;
                case "complete":
                    Log.i("DIO_SDK", "OM triggering video event 'complete'");
                    videoEvents.complete();
                    break;
                case "skip":
                    Log.i("DIO_SDK", "OM triggering video event 'skip'");
                    videoEvents.skip();
                    break;
                case "pause":
                    Log.i("DIO_SDK", "OM triggering video event 'pause'");
                    videoEvents.pause();
                    break;
                case "resume":
                    Log.i("DIO_SDK", "OM triggering video event 'resume'");
                    videoEvents.resume();
                    break;
                case "mute":
                case "unmute":
                    Log.i("DIO_SDK", "OM triggering video event 'volume change' with value "+volume);
                    videoEvents.volumeChange(volume);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds context, configuration and session, then registers webView and obstructions. Any
     * failure up to registration returns null, even when a session was already created. Omid.isActive()
     * false also returns null.
     */
    public AdSession createHtmlAdSession(WebView webView, View[] friendlyObstructions) {
        if (!Omid.isActive()) {
            Log.i("DIO_SDK", "Open Measurement SDK is not activated");
            return null;
        }
        AdSession adSession;
        AdSessionContext adSessionContext;
        AdSessionConfiguration adSessionConfiguration;
        try {
            // Each build step has its own try, so the log names the exact step that failed.
            adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, null, "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "Failed to create OM AdSession Context");
            return null;
        }
        try {
            // Display creative measured for viewable impressions. Impressions are owned natively
            // and media events have owner NONE, unlike the video session, where both are native.
            adSessionConfiguration =
                    AdSessionConfiguration.createAdSessionConfiguration(CreativeType.HTML_DISPLAY,
                            ImpressionType.VIEWABLE,
                            Owner.NATIVE,
                            Owner.NONE,
                            true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "Failed to create OM AdSession Configuration");
            return null;
        }
        try {
            adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
            Log.i("DIO_SDK", "OM creating display ad session");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "Failed to create OM AdSession");
            return null;
        }
        try {
            adSession.registerAdView(webView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DIO_SDK", "OM Ad Session: Failed to register adView");
            return null;
        }

        // A failing obstruction is only printed, so the remaining views are still added and the
        // session is still returned. A null array or null entries are skipped.
        if (friendlyObstructions != null) {
            for (View friendlyObstruction : friendlyObstructions) {
                if (friendlyObstruction != null) {
                    try {
                        adSession.addFriendlyObstruction(friendlyObstruction,
                                FriendlyObstructionPurpose.NOT_VISIBLE,
                                null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adSession;
    }

    public AdSession createVideoAdSession(View videoView, ArrayList<VerificationScriptData> verificationScriptsData, View[] friendlyObstructions) {
        if (!Omid.isActive()) {
            Log.i("DIO_SDK", "Open Measurement SDK is not activated");
            return null;
        }
        AdSession adSession = null;
        List<VerificationScriptResource> verificationScriptResources = new ArrayList<>();
        // verificationScriptsData must not be null. An entry whose URL is malformed or whose
        // resource cannot be built is printed and skipped, so the session is built with the
        // remaining resources, possibly none.
        for (int i = 0; i < verificationScriptsData.size(); i++) {
            try {
                String vendor = verificationScriptsData.get(i).getVendorKey();
                URL url = new URL(verificationScriptsData.get(i).getUrl());
                String params = verificationScriptsData.get(i).getParams();
                // A null or empty params builds a resource from the URL alone and drops the vendor
                // key; otherwise vendor, URL and params are all passed.
                VerificationScriptResource verificationScriptResource = params == null || params.isEmpty() ?
                        VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url) :
                        VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, url, params);
                verificationScriptResources.add(verificationScriptResource);
                Log.i("DIO_SDK", "OM adding verification resource - vendor:" + vendor + " url:" + url + " params" + params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One try covers creation, registration and obstructions. If creation throws, null is
        // returned; if registerAdView throws afterwards, the already-created session is returned
        // without the view registered. A throwing obstruction is caught on its own and does not
        // end the loop.
        try {
            // Impressions and media events are both owned natively, and the native context carries
            // omScript from init together with the collected verification resources.
            adSession =
                    AdSession.createAdSession(
                            AdSessionConfiguration.createAdSessionConfiguration(CreativeType.VIDEO, ImpressionType.VIEWABLE, Owner.NATIVE, Owner.NATIVE, true),
                            AdSessionContext.createNativeAdSessionContext(partner, omScript, verificationScriptResources, "", null)
                    );
            adSession.registerAdView(videoView);
            Log.i("DIO_SDK", "OM creating video ad session");
            if (friendlyObstructions != null)
            for (View friendlyObstruction : friendlyObstructions) {
                if (friendlyObstruction != null) {
                    try {
                        adSession.addFriendlyObstruction(friendlyObstruction, FriendlyObstructionPurpose.NOT_VISIBLE, null);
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
     * Does nothing for a null session. When adEvents is null, an AdEvents is created from the
     * session for this call only and is not returned, so a caller that wants to reuse one must
     * create it and pass it in.
     */
    public void impressionOccurred(AdSession adSession, AdEvents adEvents) {
        if (adSession != null) {
            try {
                if (adEvents == null) {
                    adEvents = AdEvents.createAdEvents(adSession);
                }
                adEvents.impressionOccurred();
                Log.i("DIO_SDK", "OM impression event");
            } catch (Exception e) {
                Log.i("DIO_SDK", "OM Ad Session: Failed to register impression");
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are only printed, leaving partner or omScript null. Omid.activate gets the application context
     * and runs only while Omid.isActive() is false, so repeat calls skip it.
     */
    public void init(Context context) {
        try {
            partner = Partner.createPartner(PARTNER_NAME, "5.5.4");
            omScript = readOmScript(); // save OM script to use it later for video sessions
            if (!Omid.isActive()) {
                Omid.activate(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String injectScriptContentIntoHtml(String html) {
        // Uses the script stored by init; before init, omScript is null.
        return ScriptInjector.injectScriptContentIntoHtml(this.omScript, html);
    }
}
