/*
 * Declares callbacks for setting, clearing and loading a bubble image, and for reporting when its
 * load starts, progresses or fails.
 */
package com.velrodex.sms.media2;

import android.net.Uri;
import android.widget.ImageView;

import com.velrodex.sms.audiomsg.AudioMessageView;

public interface BubbleImageCallback {
    void setBubbleImage(AudioMessageView mavi, Uri uri);

    void clearBubbleImage();

    void onLoadStart();

    void onLoadProgress(int progress);

    void loadBubbleImage(int drawid, Uri imgid, ImageView view);

    void onLoadFailed();
}
