/*
 * Hosts one web page in a fragment, fetched with a POST and no caching. The url travels in the
 * argument bundle so it survives re-creation, and the view is built once and reused. A
 * WebViewClient re-checks each navigation against isPageOrigin, switching JavaScript and the
 * bridge object on or off to match, and swaps the progress bar for the scroll view once loading
 * finishes or fails.
 */
package com.velrodex.sms.backup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrodex.sms.activity.WebAppBridge;
import com.velrodex.sms.fragments.BaseSupportFragment;
import com.velrodex.sms.res.ResourceIds;

/**
 * Shows the page at url in a WebView. JavaScript and the "hc" JavaScript bridge are exposed only to
 * pages with the same scheme and host as url.
 */
@SuppressLint("NewApi")
public class WebPageFragment extends BaseSupportFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View contentView;

	/**
	 * Empty until newInstance or onCreate sets it; every navigation is compared against it.
	 */
	public String url="";
	private WebAppBridge jsBridge;
	private WebView webView;
	private ProgressBar progressBar;
	private ScrollView scrollView;
 
	
	public static WebPageFragment newInstance(String url) {
		WebPageFragment fragment = new WebPageFragment();
		// Also put into the arguments, since a fragment re-created by the system gets only its
		// bundle, from which onCreate reads url back.
		fragment.url=url;
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	public WebPageFragment() {
	
	};

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

    @Override
	public void onActivityResult( int requestCode,  int resultCode,  Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Keeps the current field if the key is missing.
			url = getArguments().getString("url", url);
		}
		
	}


	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and the page loaded only the first time; later calls return the
		// same view with its page.
		if (contentView == null) {
			
			contentView = inflater.inflate(ResourceIds.layout.web_exercise, container,false);
			((FrameLayout)contentView.findViewById(ResourceIds.id.collapContainter)).setVisibility(View.GONE);
		    this.progressBar=(ProgressBar)contentView.findViewById(ResourceIds.id.web_progressbar);
		    this.scrollView=(ScrollView)contentView.findViewById(ResourceIds.id.scrollView);
			webView = (WebView) contentView.findViewById(ResourceIds.id.webview);
			webView.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon)
	            {
	                super.onPageStarted(view, url, favicon);
					// Every page that starts, also one reached through the history, runs
					// JavaScript only when it is same-origin.
					view.getSettings().setJavaScriptEnabled(isPageOrigin(url));
	            }
	            @Override
	            public void onPageFinished(WebView view, String url)
	            {
	                super.onPageFinished(view, url);
          
	                // The scroll view appears when a page finishes; the progress bar hides both
	                // here and on an error.
	                WebPageFragment.this.scrollView.setVisibility(View.VISIBLE);
					WebPageFragment.this.progressBar.setVisibility(View.GONE);
	            }
	            @Override
	            public void onReceivedError(WebView view, WebResourceRequest request,
	                    WebResourceError error)
	            {
	                super.onReceivedError(view, request, error);
					WebPageFragment.this.progressBar.setVisibility(View.GONE);
	            }
	            @Override
	            public boolean shouldOverrideUrlLoading( WebView view, String urlNewString) {
					// Before each link navigation, the bridge is attached for same-origin targets and
					// removed for any other target.
					if (isPageOrigin(urlNewString)) {
						view.addJavascriptInterface(jsBridge, "hc");
					} else {
						view.removeJavascriptInterface("hc");
					}
					view.loadUrl(urlNewString);
					return false;
				}
	        });
			
			WebSettings webSettings = webView.getSettings();
			// JavaScript starts on for the first load; onPageStarted then sets it for each page.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Built once and reused whenever shouldOverrideUrlLoading attaches it again.
			jsBridge = new WebAppBridge(getActivity(), webView);
			webView.addJavascriptInterface(jsBridge, "hc");
			// Loaded as a POST with no body.
			webView.postUrl(url, null);
			webView.clearCache(true);
		}

		return contentView;
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();

		
	}

	

	

	@Override
	public void onRefresh() {
		
	}

	private boolean isPageOrigin(String target) {
		return isPageOrigin(url, target);
	}

	/** Whether target has the scheme and host of the page at url, as isPageOrigin(target) tells for this page. */
	public static boolean isPageOrigin(String url, String target) {
		// A null on either side never matches.
		if (url == null || target == null) {
			return false;
		}
		// Both checks ignore case, so a target whose host differs only in letter case matches, one
		// differing only in scheme, such as http against https, does not, and a relative target
		// has no host and never matches; a page url without host or scheme matches nothing.
		Uri page = Uri.parse(url);
		Uri next = Uri.parse(target);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(next.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(next.getScheme());
	}

}
