package com.velrodex.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.ui.base.ModelInputStreamFetcher;
import com.velrodex.sms.c9.o;
import com.velrodex.sms.c9.p;
import com.velrodex.sms.c9.s;
import com.bumptech.glide.signature.ObjectKey;
import com.velrodex.sms.u8.i;

import java.io.InputStream;

/**
 * Loader for ImageRequest models; the stream itself comes from ModelInputStreamFetcher.
 */
public class StreamModelLoader implements o<ImageRequest, InputStream> {

    @Nullable
    @Override
    public o.a<InputStream> b(@NonNull ImageRequest model, int width, int height, i options) {
       // width, height and options are ignored; the result depends only on the model.
       return new o.a<>(new ObjectKey(model),new ModelInputStreamFetcher(model));
    }

    @Override
    public boolean a(@NonNull ImageRequest model) {
        // Every ImageRequest is accepted.
        return true;
    }

    public static class StreamModelLoaderFactory implements p<ImageRequest, InputStream> {

        @NonNull
        @Override
        public o<ImageRequest, InputStream> c(@NonNull s multiFactory) {
            // Each call returns a new loader; multiFactory is not used.
            return new StreamModelLoader();
        }

        /**
         * Nothing to release.
         */
        @Override
        public void e() {
        }
    }
}
