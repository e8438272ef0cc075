package com.velrodex.sms.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog over (almost) the whole screen with the given dialog theme: its width is a share of the
 * screen width in portrait and the whole width in landscape; its height the whole screen or the
 * content's.
 */
public class FullScreenDialog extends Dialog {
    private float widthRatio = 1f;
    private boolean fillHeight;
    private boolean portrait = true;

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Content from layoutId; fillHeight: take the whole screen height. */
    public void setContentLayout(int layoutId, boolean fillHeight) {
        setContentView(layoutId);
        this.fillHeight = fillHeight;
        applyWindowSize();
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        applyWindowSize();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        applyWindowSize();
    }

    private void applyWindowSize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = portrait ? (int) (metrics.widthPixels * widthRatio) : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, fillHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
