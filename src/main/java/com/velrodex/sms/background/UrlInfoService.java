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
import com.velrodex.sms.model.UrlInfo;
import com.velrodex.sms.preview.UrlThumbnailHelper;

import java.io.IOException;
import java.util.AbstractCollection;

/**
 * Fetches the title, description and preview image of a link and stores them
 * with the message that contains the link.
 */
public class UrlInfoService extends IntentService {
	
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
     * Never returns null. If anything throws, the returned UrlInfo is one on which no setter has
     * been called.
     */
    public UrlInfo fetchUrlInfo(String url) {
        com.velrodex.sms.u80.a.e response;
        UrlInfo urlInfo = new UrlInfo();
        com.velrodex.sms.x80.g document = null;
        try {
            response = com.velrodex.sms.u80.c.d(url)
                    .w(USER_AGENT)
                    .d(10000)
                    .a(true)
                    .execute();

            document = response.parse();

            AbstractCollection<com.velrodex.sms.x80.i> metas = document.R1("meta");

            String refreshTarget = null;
            for (com.velrodex.sms.x80.i meta : metas) {
                if ("refresh".equalsIgnoreCase(meta.j("http-equiv"))) {
                    String[] content = meta.j("content").split(";");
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

            // At most one redirect is followed. Replacing metas makes the description and og:image
            // lookups below read the target page.
            if (!TextUtils.isEmpty(refreshTarget)) {
                response = com.velrodex.sms.u80.c.d(refreshTarget)
                        .w(USER_AGENT)
                        .d(10000)
                        .a(true)
                        .execute();
                document = response.parse();
                metas = document.R1("meta");
            }

            String title = document.o2().l1("title").V();

            String description = null;
            // The first meta named description wins.
            for (com.velrodex.sms.x80.i meta : metas) {
                if ("description".equalsIgnoreCase(meta.j("name"))) {
                    description = meta.j("content");
                    break;
                }
            }


            AbstractCollection<com.velrodex.sms.x80.i> links = document.o2().R1("link");
            String previewImgUrl = null;
            // Preview image sources are tried in this order: og:image, then the shortcut icon
            // link, then the first img element, then UrlThumbnailHelper.
            for (com.velrodex.sms.x80.i meta : metas) {
                if ("og:image".equalsIgnoreCase(meta.j("property"))) {
                    previewImgUrl = meta.j("content");
                    previewImgUrl = absoluteUrl(response, previewImgUrl);
                    break;
                }
            }

            if (TextUtils.isEmpty(previewImgUrl)) {
                for (com.velrodex.sms.x80.i link : links) {
                    if ("shortcut icon".equalsIgnoreCase(link.j("rel"))) {
                        previewImgUrl = link.j("href");
                        previewImgUrl = absoluteUrl(response, previewImgUrl);
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(previewImgUrl)) {
                com.velrodex.sms.a90.c imgs = document.l1("img");

                if (imgs.size() > 0) {
                    // This value is taken from "abs:src" and is not passed through absoluteUrl.
                    previewImgUrl = imgs.get(0).j("abs:src");
                }
            }

            urlInfo.setTitle(title);
            urlInfo.setUrl(url);
            urlInfo.setDescription(description);
            if (TextUtils.isEmpty(previewImgUrl)) {
            	 // The thumbnail is looked up for the original url, not for the redirect target.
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

    public String absoluteUrl(com.velrodex.sms.u80.a.e response, String url) {
        if (!(url.toLowerCase().startsWith("http"))) {
            if (url.toLowerCase().startsWith("//")) {
                String scheme = response.x().getProtocol();
                url = scheme + ":" + url;
            } else {
                String baseUrl = response.x().getProtocol()
                        + "://"
                        + response.x().getAuthority();
                // Only spaces are removed. No other characters are encoded.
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
    	long mid = intent.getLongExtra("mid", 0L);
    	// cid is read as an int extra and widened to long.
    	long cid = intent.getIntExtra("cid", 0);
    	boolean isPrivacy = intent.getBooleanExtra("isPrivacy", false);
        String url = intent.getStringExtra("url");
        UrlInfo urlInfo = fetchUrlInfo(url);

        // Always true, so a failed fetch still writes the toString of an empty UrlInfo.
        if (urlInfo != null) {
            ContentValues values = new ContentValues();
            
            
            int result = -1;
            if(isPrivacy){
        	    values.put(PrivacyDatabaseHelper.MessageColumns.URL_VIEW, urlInfo.toString());            
                result = context.getContentResolver().update(PrivacyProvider.MESSAGE_URI, values, BaseColumns._ID + "=" + mid, null);
            }else{
            	// For ordinary messages the result is stored in the column named MESSAGE_SENDER,
            	// on the row addressed by the id appended to MESSAGES_URI.
            	values.put(MessageDatabaseHelper2.MessageColumns.MESSAGE_SENDER, urlInfo.toString());
            	Uri rowUri = ContentUris.withAppendedId(MessageProvider.MESSAGES_URI,mid);
            	 result = context.getContentResolver().update(rowUri, values, null, null);
            }
            // The conversation is notified only when a row changed. Both the privacy and the
            // ordinary path notify through MessageProvider.
            if(result>0){
            	MessageProvider.notifyConversationChanged(cid+"");
            } 
        }
    }
}
