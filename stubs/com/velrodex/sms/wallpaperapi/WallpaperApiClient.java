/*
 * Stand-in for the Unsplash client of the Unsplash library (com.keenencharles:unsplash), which the app names
 * com.velrodex.sms.wallpaperapi.WallpaperApiClient and which no registry this build reaches serves. Only the
 * members the app calls. Nothing is fetched: every request reports a "no network" error to its error callback
 * on the main thread.
 */
package com.velrodex.sms.wallpaperapi;

import android.os.Handler;
import android.os.Looper;

import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.SearchResults;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WallpaperApiClient {
    private final PhotoListService photoListService = new PhotoListService();
    private final SearchService searchService = new SearchService();

    public WallpaperApiClient(String clientId, String token) {
    }

    public PhotoListService getPhotoListService() {
        return photoListService;
    }

    public SearchService getSearchService() {
        return searchService;
    }

    static void fail(final Function1<? super String, Unit> onError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError.invoke("no network");
            }
        });
    }

    public static class PhotoListService {
        public void getPhotos(String collectionId, Integer page, Integer perPage,
                              Function1<? super List<Photo>, Unit> onComplete, Function1<? super String, Unit> onError) {
            fail(onError);
        }
    }

    public static class SearchService {
        public void searchPhotos(String query, Integer page, Integer perPage, String collections, String orientation,
                                 String contentFilter, String color, Function1<? super SearchResults, Unit> onComplete,
                                 Function1<? super String, Unit> onError) {
            fail(onError);
        }
    }
}
