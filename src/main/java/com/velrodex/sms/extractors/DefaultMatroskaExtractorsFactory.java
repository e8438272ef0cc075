package com.velrodex.sms.extractors;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.text.SubtitleParser;

import com.velrodex.sms.extractordefaults.ExtractorsDelegate;

import java.util.Map;

/**
 * Holds no subtitle parser factory and has no fields, so all instances behave identically.
 */
public final class DefaultMatroskaExtractorsFactory implements ExtractorsFactory {
    /**
     * Unlike MatroskaExtractorsFactory, no subtitle parser factory is passed here.
     */
    @Override
    public final Extractor[] createExtractors() {
        return MatroskaExtractor.b();
    }

    /**
     * The remaining overrides forward to ExtractorsDelegate with this instance.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsDelegate.createExtractors(this, uri, map);
    }

    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int codecFlags) {
        return ExtractorsDelegate.experimentalSetCodecsToParseWithinGopSampleDependencies(this, codecFlags);
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return ExtractorsDelegate.experimentalSetTextTrackTranscodingEnabled(this, enabled);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return ExtractorsDelegate.setSubtitleParserFactory(this, factory);
    }
}
