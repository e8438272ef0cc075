package com.velrodex.sms.conversation3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Before setDrawable and onLoadStarted reach the base class, checks that the view's tag under tagKey still equals
 * requestTag. Otherwise the call is only logged.
 */
public abstract class TaggedDrawableTarget extends com.bumptech.glide.request.target.ImageViewTarget<Drawable> {
    private final Integer tagKey;
    private final String requestTag;

    public TaggedDrawableTarget(ImageView view, Integer tagKey, String defaultRequestTag) {
        super(view);
        // A later target built on the same view overwrites this tag, which makes this target's setDrawable
        // and onLoadStarted calls skip the base class.
        view.setTag(tagKey, defaultRequestTag);
        this.tagKey = tagKey;
        this.requestTag = defaultRequestTag;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // requestTag must not be null, or this equals call throws.
        if (requestTag.equals(getView().getTag(tagKey))) {
            super.setDrawable(drawable);
        } else {
            AppLog.logDefault("HcImageViewTarget", "setDrawable： " + requestTag + " id: " + getView().getTag(tagKey));
        }
    }


    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        if (requestTag.equals(getView().getTag(tagKey))) {
            super.onLoadStarted(placeholder);
        } else {
            AppLog.logDefault("HcImageViewTarget", "onLoadStarted： " + requestTag + " id: " + getView().getTag(tagKey));
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);

    }

    public String getRequestTag() {
        return requestTag;
    }

    protected abstract void onDrawableReady(@NonNull Drawable drawable);

    @Override
    public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        // onDrawableReady runs only after the base class call returns.
        onDrawableReady(drawable);
    }




    @Override
    public void setResource(Drawable resource) {
        getView().setImageDrawable(resource);
    }}
