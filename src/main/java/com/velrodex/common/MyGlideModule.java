/*
 * Glide application module that can replace the default disk cache with a size-limited one at an
 * app-chosen path, and registers stream loaders for three app model types: ImageRequest,
 * ParticipantAvatar and AvatarKey. Glide calls applyOptions while it builds its instance, then
 * registerComponents, so the loaders are in place before any request is made for these models.
 * Manifest parsing is turned off, so this annotated module is the only source of Glide
 * configuration.
 */
package com.velrodex.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.velrodex.annotation.KCM;
import com.velrodex.sms.avatar.AvatarModelLoader;
import com.velrodex.sms.avatar2.AvatarKey;
import com.velrodex.sms.avatar2.AvatarLoader;
import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.common2.StoragePaths;
import com.bumptech.glide.annotation.GlideModule;
import com.velrodex.sms.util.AppPrefs;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.InputStream;

@KCM
@GlideModule
public class MyGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The custom cache is on by default, because true is the fallback when the preference is
        // unset.
        boolean useCustomCache=AppPrefs.getBooleanWithFallback(context,"pref_glide_custom_cache",true,null);
        if(useCustomCache) {
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskCache.Factory() {
                @Override
                public com.bumptech.glide.load.engine.cache.DiskCache build() {
                    // The path is resolved inside build, so it is read when Glide creates the disk
                    // cache rather than when options are applied.
                    String catchPath=StoragePaths.getGlideCachePath();
                    // 250 * 1024 * 1024L is 262,144,000 bytes; the L suffix makes the product a
                    // long.
                    return DiskLruCacheWrapper.create(new File(catchPath), 250 * 1024 * 1024L);
                }
            });
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull com.bumptech.glide.Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places each loader after any already registered for that model type, and each
        // line maps one app model type to InputStream through its own factory.
        registry.append(ImageRequest.class, InputStream.class, new StreamModelLoader.StreamModelLoaderFactory());
        registry.append(ParticipantAvatar.class,InputStream.class, new AvatarModelLoader.AvatarModelLoaderFactory());
        registry.append(AvatarKey.class,InputStream.class,new AvatarLoader.AvatarLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from scanning the manifest for module entries.
        return false;
    }
}
