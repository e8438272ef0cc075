/*
 * ExtractorsFactory whose extractors come from MatroskaExtractor.FACTORY, so every stream routed
 * through it is parsed with the Matroska extractor. The class keeps no fields, so the setters
 * below leave its output unchanged and the URI-aware overload ends up with the same Matroska set
 * via the interface default.
 */
package com.velrodex.sms.extractors;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.text.SubtitleParser;


import java.util.Map;

public final class DefaultMatroskaExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        // Delegates to the shared MatroskaExtractor.FACTORY, so subtitle handling follows that
        // factory's defaults rather than any parser factory given to setSubtitleParserFactory,
        // which this class does not keep.
        return MatroskaExtractor.FACTORY.createExtractors();
    }

    /**
     * The remaining overrides forward to the ExtractorsFactory defaults.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Uri and map are handed unchanged to the interface default; this class adds no URI or
        // header sniffing of its own.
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
        // The factory argument is not stored here, so it never reaches createExtractors().
        return ExtractorsFactory.super.setSubtitleParserFactory(factory);
    }
}
