/*
 * Plain holder for a text-to-speech engine's label and name plus two string arrays of language
 * entries, filled by callers through setters and printed by toString.
 */
package com.velrodex.sms.speech;

import android.speech.tts.TextToSpeech;

import java.util.Arrays;

public class TtsEngine {
    private String label;
    private String name;
    private String[] lanDisplays;
    private String[] lanLocals;
    private TextToSpeech tts;

    public TtsEngine() {
    }

    public TtsEngine(String label, String name) {
        this.label = label;
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public String[] getLanDisplays() {
        return lanDisplays;
    }

    public String[] getLanLocals() {
        return lanLocals;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The array is stored by reference, so later changes the caller makes to it show through
     * getLanDisplays; setLanLocals behaves the same way.
     */
    public void setLanDisplays(String[] lanDisplays) {
        this.lanDisplays = lanDisplays;
    }

    public void setLanLocals(String[] lanLocals) {
        this.lanLocals = lanLocals;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" for an array that was never set,
        // instead of an identity hash.
        return "TtsEngine{" +
                "tts=" + tts +
                ", label='" + label + '\'' +
                ", name='" + name + '\'' +
                ", lanDisplays=" + Arrays.toString(lanDisplays) +
                ", lanLocals=" + Arrays.toString(lanLocals) +
                '}';
    }
}
