/*
 * Static builders for speech engines: a default engine wired to its own EngineDelegate, a
 * ConfigurableSpeechEngine set up with an engine id and a resource flag, and a fallback engine.
 * The empty enum keeps the factory from being instantiated.
 */
package com.velrodex.sms.tts.factory;

import android.content.Context;

import com.velrodex.sms.enginedelegate.EngineDelegate;
import com.velrodex.sms.speechengine.ConfigurableSpeechEngine;
import com.velrodex.sms.speechengine.DefaultSpeechEngine;
import com.velrodex.sms.speechengine.FallbackSpeechEngine;
import com.velrodex.sms.speechengine.SpeechEngine;

public enum SpeechEngineFactory {
    ;

    public static SpeechEngine createDefaultEngine() {
        SpeechEngine engine = new DefaultSpeechEngine();
        // Each call creates a new delegate, so engines built here share no delegate state.
        engine.setDelegate(new EngineDelegate());
        return engine;
    }

    public static SpeechEngine createEngine(Context context, String engineId, boolean useAppResources) {
        ConfigurableSpeechEngine engine = new ConfigurableSpeechEngine(context);
        engine.setEngineId(engineId);
        engine.setUseAppResources(useAppResources);
        return engine;
    }

    public static SpeechEngine createFallbackEngine(Context context, String engineId) {
        return new FallbackSpeechEngine();
    }
}
