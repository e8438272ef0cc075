/*
 * Glide model loader that turns a ParticipantAvatar into an InputStream. The factory builds one
 * loader bound to the application context. Each request then gets a fresh AvatarStreamFetcher
 * carrying the model and target size, which does the actual decoding.
 */
package com.velrodex.sms.avatar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class AvatarModelLoader implements ModelLoader<ParticipantAvatar, InputStream> {
    private final Context context;

    public AvatarModelLoader(Context context) {
        this.context = context;
    }


    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull ParticipantAvatar model, @NonNull int width, int height, Options options) {
        // The cache key wraps the model object itself, so Glide matches cached results by the
        // model's equals and hashCode.
        return new ModelLoader.LoadData<>(new ObjectKey(model),
                new AvatarStreamFetcher(context, model, width, height));
    }

    @Override
    public boolean handles(@NonNull ParticipantAvatar model) {
        // Every ParticipantAvatar is accepted, so this loader never defers to another registered
        // loader for this model type.
        return true;
    }

    public static class AvatarModelLoaderFactory implements ModelLoaderFactory<ParticipantAvatar, InputStream> {


        @NonNull
        @Override
        public ModelLoader<ParticipantAvatar, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build call creates a new loader; teardown has nothing to release since the
            // loader holds only a context.
            return new AvatarModelLoader(MmsApp.getAppContext());
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }


}
