/*
 * Subclasses the Glide RequestManager to narrow return types and to wrap default options. Builder
 * methods return GlideRequest and chaining methods return CustomRequestManager; every one but t
 * gets its value from the superclass and casts it, so each depends on the superclass producing
 * those types. s and A hold this object's monitor, the same one the synchronized X takes.
 */
package com.velrodex.sms.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.net.URL;

public class CustomRequestManager extends RequestManager {

    /**
     * Passes every argument to the superclass unchanged.
     */
    public CustomRequestManager(@NonNull Glide glide, @NonNull com.velrodex.sms.l9.e lifecycle, @NonNull com.velrodex.sms.l9.i treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void Z(@NonNull com.bumptech.glide.request.RequestOptions defaultOptions) {
      // Options that are already a PinyinDictionary go straight to the superclass so they are not
      // wrapped twice; any other options are first passed to b on a fresh PinyinDictionary.
      if(defaultOptions instanceof PinyinDictionary){
          super.Z(defaultOptions);
      }else{
          super.Z(new PinyinDictionary().b(defaultOptions));
      }
    }

    @NonNull
    @Override
    public CustomRequestManager r(com.bumptech.glide.request.RequestListener<Object> listener) {
        // Returning this manager's own type keeps the listener call chainable with the other
        // overrides here.
        return (CustomRequestManager) super.r(listener);
    }

    @NonNull
    @Override
    public CustomRequestManager s(@NonNull com.bumptech.glide.request.RequestOptions options) {
        CustomRequestManager synchronized_this = null;
        // Runs the superclass call while holding this object's monitor, so it cannot interleave
        // with A or X on the same manager.
        synchronized (this) {
            synchronized_this = (CustomRequestManager) super.s(options);
        }
        return synchronized_this;
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> t(@NonNull Class<ResourceType> resourceClass) {
        // Builds the GlideRequest directly from this manager and the inherited fields a and b
        // instead of casting a superclass result.
        return new GlideRequest<ResourceType>(a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> u() {
        // The cast fails at run time if the superclass returns a request that is not a
        // GlideRequest; the other builder overrides below depend on the same rule.
        return (GlideRequest) super.u();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> v() {
        return (GlideRequest) super.v();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> w() {
        return (GlideRequest) super.w();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<com.velrodex.sms.j9.c> x() {
        return (GlideRequest) super.x();
    }

    @NonNull
    @Override
    public CustomRequestManager A() {
        CustomRequestManager synchronized_this = null;
        synchronized (this) {
            synchronized_this = (CustomRequestManager) super.A();
        }
        return synchronized_this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> C(@Nullable Object model) {
        return (GlideRequest) super.C(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> D() {
        return (GlideRequest) super.D();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> n(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.n(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> h(@Nullable Drawable drawable) {
        return (GlideRequest) super.h(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> c(@Nullable Uri uri) {
        return (GlideRequest) super.c(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> f(@Nullable File file) {
        return (GlideRequest) super.f(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> p(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest) super.p(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> o(@Nullable Object model) {
        return (GlideRequest) super.o(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> q(@Nullable String string) {
        return (GlideRequest) super.q(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable URL url) {
        return (GlideRequest) super.a(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> d(@Nullable byte[] model) {
        return (GlideRequest) super.d(model);
    }

    @NonNull
    @Override
    public synchronized CustomRequestManager X(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        return (CustomRequestManager) super.X(requestOptions);
    }
}
