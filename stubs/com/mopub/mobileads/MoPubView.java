/*
 * Stand-in for MoPub's banner view (com.mopub.mobileads, MoPub SDK), which is retired and served by
 * no registry this build reaches. Only the member the older main screen (ui.ConversationExList)
 * calls: no MoPub banner is ever loaded here, so destroy has nothing to release.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context) {
        super(context);
    }

    /** Releases the banner: removes what it shows. */
    public void destroy() {
        removeAllViews();
    }
}
