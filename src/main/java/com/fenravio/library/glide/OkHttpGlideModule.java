/*
 * Configures the image loader to use an app-chosen disk cache and to fetch GlideUrl inputs through
 * an OkHttp stream factory. initialize stores the cache location in static state that applyOptions
 * reads later. It must therefore run before the loader applies its options, or the default cache
 * location is kept.
 */
package com.fenravio.library.glide;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Keep;

import com.fenravio.library.FenravioLog;
import com.velrodex.sms.GlideModule;
import com.velrodex.sms.ImageLoaderTags;
import com.velrodex.sms.TagIds;
import com.velrodex.sms.OkHttpClient;
import com.velrodex.sms.GlideBuilder;
import com.velrodex.sms.GlideRegistry;
import com.velrodex.sms.DiskLruCacheFactory;
import com.velrodex.sms.Sdk23CacheFactory;
import com.velrodex.sms.OkHttpStreamFactory;
import com.velrodex.sms.GlideUrl;

import java.io.File;
import java.io.InputStream;

@Keep
public class OkHttpGlideModule implements GlideModule {

    private static File cacheFile;

    public static OkHttpClient network;

    public static void initialize(OkHttpClient mNetwork, File cache) {
        network = mNetwork;
        cacheFile = cache;
        try {
            // Setting the tag id a second time throws, so repeated initialize calls log and
            // continue.
            ImageLoaderTags.setTagId(TagIds.glideTag);
        } catch (IllegalArgumentException e) {
            FenravioLog.i("Glide tag id has already been set. Skipping");
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (cacheFile != null) {
            // The cache lives in the parent directory of cacheFile, using its file name as the
            // cache folder name.
            builder.setDiskCache(new DiskLruCacheFactory(cacheFile.getParent(), cacheFile.getName(), 262144000));
            // The extra cache factory is applied on API level 23 only.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                builder.setCacheFactory(new Sdk23CacheFactory());
            }
        } else {
            FenravioLog.w("Fenravio API network not yet initialized, using default cache directory");
        }
    }

    @Override
    public void registerComponents(Context context, GlideRegistry registry) {
        registry.register(GlideUrl.class, InputStream.class, new OkHttpStreamFactory());
    }
}
