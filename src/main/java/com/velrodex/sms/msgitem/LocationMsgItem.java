/*
 * Shows a location message as a static map thumbnail with an optional place name, and opens a map
 * when the thumbnail is tapped. bindMsgItem inflates the layout and keeps the image and text
 * views. updateMsgItem needs those views: it builds the map URL from the item's latitude and
 * longitude strings and loads it with Glide. A tap first tries a geo: URI intent and falls back to
 * a maps search URL if starting that activity throws.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.ui2.LocationMapActivity;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;

import java.net.URLEncoder;

public class LocationMsgItem extends MsgItemView{
    /**
     * Both views are set in bindMsgItem and are null before it runs.
     */
    private ImageView imageView;
    private TextView addressView;

    public LocationMsgItem(Context context) {
        super(context);
    }

    public LocationMsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationMsgItem(Context context, MessageItem mmsMessageItem) {
        super(context, mmsMessageItem);
    }

    @Override
    public void bindMsgItem(MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        View view = LayoutInflater.from(context).inflate(LayoutRes2.msgitem_location,null);
        imageView = (ImageView) view.findViewById(IdRes.msgitem_location_iv);
        addressView = (TextView) view.findViewById(IdRes.msgitem_location_tv);
        addToBubble(view);
    }

    @Override
    public void updateMsgItem(final MessageItem mmsMessageItem) {
        super.updateMsgItem(mmsMessageItem);
        // The thumbnail is 120 x 86 units scaled by display density, truncated by the int cast. At
        // density 2.0 this gives 240 x 172 px.
        int width = (int) (120 * AppUtils.getDisplayDensity());
        int height = (int) (86 * AppUtils.getDisplayDensity());
        String url = null;
        // Both coordinates must be non-empty; otherwise url stays null and Glide shows only the
        // ic_map placeholder.
        if(!TextUtils.isEmpty(mmsMessageItem.latitude) && !TextUtils.isEmpty(mmsMessageItem.longitude)){
            url = AppUtils.getStaticMapUrl(width, height, Double.parseDouble(mmsMessageItem.latitude), Double.parseDouble(mmsMessageItem.longitude),0);
        }
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        // placeholder and centerCrop change this same options object, so their return values need
        // not be kept.
        options.placeholder(DrawableRes2.ic_map).centerCrop();
        Glide.with(context).load(url).apply(options).into(imageView);
    if(TextUtils.isEmpty(mmsMessageItem.locationName)){
        addressView.setVisibility(View.GONE);
        }else {
        addressView.setVisibility(View.VISIBLE);
        addressView.setText(mmsMessageItem.locationName);
    }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The coordinates go in both as the map point and as the q search query. With
                    // latitude 48.1 and longitude 11.5 the URI reads geo:48.1,11.5?q=48.1,11.5.
                    Uri gmmIntentUri = Uri.parse("geo:"+mmsMessageItem.latitude + "," + mmsMessageItem.longitude + "?q=" + mmsMessageItem.latitude + "," + mmsMessageItem.longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    context.startActivity(mapIntent);
                }catch (Exception e){
                    // Runs when the geo: attempt throws, for example when no app handles that
                    // scheme. URLEncoder turns the comma in the coordinate pair into %2C before it
                    // is appended to the search URL.
                    Uri gmmIntentUri = Uri.parse(LocationMapActivity.MAPS_SEARCH_URL+"?api=1&query="+ URLEncoder.encode(mmsMessageItem.latitude+","+mmsMessageItem.longitude));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    context.startActivity(mapIntent);
                }
            }
        });
    }
}
