package com.velrodex.sms.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * What a list shows while it has nothing: a hint image, or a spinner while it loads.
 */
public class EmptyStateView extends LinearLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private boolean imageVisible = true;

    public EmptyStateView(Context context) {
        this(context, null);
    }

    public EmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Centred in the height of the view, or at its top.
     */
    public void setIsVerticallyCentered(boolean centered) {
        setGravity(Gravity.CENTER_HORIZONTAL | (centered ? Gravity.CENTER_VERTICAL : Gravity.TOP));
    }

    public void setImageHint(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    public void setIsImageVisible(boolean visible) {
        imageVisible = visible;
        if (progressBar.getVisibility() != VISIBLE) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The spinner takes the place of the image until hideLoading.
     */
    public void showLoading() {
        imageView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
        imageView.setVisibility(imageVisible ? VISIBLE : GONE);
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void setEmptyVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showEmptyState() {
        setEmptyState(true);
    }

    public void showEmpty() {
        setEmptyState(true);
    }

    public void hideEmptyState() {
        setEmptyState(false);
    }

    /**
     * Shown, with the image, while the list is empty; hidden once it has items.
     */
    public void setEmptyState(boolean empty) {
        hideLoading();
        setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
