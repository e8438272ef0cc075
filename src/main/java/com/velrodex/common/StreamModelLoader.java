/*
 * Glide model loader that serves ImageRequest models as InputStream by handing each model to a
 * ModelInputStreamFetcher. MyGlideModule registers the nested factory, and each build call on it
 * creates a new stateless loader.
 */
package com.velrodex.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.ui.base.ModelInputStreamFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class StreamModelLoader implements ModelLoader<ImageRequest, InputStream> {

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull ImageRequest model, int width, int height, @NonNull Options options) {
       // The cache key is ObjectKey(model), so it depends on the model's equals and hashCode;
       // width, height and options are not part of the key.
       return new ModelLoader.LoadData<>(new ObjectKey(model),new ModelInputStreamFetcher(model));
    }

    @Override
    public boolean handles(@NonNull ImageRequest model) {
        // Every ImageRequest is accepted, so Glide never falls through to another loader for this
        // model type.
        return true;
    }

    public static class StreamModelLoaderFactory implements ModelLoaderFactory<ImageRequest, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ImageRequest, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new StreamModelLoader();
        }

        /**
         * Nothing to release, because the factory keeps no state between builds.
         */
        @Override
        public void teardown() {
        }
    }
}
