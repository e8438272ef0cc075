/*
 * Configures the image-loading library's builder with a disk cache factory. The factory places the
 * cache in the directory from StoragePaths.getGlideCachePath() and passes a size argument of 250
 * MiB. Manifest parsing is turned off by returning false, and component registration is left to
 * the superclass.
 */
package com.velrodex.ecard.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.velrodex.annotation.KCM;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.glidemodule.AppGlideModule;
import com.velrodex.sms.glideregistry.Registry;
import com.velrodex.sms.glideannotation.GlideModuleMarker;
import com.velrodex.sms.diskcache.DiskCache;
import com.velrodex.sms.diskcache.DiskCacheFactory;

import java.io.File;

@KCM
@GlideModuleMarker
public class MyGlideModule extends AppGlideModule {



    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // 1024 * 1024 * 250 = 262,144,000 bytes, i.e. 250 MiB. It fits in an int, but raising the
        // last factor past 2047 would overflow.
        int diskCacheSize = 1024 * 1024 * 250;
        builder.k(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                String downloadDirectoryPath = StoragePaths.getGlideCachePath();
                return DiskCacheFactory.create(
                        new File(downloadDirectoryPath),
                        diskCacheSize);
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
