/*
 * ExtractorsFactory that builds Matroska extractors bound to a SubtitleParser.Factory fixed at
 * construction. Each createExtractors() call asks MatroskaExtractor.newFactory for a fresh factory
 * around that field, so the subtitle parser factory the caller picked reaches every extractor
 * produced.
 */
package com.velrodex.sms.extractors;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.text.SubtitleParser;


import java.util.Map;

public final class MatroskaExtractorsFactory implements ExtractorsFactory {
    /**
     * Public and final: assigned once by the constructor and read on each createExtractors() call;
     * the constructor does not check it, so null is stored as given.
     */
    public final SubtitleParser.Factory subtitleParserFactory;

    public MatroskaExtractorsFactory(SubtitleParser.Factory subtitleParserFactory) {
        this.subtitleParserFactory = subtitleParserFactory;
    }

    @Override
    public final Extractor[] createExtractors() {
        // Builds a new MatroskaExtractor factory on every call, so each returned array uses
        // subtitleParserFactory exactly as set at construction.
        return MatroskaExtractor.newFactory(subtitleParserFactory).createExtractors();
    }

    /**
     * These overrides forward to the ExtractorsFactory defaults, just as
     * DefaultMatroskaExtractorsFactory does.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int codecFlags) {
        return ExtractorsFactory.super.experimentalSetCodecsToParseWithinGopSampleDependencies(codecFlags);
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return ExtractorsFactory.super.experimentalSetTextTrackTranscodingEnabled(enabled);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        // Calling this does not replace subtitleParserFactory; only the constructor decides which
        // parser factory reaches the extractors.
        return ExtractorsFactory.super.setSubtitleParserFactory(factory);
    }
}
