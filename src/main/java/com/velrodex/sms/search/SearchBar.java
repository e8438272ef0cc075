package com.velrodex.sms.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bar above the home screen's conversation list; the home screen pads it below the status
 * bar and hands it to its pages through ConversationListFragment.SearchBarHost.
 */
public class SearchBar extends FrameLayout {
    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
