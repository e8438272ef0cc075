/*
 * Builds a link preview for one message and stores it. onHandleIntent reads the message id,
 * conversation id, privacy flag and URL from the intent. fetchUrlInfo downloads the page with
 * Jsoup and extracts a title, a description and a preview image URL. The string form of that
 * result is written to the message row through a content provider. absoluteUrl expands relative
 * links against the address the page was finally served from. A conversation change is broadcast
 * only when the update touched a row.
 */
package com.velrodex.sms.background;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.msgitem.UrlPreviewInfo;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import com.velrodex.sms.preview.UrlThumbnailHelper;

import java.io.IOException;
import java.util.AbstractCollection;

/**
 * Fetches the title, description and preview image of a link and stores them
 * with the message that contains the link.
 */
public class UrlInfoService extends IntentService {
	
    /**
     * Set to the service itself in onCreate and used for its content resolver.
     */
    Context context;

    // UA of a typical iPhone browser.
    private static final String USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 12_1_4 " +
            "like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/16D57 Version/12.0 " +
            "Safari/604.1";
    private static final String TAG = "RequestUrlInfoService";

    public UrlInfoService() {
        super("RequestUrlInfoService");
    }

    /**
     * Never returns null. On any exception the error is logged and the returned object has none of
     * the setters applied, since they all run at the end of the try block. Redirects are followed
     * and each request has a 10 second timeout.
     */
    public UrlPreviewInfo fetchUrlInfo(String url) {
        Connection.Response response;
        UrlPreviewInfo urlInfo = new UrlPreviewInfo();
        Document document = null;
        try {
            response = Jsoup.connect(url)
                    .userAgent(USER_AGENT)
                    .timeout(10000)
                    .followRedirects(true)
                    .execute();

            document = response.parse();

            AbstractCollection<Element> metas = document.getElementsByTag("meta");

            // Handles an HTML meta refresh. The target is cut from the lowercased content, so for
            // content "0; URL=/Home" the part " url=/home" yields "/home", which absoluteUrl
            // expands. The break leaves only the inner loop, so the last refresh tag with a url
            // wins.
            String refreshTarget = null;
            for (Element meta : metas) {
                if ("refresh".equalsIgnoreCase(meta.attr("http-equiv"))) {
                    String[] content = meta.attr("content").split(";");
                    for (String part: content) {
                        String lowcase = part.toLowerCase();
                        int i = lowcase.indexOf("url=");
                        if (i >= 0) {
                            refreshTarget = absoluteUrl(response, lowcase.substring(i + 4));
                            break;
                        }
                    }
                }
            }

            // Only one refresh hop is taken. Afterwards response, document and metas all refer to
            // the new page, so later lookups and absoluteUrl use its address.
            if (!TextUtils.isEmpty(refreshTarget)) {
                response = Jsoup.connect(refreshTarget)
                        .userAgent(USER_AGENT)
                        .timeout(10000)
                        .followRedirects(true)
                        .execute();
                document = response.parse();
                metas = document.getElementsByTag("meta");
            }

            String title = document.head().select("title").text();

            // Only the first meta tag named description is used, matched case-insensitively.
            String description = null;
            for (Element meta : metas) {
                if ("description".equalsIgnoreCase(meta.attr("name"))) {
                    description = meta.attr("content");
                    break;
                }
            }


            AbstractCollection<Element> links = document.head().getElementsByTag("link");
            String previewImgUrl = null;
            // The preview image is tried in this order: og:image meta, shortcut icon link in the
            // head, first img element, then UrlThumbnailHelper for the requested URL.
            for (Element meta : metas) {
                if ("og:image".equalsIgnoreCase(meta.attr("property"))) {
                    previewImgUrl = meta.attr("content");
                    previewImgUrl = absoluteUrl(response, previewImgUrl);
                    break;
                }
            }

            if (TextUtils.isEmpty(previewImgUrl)) {
                for (Element link : links) {
                    if ("shortcut icon".equalsIgnoreCase(link.attr("rel"))) {
                        previewImgUrl = link.attr("href");
                        previewImgUrl = absoluteUrl(response, previewImgUrl);
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(previewImgUrl)) {
                Elements imgs = document.select("img");

                if (imgs.size() > 0) {
                    // abs:src asks Jsoup to resolve the src against the page's base URL.
                    previewImgUrl = imgs.get(0).attr("abs:src");
                }
            }

            urlInfo.setTitle(title);
            // The stored URL is the one requested, even when a refresh target was fetched.
            urlInfo.setUrl(url);
            urlInfo.setDescription(description);
            if (TextUtils.isEmpty(previewImgUrl)) {
            	 String thumbnail = UrlThumbnailHelper.getThumbnail(url);
            	 if (!TextUtils.isEmpty(thumbnail)) {
            		 previewImgUrl = thumbnail;
            	 }
            }
            urlInfo.setPreviewImgUrl(previewImgUrl);

        }  catch (IOException e) {
            AppLog.logEverywhere(TAG, e.getMessage());
        } catch (Exception e) {
            AppLog.logEverywhere(TAG, e.getMessage());
        }

        return urlInfo;
    }

    public String absoluteUrl(Connection.Response response, String url) {
        if (!(url.toLowerCase().startsWith("http"))) {
            if (url.toLowerCase().startsWith("//")) {
                String scheme = response.url().getProtocol();
                url = scheme + ":" + url;
            } else {
                String baseUrl = response.url().getProtocol()
                        + "://"
                        + response.url().getAuthority();
                // Spaces are removed only in this branch, after joining the base with the path.
                url = (baseUrl + url).replaceAll(" ", "");
            }
        }
        return url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (context == null) {
        	context = this;
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    	// mid defaults to 0; cid is read as an int extra and widened to long.
    	long mid = intent.getLongExtra("mid", 0L);
    	long cid = intent.getIntExtra("cid", 0);
    	boolean isPrivacy = intent.getBooleanExtra("isPrivacy", false);
        String url = intent.getStringExtra("url");
        UrlPreviewInfo urlInfo = fetchUrlInfo(url);

        if (urlInfo != null) {
            ContentValues values = new ContentValues();
            
            
            int result = -1;
            // A privacy message is updated through PrivacyProvider by an _id selection, and the
            // preview string goes into URL_VIEW.
            if(isPrivacy){
        	    values.put(PrivacyDatabaseHelper.MessageColumns.URL_VIEW, urlInfo.toString());            
                result = context.getContentResolver().update(PrivacyProvider.MESSAGE_URI, values, BaseColumns._ID + "=" + mid, null);
            }else{
            	// A normal message keeps the preview string in the MESSAGE_SENDER column of the
            	// row addressed by appending mid to MESSAGES_URI.
            	values.put(MessageDatabaseHelper2.GroupColumns.MESSAGE_SENDER, urlInfo.toString());
            	Uri rowUri = ContentUris.withAppendedId(MessageProvider.MESSAGES_URI,mid);
            	 result = context.getContentResolver().update(rowUri, values, null, null);
            }
            // For both stores the change is reported through MessageProvider for conversation cid.
            if(result>0){
            	MessageProvider.notifyConversationChanged(cid+"");
            } 
        }
    }
}
