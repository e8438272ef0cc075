/*
 * Routes post() through ViewCompat.postOnAnimation, so each posted action runs on the view's next
 * animation frame.
 */
package com.velrodex.sms.compat16;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.velrodex.sms.viewcompat2.ScrollCompatView;

public class AnimationPostHelper extends ScrollCompatView {


    public AnimationPostHelper(View view) {
        super(view);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void post(Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }


}
