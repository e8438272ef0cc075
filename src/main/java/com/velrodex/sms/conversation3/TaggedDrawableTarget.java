package com.velrodex.sms.conversation3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Before a and g reach the base class, checks that the view's tag under tagKey still equals
 * requestTag. Otherwise the call is only logged.
 */
public abstract class TaggedDrawableTarget extends com.velrodex.sms.p9.j<Drawable> {
    private final Integer tagKey;
    private final String requestTag;

    public TaggedDrawableTarget(ImageView view, Integer tagKey, String defaultRequestTag) {
        super(view);
        // A later target built on the same view overwrites this tag, which makes this target's a
        // and g calls skip the base class.
        view.setTag(tagKey, defaultRequestTag);
        this.tagKey = tagKey;
        this.requestTag = defaultRequestTag;
    }

    @Override
    public void a(Drawable drawable) {
        // requestTag must not be null, or this equals call throws.
        if (requestTag.equals(getView().getTag(tagKey))) {
            super.a(drawable);
        } else {
            AppLog.logDefault("HcImageViewTarget", "setDrawable： " + requestTag + " id: " + getView().getTag(tagKey));
        }
    }


    @Override
    public void g(@Nullable Drawable placeholder) {
        if (requestTag.equals(getView().getTag(tagKey))) {
            super.g(placeholder);
        } else {
            AppLog.logDefault("HcImageViewTarget", "onLoadStarted： " + requestTag + " id: " + getView().getTag(tagKey));
        }
    }

    @Override
    public void j(@Nullable Drawable drawable) {
        super.j(drawable);

    }

    public String getRequestTag() {
        return requestTag;
    }

    protected abstract void onDrawableReady(@NonNull Drawable drawable);

    @Override
    public void l(@NonNull Drawable drawable, @Nullable com.velrodex.sms.q9.f<? super Drawable> transition) {
        super.l(drawable, transition);
        // onDrawableReady runs only after the base class call returns.
        onDrawableReady(drawable);
    }




    @Override
    public void u(Drawable resource) {
        getView().setImageDrawable(resource);
    }}
