/*
 * bindPreview is the single entry point and runs on each bind. It decides visibility, inflates the
 * card layout on first use, and picks a link from the rendered text's spans. It then either starts
 * UrlInfoService to fetch a preview or fills the card from cached JSON through UrlPreviewInfo.
 * Between calls the view keeps only the looked-up child views, the last link and the last preview
 * URL, and each bind overwrites them.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velrodex.sms.background.UrlInfoService;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageItem;

/**
 * Preview card for the first web link in a message, filled from the message's cached preview JSON.
 */
public class UrlPreviewView extends LinearLayout {
    public static String PREF_MESSAGE_URL_PREFIX = "pref_message_url_pre";

    LinearLayout previewLayout;
    ImageView previewImage;
    TextView titleView;
    TextView summaryView;
    TextView urlView;
    Context context;
    /**
     * The click listener reads this field at click time, so it opens whatever URL the latest bind
     * stored.
     */
    String previewUrl;
    String urlLink;

    /**
     * Only the XML-style constructor exists. The card's children are created later, inside
     * bindPreview.
     */
    public UrlPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * showUrlPreview is a boxed Boolean that is unboxed in the first test, so it must be non-null.
     */
    public void bindPreview(MessageItem msgItem, SpannableString contentStr, String dbStr, Boolean showUrlPreview, boolean cacheData) {
        // The whole view is hidden when previews are off or when parseUrlHeader returns true.
        if (showUrlPreview && !msgItem.parseUrlHeader()) {
            setVisibility(VISIBLE);
            // The card is inflated only when it is not already present, so rebinding a recycled
            // view does not add a second card.
            if (findViewById(ResourceIds.IdRes.url_link_preview_content_ly) == null)
                inflate(context, ResourceIds.LayoutRes2.url_link_preview, this);
            Linkify.TaggedClickableSpan[] links = contentStr.getSpans(0, contentStr.length(), Linkify.TaggedClickableSpan.class);
            previewLayout = findViewById(ResourceIds.IdRes.url_link_preview_content_ly);
            // Takes the first span whose LinkSpec type is 1. urlLink is a field, so it is cleared
            // first and stays empty when no span matches.
            urlLink = null;
            if (links != null && links.length > 0) {
                for (Linkify.TaggedClickableSpan link : links) {
                    // Tags are cast to LinkSpec, so every span of this type must carry a LinkSpec
                    // or null.
                    Linkify.LinkSpec linkSpec = (Linkify.LinkSpec) link.getTag();
                    if (linkSpec != null) {
                        if (linkSpec.type == 1) {
                            urlLink = linkSpec.url;
                            break;
                        }
                    }
                }
            }
            // The card stays hidden unless a cached preview with a URL is found. That covers
            // velrodex links, messages without a link, and the time while the service is still
            // fetching.
            previewLayout.setVisibility(GONE);
            if(msgItem.parseShareLink()) {
                return ;
            }
            if (TextUtils.isEmpty(urlLink))
                return;
            boolean isPrivacy = false;
            if (msgItem instanceof PrivacyMessageItem) {
                isPrivacy = true;
            }
            // The message's stored url view holds the cached preview JSON read back below.
            String cacheDataStr = msgItem.urlView;
            if (TextUtils.isEmpty(cacheDataStr)) {
                // no cached preview yet: let the service fetch the link information
                Intent urlIntent = new Intent(context, UrlInfoService.class);
                urlIntent.putExtra("mid", msgItem.getTimestamp());
                urlIntent.putExtra("cid", msgItem.cid);
                urlIntent.putExtra("url", urlLink);
                urlIntent.putExtra("isPrivacy", isPrivacy);
                // This bind leaves the card hidden. The card can only appear on a later bind that
                // finds cached data in urlView.
                context.startService(urlIntent);
            } else {
                // All four parts start hidden on every bind so content from an earlier message
                // never remains. Each part is shown only if its value is non-empty.
                previewImage = findViewById(ResourceIds.IdRes.url_link_preview_img);
                previewImage.setVisibility(GONE);
                titleView = findViewById(ResourceIds.IdRes.url_link_preview_title);
                titleView.setVisibility(GONE);
                summaryView = findViewById(ResourceIds.IdRes.url_link_preview_summary);
                summaryView.setVisibility(GONE);
                urlView = findViewById(ResourceIds.IdRes.url_link_preview_url);
                urlView.setVisibility(GONE);
                UrlPreviewInfo info = new UrlPreviewInfo(cacheDataStr);
                String title = info.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                    titleView.setVisibility(VISIBLE);
                }
                String summary = info.getDescription();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    summaryView.setVisibility(VISIBLE);
                }
                previewUrl = info.getUrl();
                // The card becomes visible only when the cached URL is non-empty. For example,
                // JSON with a title and an image but no url shows nothing.
                if (!TextUtils.isEmpty(previewUrl)) {
                    urlView.setText(previewUrl);
                    urlView.setVisibility(VISIBLE);
                    previewLayout.setVisibility(VISIBLE);
                    previewLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(previewUrl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(it);
                        }
                    });
                }
                String previewImgUrl = info.getPreviewImgUrl();
                if (!TextUtils.isEmpty(previewImgUrl)) {
                    previewImage.setVisibility(VISIBLE);
                    // The scale type is set before loading. The centerCrop request option crops
                    // the fetched image to the view's size, and the placeholder shows until the
                    // image loads.
                    previewImage.setScaleType(ImageView.ScaleType.CENTER);
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    options.placeholder(ResourceIds.DrawableRes2.ic_image_load).dontAnimate().centerCrop();
                    Glide.with(context).load(previewImgUrl).apply(options).into(previewImage);
                }
            }
        } else {
            // Hidden outright, so no inflation or service call happens.
            setVisibility(View.GONE);
        }
    }
}
