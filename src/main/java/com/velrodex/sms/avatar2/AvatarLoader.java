/*
 * A Glide model loader that turns an AvatarKey into an InputStream of image data. Glide asks the
 * factory for a loader, then calls buildLoadData for each request. The resulting LoadData pairs a
 * cache key with a new AvatarFetcher, whose loadData produces the stream and whose cleanup closes
 * it after Glide has consumed it.
 */
package com.velrodex.sms.avatar2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

public class AvatarLoader implements ModelLoader<AvatarKey, InputStream> {




    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(AvatarKey model, int width, int height, Options options) {


        // ObjectKey relies on the model's equals and hashCode, so requests whose AvatarKeys have
        // equal key strings share one cache entry.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new AvatarFetcher(model,width,height));
    }



    @Override
    public boolean handles(AvatarKey k) {
        // Accepts every AvatarKey, so Glide routes all such models to this loader.
        return true;
    }

    /**
     * Factory that creates {@link AvatarLoader}s.
     */
    public static final class AvatarLoaderFactory
            implements ModelLoaderFactory<AvatarKey, InputStream> {



        @Override
        public ModelLoader<AvatarKey, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Creates a fresh loader each time; it keeps no state, so teardown has nothing to
            // release.
            return new AvatarLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    private class AvatarFetcher implements DataFetcher<InputStream> {

        /**
         * Kept so that cleanup can close whatever stream loadData handed to Glide; it stays null
         * until loadData succeeds.
         */
        private InputStream stream;

        public  AvatarFetcher(AvatarKey k,int w,int h){

        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void cancel() {
            // Cancellation is not supported.
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                // Builds a bitmap with BitmapUtil.createColorBitmap and re-encodes it as a stream,
                // the form this loader declares in getDataClass.
                Bitmap bitmap=BitmapUtil.createColorBitmap(0,1,1);
                stream= BitmapUtil.toInputStream(bitmap);
                if(callback!=null){
                    callback.onDataReady(stream);
                }
            } catch (Exception e) {
                // Any exception from creating or encoding the bitmap is reported to Glide as a
                // failed load rather than being thrown.
                callback.onLoadFailed(e);
                 }
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Tells Glide the data was produced locally, which Glide takes into account for
            // caching decisions.
            return DataSource.LOCAL;
        }
    }



}
