/*
 * Static helpers that build GET URLs from one base address and queue them on the shared
 * HttpClient2 instance. On success, each helper passes the request's raw result to the caller's
 * ResultCallback. On failure it only logs the request, and the callback is never invoked. Every
 * query with parameters fixes the area to DEFAULT_AREA, and paging is given as start and end
 * values that are added to the URL unchanged.
 */
package com.velrodex.sms.greet.api;

import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.net.HttpCallback;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.ui.base.AppLog;

public class GreetApi {

    public static final String DEFAULT_AREA = "en";
    public static final String BASE_URL = "https://mservices.appvendor.example/resources/";
    public static final String LIST_PATH = "hctcsn";
    public static final String CATEGORY_PATH = "hctcn";
    public static final String SEARCH_PATH = "hctsn";

    /**
     * The three endpoints are built once from BASE_URL and the path constants above.
     */
    public static final String LIST_URL = BASE_URL + LIST_PATH;
    public static final String CATEGORY_URL = BASE_URL + CATEGORY_PATH;
    public static final String SEARCH_URL = BASE_URL + SEARCH_PATH;

    /**
     * Takes no parameters and requests LIST_URL as it is.
     */
    public static void fetchList(RemoteApi.ResultCallback callback) {
        HttpRequest req = null;
        String url = LIST_URL;
        req = HttpRequest.newBuilder().url(url).build();
        HttpClient2.getInstance().enqueue(req, new HttpCallback() {

            @Override
            public void onFailure(HttpRequest request) {
                // A failure is only logged under the tag "TAG"; callers get no callback and must
                // not wait for one.
                AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
            }

            @Override
            public void onSuccess(HttpRequest request) {
                callback.onResult(request.getResult());
            }
        });
    }

    /**
     * Queries the search endpoint by category and range, e.g. category "x", start 0, end 20 gives
     * SEARCH_URL + "?area=en&category=x&start=0&end=20".
     */
    public static void fetchCategoryPage(String category, int start, int end,
            RemoteApi.ResultCallback callback) {
        HttpRequest req = null;
        String url =  SEARCH_URL + "?area=" + DEFAULT_AREA + "&category=" + category
                + "&start=" + start + "&end=" + end;
        req = HttpRequest.newBuilder().url(url).build();
        HttpClient2.getInstance().enqueue(req, new HttpCallback() {

            @Override
            public void onFailure(HttpRequest request) {
                AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
            }

            @Override
            public void onSuccess(HttpRequest request) {
                callback.onResult(request.getResult());
            }
        });
    }

    /**
     * Queries the category endpoint for one category, with no range.
     */
    public static void fetchCategory(String category, RemoteApi.ResultCallback callback) {
        HttpRequest req = null;
        String url = CATEGORY_URL + "?area=" + DEFAULT_AREA + "&category=" + category;
        req = HttpRequest.newBuilder().url(url).build();
        HttpClient2.getInstance().enqueue(req, new HttpCallback() {

            @Override
            public void onFailure(HttpRequest request) {
                AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
            }

            @Override
            public void onSuccess(HttpRequest request) {
                callback.onResult(request.getResult());
            }
        });
    }

    /**
     * Queries the search endpoint by keyword over the range from start to end.
     */
    public static void searchPage(String keyword, int start, int end, RemoteApi.ResultCallback callback) {

        HttpRequest req = null;
        String url = SEARCH_URL + "?area="+ DEFAULT_AREA + "&search=" + keyword+ "&start=" + start+ "&end="+end;

        req = HttpRequest.newBuilder().url(url).build();
        HttpClient2.getInstance().enqueue(req, new HttpCallback() {

            @Override
            public void onFailure(HttpRequest request) {
                AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
            }

            @Override
            public void onSuccess(HttpRequest request) {
                callback.onResult(request.getResult());
            }
        });

    }
    /**
     * Sends the keyword to the category endpoint with no range, unlike searchPage.
     */
    public static void search(String keyword , RemoteApi.ResultCallback callback) {
        HttpRequest req = null;
        String url = CATEGORY_URL + "?area="+DEFAULT_AREA + "&search=" + keyword;
        req = HttpRequest.newBuilder().url(url).build();
        HttpClient2.getInstance().enqueue(req, new HttpCallback() {

            @Override
            public void onFailure(HttpRequest request) {
                AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
            }

            @Override
            public void onSuccess(HttpRequest request) {
                callback.onResult(request.getResult());
            }
        });

    }
}
