package com.velrodex.sms.catalog;

import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.net.HttpCallback;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Static catalog loaders; each sends one request through HttpClient2 and passes only the response
 * body to the callback.
 */
public class ResourceUrls {
	/**
	 * The URLs below are concatenated once at class initialization, so reassigning BASE_URL later
	 * leaves them unchanged. LIST_URL, for example, becomes BASE_URL followed by "hcgs".
	 */
	public static String BASE_URL="https://service.example/resources/";
	public static String COLLECTIONS_URL = BASE_URL+"hcgcs";
	public static String CATEGORY_URL = BASE_URL+"hcgc";
	public static String LIST_URL = BASE_URL+"hcgs";
	public static String DETAIL_URL = BASE_URL+"hcg/";

	public static void loadNewest(int start, int end,RemoteApi.ResultCallback callback){
		String url = LIST_URL ;
		// start and end are sent as decimal strings exactly as given; no ordering or range check
		// happens here.
		HttpRequest request = HttpRequest.newRequest().setUrl(url).addParam("newest","1").addParam("start",String.valueOf(start)).addParam("end",String.valueOf(end)).build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				// On failure only a log line is written and the callback is never invoked, so a
				// caller waiting on a result gets nothing. The same holds in every loader here.
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}

	/**
	 * Sends the same newest flag as loadNewest, but to the category URL and without a range.
	 */
	public static void loadLatest(RemoteApi.ResultCallback callback){
		String url = CATEGORY_URL ;
		HttpRequest request = HttpRequest.newRequest().setUrl(url).addParam("newest","1").build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}

	/**
	 * Ranged variant of loadPopularAll, sent to the list URL.
	 */
	public static void loadPopular(int start, int end,RemoteApi.ResultCallback callback){
		String url = LIST_URL ;
		HttpRequest request = HttpRequest.newRequest().setUrl(url).addParam("popular","1").addParam("start",String.valueOf(start)).addParam("end",String.valueOf(end)).build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}

	public static void loadPopularAll(RemoteApi.ResultCallback callback){
		String url = CATEGORY_URL ;
		HttpRequest request = HttpRequest.newRequest().setUrl(url).addParam("popular","1").build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}

	/**
	 * The only loader that sends no parameters.
	 */
	public static void loadCollections(RemoteApi.ResultCallback callback){
		String url = COLLECTIONS_URL ;
		HttpRequest request = HttpRequest.newRequest().setUrl(url).build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}

	/**
	 * Filters the list URL by category id and range; loadCategory asks the category URL without a
	 * range.
	 */
	public static void loadCategoryRange(int category,int start, int end,RemoteApi.ResultCallback callback){
		String url = LIST_URL ;
		HttpRequest request = HttpRequest.newRequest().setUrl(url).addParam("category",String.valueOf(category)).addParam("start",String.valueOf(start)).addParam("end",String.valueOf(end)).build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}

	public static void loadCategory(int category,RemoteApi.ResultCallback callback){
		String url = CATEGORY_URL ;
		HttpRequest request = HttpRequest.newRequest().setUrl(url).addParam("category",String.valueOf(category)).build();
		HttpClient2.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request) {
				AppLog.logEverywhere("TAG", "get请求失败=" + request.toString());
			}

			@Override
			public void onSuccess(HttpRequest request) {
				callback.onResult(request.getBody());
			}
		});
	}
	

}
