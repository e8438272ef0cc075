/*
 * Declares private fields for a layout, a container, a close button, an ad unit id, a height and a
 * label, with no constructor or methods.
 */
package com.velrodex.sms.adconfig;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Ad view for displaying MoPub.
 */
public class ConversationMopubView {
    private static final String TAG = "HcConversationMopubView";
    private LinearLayout adLayout;
    private RelativeLayout container;
    private ImageView closeButton;
    private String adUnitId;
    private int height;
    private String label;


}
