package com.velrodex.sms.ui.base;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream of an ImageRequest for StreamModelLoader: the local file when it has a path,
 * else the remote address through Glide's own HTTP fetcher.
 */
public class ModelInputStreamFetcher implements DataFetcher<InputStream> {
    private final ImageRequest model;
    private HttpUrlFetcher urlFetcher;
    private InputStream stream;

    public ModelInputStreamFetcher(ImageRequest model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        if (model.path != null) {
            try {
                stream = new FileInputStream(model.path);
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
            return;
        }
        if (model.url == null) {
            callback.onLoadFailed(new IOException("ImageRequest has neither path nor url"));
            return;
        }
        urlFetcher = new HttpUrlFetcher(new GlideUrl(model.url), 2500);
        urlFetcher.loadData(priority, callback);
    }

    @Override
    public void cleanup() {
        if (urlFetcher != null) {
            urlFetcher.cleanup();
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {
        if (urlFetcher != null) {
            urlFetcher.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return model.path != null ? DataSource.LOCAL : DataSource.REMOTE;
    }
}
