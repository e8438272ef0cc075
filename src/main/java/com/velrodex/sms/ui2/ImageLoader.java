/*
 * Loads images from URLs into ImageViews one download at a time. Display calls check the bitmap
 * cache, show a placeholder on a miss and queue an ImageTask; processQueue then starts a single
 * DownloadThread for the task at the head of the queue. The thread fetches the bytes over HTTP,
 * adding Digest credentials when auth is enabled, then decodes and rounds the bitmap. It posts
 * back through a Handler to onDownloadFinished, which caches, shows or refreshes the result,
 * clears busy and starts the next task. The shared instance comes from getInstance, and
 * setAppContext must run before avatar paths or authenticated downloads read appContext.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.RestClient;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {
	/**
	 * Decoded bitmaps by URL, filled only by useCache or adapter tasks; it is checked both before
	 * queuing and again before downloading.
	 */
	private HashMap<String, Bitmap> bitmapCache;
	/**
	 * Raw downloaded bytes by URL, kept only for useCache tasks so that decodeCachedBytes can
	 * decode them again.
	 */
	private HashMap<String, byte[]> dataCache;
	private Queue<ImageTask> taskQueue;
	/**
	 * The running download, or null; busy gating processQueue means at most one is started at a
	 * time.
	 */
	private DownloadThread loader;
	/**
	 * When true, each download adds Digest credentials; the avatar display methods switch it on
	 * through setAuthEnabled.
	 */
	private boolean useAuth = false;

	/**
	 * Shown instead of a failed download when set; if null, the view keeps its placeholder.
	 */
	private Bitmap errorBitmap;
	/**
	 * True from the moment a task leaves the queue until its cached bitmap is shown or its
	 * download finishes.
	 */
	private boolean busy;
	private static ImageLoader instance = null;
	private static Context appContext;
	/**
	 * Set only by displayWithContext; when not null, every finished download also sends a
	 * broadcast through it.
	 */
	private Context context;

	private ImageLoader() {
		bitmapCache = new HashMap<String, Bitmap>();
		dataCache = new HashMap<String, byte[]>();
		taskQueue = new LinkedList<ImageTask>();
		busy = false;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

	/**
	 * Acts only when idle: it takes the head task, shows a cache hit at once and moves on to the
	 * next task, or else starts a download and waits for onDownloadFinished.
	 */
	private void processQueue() {
		
		Iterator<ImageTask> i = taskQueue.iterator();
		if (!busy && i.hasNext()) // if were not busy and we have a task
		{
			busy = true;
			ImageTask task = i.next();
			i.remove();
			// An earlier useCache or adapter task with the same url may have filled the cache since
			// this one was queued.
			if (bitmapCache.get(task.url) != null) {
				if (task.view != null)
					task.showBitmap(bitmapCache.get(task.url));
				// Busy must be cleared before recursing so the next task can start; a run of
				// cached tasks drains in one call chain.
				busy = false;
				processQueue();
			} else {
				loader = new DownloadThread(task);
				loader.start();
			}	
		} 
	}

	/**
	 * Runs through the Handler after each download, including failed or cancelled ones, and is
	 * what keeps the queue moving.
	 */
	private void onDownloadFinished() {
		
		if (loader != null) {
			ImageTask task = loader.task;
			if (task.bitmap != null) {
				// useCache tasks keep their bitmap and bytes, and adapter tasks keep their bitmap so
				// the refresh finds it. Others are shown once and then dropped.
				if (task.useCache || task.adapter != null) {
					bitmapCache.put(task.url, task.bitmap);
					if (task.useCache)
						dataCache.put(task.url, task.data);
				}
				
				if (task.view != null) {
					
					// Adapter tasks leave the view alone and have the adapter rebind its rows
					// instead.
					if (task.adapter != null) {
						
						AppLog.logMessage("", "notify dataset changed...");
						task.adapter.notifyDataSetChanged();
					} else {
						
						Object tag = task.view.getTag();
						if(tag != null) {
							String savedUrl = (String) tag;
							if(!TextUtils.isEmpty(savedUrl)) {
								AppLog.logMessage("", "savedurl:"+savedUrl+" group url:"+task.url);
								if(savedUrl.equalsIgnoreCase(task.url)) {
									AppLog.logMessage("", "url is same");
									task.show();
								} else { 	
									AppLog.logMessage("", "url is not same");
								}
							} else {
								task.show();
							}
						} else {
							task.show();
						}
					}
				}
			} else if (errorBitmap != null) {
				if (task.view != null)
					task.showBitmap(errorBitmap);
			}
		}
		
		// Cleared even when loader was already null, for example after cancelAll, so the next
		// queued task can start.
		loader = null;
		busy = false;
		processQueue();
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * The running thread still finishes and posts its callback; it then finds loader null, so it
	 * only clears busy and continues with the queue.
	 */
	public void cancelAll() {
		clearQueue();
		if (loader != null) {
			loader.shutdownClient();
			loader = null;
		}
	}

	/**
	 * Recycles every cached bitmap before both maps are replaced, so views still showing those
	 * bitmaps must be given new ones before they draw.
	 */
	public void clearCache() {
		AppLog.logMessage("", "clear cache,set bitmap recycled");
		if (bitmapCache != null) {
			Collection<Bitmap> bs = bitmapCache.values();
			if(bs != null) {
				Iterator<Bitmap> i = bs.iterator();
				if (i != null) {
					while (i.hasNext()) {
						Bitmap b = i.next();
						if (b != null && !b.isRecycled()) {
							AppLog.logMessage("", "recycle bitmap....");
							b.recycle();
						}
					}
				}
			}
		}
		bitmapCache = new HashMap<String, Bitmap>();
		if (dataCache != null) {
			dataCache.clear();
		}
		dataCache = new HashMap<String, byte[]>();
	}

	/**
	 * Only the pending tasks are dropped; a download already running still completes.
	 */
	public void clearQueue() {
		taskQueue = new LinkedList<ImageTask>();
	}

	public Bitmap getCachedBitmap(String url) {
		return bitmapCache.get(url);
	}
	/**
	 * Returns null when no bytes were stored for the URL, which is the case for any URL not loaded
	 * with useCache.
	 */
	public Bitmap decodeCachedBytes(String url) {
		Bitmap bitmap = null;
		byte[] datas = dataCache.get(url);
		if (datas != null && datas.length > 0)
			bitmap = BitmapLoader.decode(datas, AppUtils.getRetryCount()
					, AppUtils.getScreenArea());
		return bitmap;
	}
	
	/**
	 * Stores the context used for the finish broadcast, then displays the image as a foreground
	 * image.
	 */
	public void displayWithContext(Context context,ImageView view, String url, boolean useCache, BaseAdapter a, int width, int height) {
		this.context = context;
		displayImage(view, url, useCache, false, null, a, width,height);
	}
	
	public void display(ImageView view, String url, BaseAdapter a, int width, int height) {
		displayImage(view, url, false, false, null, a, width,height);
	}

	public void displayFlagged(ImageView view, String url, boolean multiSim, BaseAdapter a, int width, int height) {
		displayImage(view, url, multiSim, false, null, a, width,height);
	}
	
	
	/**
	 * An empty URL shows the placeholder and tags the view with a fixed string, which a download
	 * later finishing for this view is compared against. Avatar paths load synchronously from
	 * local storage.
	 */
	public void displayImage(ImageView view, String url, boolean useCache,
			boolean asBackground, Drawable placeholder, BaseAdapter a, int width, int height) {
		
		if (view == null)
			return;
		if(TextUtils.isEmpty(url)) {
			view.setTag("test");
    		if(asBackground) {
    			view.setBackgroundDrawable(null);
    			view.setBackgroundDrawable(placeholder);
    		} else {
    			view.setImageBitmap(null);
    			view.setImageDrawable(placeholder);
    		}
			return;
		} else if(url.contains("/velrodex/.avatars/")) {
			// Locally stored avatars are loaded directly, not downloaded
    		if(asBackground) {
    			view.setBackgroundDrawable(null);
    			view.setBackgroundDrawable(new BitmapDrawable(AppUtils.toRoundedBitmap(AccountUtil.getAvatarBitmap(appContext, url))));
    		} else {
    			view.setImageBitmap(null);
    			Bitmap b = AppUtils.toRoundedBitmap(AccountUtil.getAvatarBitmap(appContext, url));
    			view.setImageBitmap(b);
    		}
    		return;
    	}
		// A cache hit is shown synchronously; a miss shows the placeholder now and queues a
		// download that replaces it later.
		if (bitmapCache.get(url) != null) {
			AppLog.logMessage("", "cache not null");
			if (asBackground) {
				view.setBackgroundDrawable(new BitmapDrawable(bitmapCache
						.get(url)));
			} else {
				view.setImageBitmap(bitmapCache.get(url));
			}
		} else {	
			if (asBackground) {
				view.setBackgroundDrawable(placeholder);
			} else {
				view.setImageDrawable(placeholder);
			}
			enqueue(view, url, useCache, asBackground, a, width,height);
		}
	}

	/**
	 * Switches on authenticated downloads for this request and all later ones, then shows the
	 * image as a background with useCache true and the skin head placeholder.
	 */
	public void displayAvatarImage(ImageView view, String url, BaseAdapter a, int width, int height) {
		setAuthEnabled(true);
		displayImage(view, url, true, true, AppUtils.getSkinDrawable("ic_head"),a,width, height);
		AppLog.logMessage("", "ImageView:"+view+"\nurl:"+url);
	}

	public void displayAvatarBackground(ImageView view, String url, BaseAdapter a, int width, int height) {
		setAuthEnabled(true);
		displayImage(view, url, false, true, AppUtils.getSkinDrawable("ic_head"),a,width, height);
	}

	/**
	 * Skips duplicates: with a view, a queued task for the same view and URL; without one, any
	 * queued task for that URL. ProcessQueue runs either way, so an idle loader starts.
	 */
	public void enqueue(ImageView view, String url,
			boolean useCache, boolean asBackground, BaseAdapter a, int width, int height) {
		Iterator<ImageTask> i = taskQueue.iterator();
		boolean found = false;
		if (view != null) {
			while (i.hasNext()) {
				ImageTask task = i.next();
				if (task.view.equals(view) && url.equals(task.url)) {
					AppLog.logMessage("", "already in queue");
					found = true;
				}
			}
		} else if (url != null) {
			while (i.hasNext()) {
				ImageTask task = i.next();
				if (task.url.equals(url)) {

					found = true;
				}
			}
		}

		if (!found) {
			taskQueue.add(new ImageTask(view, url, null, useCache,
					asBackground, a, width, height));
		}
		processQueue();
	}

	public void setAuthEnabled(boolean enabled) {
		useAuth = enabled;		
	}
	
	public void setErrorBitmap(Bitmap errorBitmap) {
		this.errorBitmap = errorBitmap;
	}

	/**
	 * One request: the target view, its URL and display mode, plus the bitmap and raw bytes the
	 * download fills in.
	 */
	private class ImageTask {
		public ImageView view;
		public String url;
		public Bitmap bitmap;
		public byte[] data;
		public boolean useCache;
		public boolean asBackground;
		public BaseAdapter adapter;
		public Uri uri;
		public int attempts = 0;
		public int width;
		public int height;

		public ImageTask(ImageView view, String url, Bitmap bitmap,
				boolean useCache, boolean asBackground, BaseAdapter a, int width, int height) {
			this.view = view;
			this.url = url;
			this.bitmap = bitmap;
			this.useCache = useCache;
			this.asBackground = asBackground;
			this.adapter = a;
			this.width = width;
			this.height = height;
		}

		public void show() {
			if (asBackground) {
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				view.setImageBitmap(bitmap);
			}
		}

		/**
		 * Like show, but for a bitmap from the cache or the error bitmap rather than the task's
		 * own.
		 */
		public void showBitmap(Bitmap b) {
			if (asBackground) {
				view.setBackgroundDrawable(new BitmapDrawable(b));
			} else {
				view.setImageBitmap(b);
			}
		}
	}

	/**
	 * The Handler is created when the thread object is constructed in processQueue, so
	 * finishRunnable runs on that caller's thread.
	 */
	private class DownloadThread extends Thread {

		final Handler handler = new Handler();
		public ImageTask task;
		private DefaultHttpClient httpClient;

		public DownloadThread(ImageTask task) {
			this.task = task;
		}

		public void shutdownClient() {
			
			if (httpClient != null) {
				
				httpClient.getConnectionManager().shutdown();
			}
		}
		@Override
		public void run() {
			httpClient = null;
			InputStream inputStream = null;
			try {
				URL url = null;
				HttpGet getRequest = null;

				// A bad URI leaves getRequest null, so execute throws into the outer catch and the
				// task finishes without a bitmap.
				try {
					url = new URL(task.url);
					AppLog.logMessage("", "url:" + url.toString());
					getRequest = new HttpGet(url.toURI());
				} catch (URISyntaxException e) {
					AppLog.logMessage("", e.toString());
				}

				httpClient = new DefaultHttpClient();

				// The credentials are scoped to RestClient's host, port and realm, so they answer
				// only that server's challenges.
				if (useAuth) {
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(RestClient.apiHost,
									RestClient.httpsPort, RestClient.authRealm),
							new UsernamePasswordCredentials(AppPrefs
									.getTextWithDefault(appContext),
									AppPrefs.getAccountName2(appContext)));
				}

				List<String> authpref = new ArrayList<String>();
				authpref.add(AuthPolicy.DIGEST);
				httpClient.getParams().setParameter(AuthPolicy.DIGEST,
						authpref);

				HttpResponse response = httpClient.execute(getRequest);

				HttpEntity entity = response.getEntity();
				// The whole response body is buffered in memory before its bytes are read.
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(
						entity);
				inputStream = bufferedEntity.getContent();

				task.data = AppUtils.readStreamBytes(inputStream);
				if (task.data != null) {
					try {
						AppLog.logMessage("", "create thumbnail bitmap");
						// Decoded to the task's width and height, then rounded; an
						// OutOfMemoryError leaves bitmap null, which onDownloadFinished treats as
						// a failure.
						Bitmap decodeD = BitmapLoader.decode(task.data, task.width, task.height);		
						task.bitmap = AppUtils.toRoundedBitmap(decodeD);
					} catch (OutOfMemoryError e) {
						AppLog.logMessage("",
								"found a out of memory when load image");
						task.bitmap = null;
					}
				} else {
					task.bitmap = null;
				}

				httpClient = null;

			} catch (Exception e) {
				AppLog.logMessage("", e.toString());
			}

			// Cleanup and the post run after both success and caught exceptions, so each started
			// task reaches onDownloadFinished.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					AppLog.logMessage("", e.toString());
				}
			}

			shutdownClient();
			httpClient = null;

			handler.post(finishRunnable);
			return;
		}

		/**
		 * After onDownloadFinished, if displayWithContext stored a context, it broadcasts the task
		 * URL with the package set by AppUtils.setVelrodexPackage.
		 */
		final Runnable finishRunnable = new Runnable() {
			@Override
			public void run() {

				onDownloadFinished();
				if(context != null) {
					Intent i = new Intent("MyThemesReceiver_Action");
	        		i.putExtra("url", task.url);
	        		AppUtils.setVelrodexPackage(i);
	        		context.sendBroadcast(i);
				}
				
			}
		};
	}

}
