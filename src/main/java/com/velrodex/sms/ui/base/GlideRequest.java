package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.velrodex.sms.cache.CacheStrategy;
import com.velrodex.sms.glide.Priority;
import com.velrodex.sms.load.DownsampleStrategy;
import com.velrodex.sms.load.Key;
import com.velrodex.sms.load.Option;
import com.velrodex.sms.load.Transformation2;
import com.velrodex.sms.request.BaseRequestOptions;
import com.velrodex.sms.request.RequestListener;
import com.velrodex.sms.resource.ResourceTransformation;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Narrows each chained call's return type to GlideRequest, so chains need no casts. Every override
 * only delegates to the superclass and casts the result. The unchecked cast holds only while the
 * superclass returns an instance of this class, so a superclass change that returns another type
 * fails at runtime. Warnings are suppressed because several overridden members are deprecated.
 */
@SuppressWarnings({
        "unused",
        "deprecation"
})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Package-private, so requests can only be created from within this package.
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Creates a new request for the given transcode class from the parameters of another request.
     *
     * @param transcodeClass The transcode class for the new request.
     * @param other          The request to copy parameters from.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                 @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> p(
            @Nullable @DrawableRes @RawRes Integer resourceId) {
        // The argument may be a drawable or raw resource id, or null.
        return (GlideRequest<TranscodeType>) super.p(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> o(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.o(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> q(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.q(string);
    }

    // Deprecated in the superclass, but still overridden so that the narrowed return type covers
    // it.
    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> a(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.a(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> d(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.d(model);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> p0() {
        return (GlideRequest<TranscodeType>) super.p0();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> q0(boolean retainImit) {
        return (GlideRequest<TranscodeType>) super.q0(retainImit);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> r0() {
        return (GlideRequest<TranscodeType>) super.r0();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> s0() {
        return (GlideRequest<TranscodeType>) super.s0();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> t0() {
        return (GlideRequest<TranscodeType>) super.t0();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> u0() {
        return (GlideRequest<TranscodeType>) super.u0();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> x0(@NonNull Transformation2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.x0(transformation);
    }

    // The resource class and the transformation must agree on Y, so the compiler rejects
    // mismatched pairs.
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> y0(@NonNull Class<Y> resourceClass,
                                              @NonNull Transformation2<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.y0(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> z0(int value) {
        return (GlideRequest<TranscodeType>) super.z0(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> B0(int width, int height) {
        return (GlideRequest<TranscodeType>) super.B0(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> C0(@DrawableRes int drawableRes) {
        return (GlideRequest<TranscodeType>) super.C0(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> D0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.D0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> E0(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.E0(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> M0(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.M0(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> O0(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.O0(signature);
    }

    // The 0..1 range is only a lint annotation. Values outside it reach the superclass unchanged.
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> P0(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.P0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> R0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.R0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> d1(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.d1(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> S0(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.S0(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> b(
            @NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.b(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> R1(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.R1(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> i() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> S1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.S1(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> j() {
        return (GlideRequest<TranscodeType>) super.j();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> T1(
            @Nullable List<RequestBuilder<TranscodeType>> thumbnailRequests) {
        return (GlideRequest<TranscodeType>) super.T1(thumbnailRequests);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> k() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    // Java allows @SafeVarargs on an instance method only when it is final or private, so this
    // override is final and cannot be overridden again.
    @NonNull
    @SafeVarargs
    @CheckResult
    @Override
    public final GlideRequest<TranscodeType> U1(
            @Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        // The array is passed on as given. The signature accepts a null array.
        return (GlideRequest<TranscodeType>) super.U1(thumbnailRequests);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> l() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    // Lint checks duration >= 0. No runtime check happens here.
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> T0(@IntRange(from = 0) int duration) {
        return (GlideRequest<TranscodeType>) super.T0(duration);
    }

    // Implementing Cloneable lets the superclass clone copy this request, and the cast keeps the
    // copy typed as GlideRequest.
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> V0(@NonNull Transformation2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.V0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> s(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.s(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> X0(@NonNull Class<Y> resourceClass,
                                              @NonNull Transformation2<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.X0(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> t() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    // Unlike U1, this generic varargs method has no @SafeVarargs, so callers may get an unchecked
    // warning.
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> Z0(
            @NonNull Transformation2<Bitmap> ... transformations) {
        return (GlideRequest<TranscodeType>) super.Z0(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> u(@NonNull CacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.u(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> a1(
            @NonNull Transformation2<Bitmap> ... transformations) {
        return (GlideRequest<TranscodeType>) super.a1(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> v() {
        return (GlideRequest<TranscodeType>) super.v();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> V1(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.V1(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> w() {
        return (GlideRequest<TranscodeType>) super.w();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> b1(boolean flag) {
        return (GlideRequest<TranscodeType>) super.b1(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> x(@NonNull ResourceTransformation resourceClass) {
        return (GlideRequest<TranscodeType>) super.x(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> c1(boolean flag) {
        return (GlideRequest<TranscodeType>) super.c1(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> y(@NonNull Bitmap.CompressFormat resourceClass) {
        return (GlideRequest<TranscodeType>) super.y(resourceClass);
    }

    // The 0..100 range is enforced only by lint.
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> z(@IntRange(from = 0, to = 100) int value) {
        return (GlideRequest<TranscodeType>) super.z(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> A(@DrawableRes int drawableRes) {
        return (GlideRequest<TranscodeType>) super.A(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> B(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.B(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> n1(
            @Nullable RequestBuilder<TranscodeType> resourceRequest) {
        return (GlideRequest<TranscodeType>) super.n1(resourceRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> o1(Object o) {
        return (GlideRequest<TranscodeType>) super.o1(o);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> C(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.C(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> D(@Nullable Drawable errorDrawable) {
        return (GlideRequest<TranscodeType>) super.D(errorDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> E() {
        return (GlideRequest<TranscodeType>) super.E();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> F(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.F(strategy);
    }

    // The non-negative bound is enforced only by lint.
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> G(@IntRange(from = 0) long value) {
        return (GlideRequest<TranscodeType>) super.G(value);
    }

    // Builds a File-typed request by copying this request's parameters through the second
    // constructor. It then passes RequestBuilder.j0 to b on the new object.
    @NonNull
    @CheckResult
    @Override
    protected GlideRequest<File> p1() {
        return new GlideRequest<File>(File.class, this).b(RequestBuilder.j0);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> A1(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.A1(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> n(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.n(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> h(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.h(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> c(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.c(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> f(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.f(file);
    }
}
