/*
 * Stand-in for the Unsplash client of the Unsplash library (com.keenencharles:unsplash), which the app carries
 * under com.velrodex.sms.unsplash and which no registry this build reaches serves. Only the members the app
 * calls. Nothing is fetched: every request reports a "no network" error to its error callback on the main
 * thread, as the client does without a connection.
 */
package com.velrodex.sms.unsplash;

import android.os.Handler;
import android.os.Looper;

import com.keenencharles.unsplash.models.Collection;
import com.keenencharles.unsplash.models.Download;
import com.keenencharles.unsplash.models.Order;
import com.keenencharles.unsplash.models.Photo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UnsplashClient {
    private final PhotosService photos = new PhotosService();
    private final CollectionsService collections = new CollectionsService();

    public UnsplashClient(String clientId, String token) {
    }

    public PhotosService photos() {
        return photos;
    }

    public PhotosService getService() {
        return photos;
    }

    public CollectionsService collections() {
        return collections;
    }

    static void fail(final Function1<? super String, Unit> onError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError.invoke("no network");
            }
        });
    }

    public static class PhotosService {
        public void loadPhotos(Integer page, Integer perPage, Order order, Function1<? super List<Photo>, Unit> onComplete,
                               Function1<? super String, Unit> onError) {
            fail(onError);
        }

        public void getDownloadLink(String id, Function1<? super Download, Unit> onComplete,
                                    Function1<? super String, Unit> onError) {
            fail(onError);
        }
    }

    public static class CollectionsService {
        public void getCollections(Integer page, Integer perPage, Function1<? super List<Collection>, Unit> onComplete,
                                   Function1<? super String, Unit> onError) {
            fail(onError);
        }
    }
}
