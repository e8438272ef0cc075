package com.velrodex.sms.extractors;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.text.SubtitleParser;

import com.velrodex.sms.extractordefaults.ExtractorsDelegate;

import java.util.Map;

/**
 * The subtitle parser factory is fixed at construction and is never reassigned in this class.
 */
public final class MatroskaExtractorsFactory implements ExtractorsFactory {
    public final SubtitleParser.Factory subtitleParserFactory;

    public MatroskaExtractorsFactory(SubtitleParser.Factory subtitleParserFactory) {
        this.subtitleParserFactory = subtitleParserFactory;
    }

    /**
     * Every call passes the same subtitleParserFactory, so all extractors created by one instance
     * share it.
     */
    @Override
    public final Extractor[] createExtractors() {
        return MatroskaExtractor.a(subtitleParserFactory);
    }

    /**
     * These overrides forward to ExtractorsDelegate with this instance, just as
     * DefaultMatroskaExtractorsFactory does.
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
