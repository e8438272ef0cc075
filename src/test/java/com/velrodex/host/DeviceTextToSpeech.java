package com.velrodex.host;

import android.speech.tts.TextToSpeech;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Host support: the device's text-to-speech engine lists the languages it speaks. Robolectric's
 * ShadowTextToSpeech does not shadow TextToSpeech.getAvailableLanguages(), so the engine would
 * list none; this shadow (robolectric.properties) answers with the engine's two languages.
 */
@Implements(TextToSpeech.class)
public class DeviceTextToSpeech extends ShadowTextToSpeech {

    @Implementation
    protected Set<Locale> getAvailableLanguages() {
        return new LinkedHashSet<>(java.util.Arrays.asList(Locale.US, Locale.FRANCE));
    }
}
