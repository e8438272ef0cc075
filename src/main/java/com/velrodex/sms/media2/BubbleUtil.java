/*
 * Turns images into message-bubble bitmaps and loads them into ImageViews with Glide. The two
 * nested transformations first crop or fit a bitmap to the target size and then redraw it with
 * rounded corners. drawBubbleBitmap is the shared masking step: it paints a bubble shape, either a
 * nine-patch drawable or a rounded rectangle, and then draws the source only where that shape was
 * painted. The load methods build Glide request options from an IconItem (label as cache
 * signature, size override, memory-cache choice) and attach an anonymous transformation that
 * either applies that mask or passes the bitmap through. loadBubble picks the animated path
 * through loadGifBubble or the static path through loadBubbleGlide, and the animated path falls
 * back to the static one on one kind of decode failure.
 */
package com.velrodex.sms.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velrodex.sms.ui.base.AppLog;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.velrodex.sms.cloud.IconItem;
import com.velrodex.sms.common2.CommonUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.target.Target;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppUtils;

import java.security.MessageDigest;

public class BubbleUtil {


    public static final int DEFAULT_NONE = 0;
    public static final int DEFAULT_TYPE = 1;
    /**
     * Corner radius in pixels, not converted from dp, used by drawBubbleBitmap when no nine-patch
     * shape is drawn.
     */
    private static final int CORNER_RADIUS = 24;

    /**
     * Glide transformation that center-crops to the requested size and then clips the result to a
     * rounded rectangle with transparent corners.
     */
    public static class RoundedBubbleTransform extends CenterCrop {


        private static float radius = 10.0f;

        public RoundedBubbleTransform() {
            this(10);
        }

        /**
         * Converts the given dp radius with CommonUtils.dpToPx and stores it in the static radius
         * field; the no-argument constructor passes 10.
         */
        public RoundedBubbleTransform(int dpRadius) {
            super();
            radius = CommonUtils.dpToPx(dpRadius);
        }

        /**
         * Returns null for null input; otherwise takes a same-size ARGB_8888 bitmap from the pool
         * (creating one if the pool gives null) and fills a rounded rect the size of the source
         * with a shader of the source, so only the area inside the corners receives source pixels
         * and the alpha channel keeps the corners transparent.
         */
        private static Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            android.graphics.Canvas canvas = new android.graphics.Canvas(result);
            Paint paint = new Paint();
            // CLAMP never takes effect here, because the rounded rect covers exactly the shader's
            // bitmap at its own origin and scale.
            paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                       int outWidth, int outHeight) {
            // CenterCrop runs first, so rounding applies to the cropped result; e.g. an 800x600
            // source for a 200x200 target is scaled by max(0.25, 0.333) to about 267x200, cropped
            // to the middle 200x200, then rounded.
            Bitmap result = super.transform(pool, toTransform, outWidth, outHeight);
            return roundBitmap(pool, result);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        /**
         * Key is the class name plus the radius rounded to a whole pixel, e.g. a radius of 27.5
         * gives the class name followed by 28.
         */
        public String cacheKey() {
            return getClass().getName() + Math.round(radius);
        }

    }
    /**
     * Same rounding as RoundedBubbleTransform, but FitCenter runs first, scaling the whole image
     * to fit inside the target without cropping, so the rounded rect matches the fitted image
     * rather than the target.
     */
    public static class RoundedBubbleFitTransform extends FitCenter {

        private static float radius = 10.0f;

        public RoundedBubbleFitTransform() {
            this(10);
        }

        public RoundedBubbleFitTransform(int dpRadius) {
            super();
            radius = CommonUtils.dpToPx(dpRadius);
        }

        private static Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            android.graphics.Canvas canvas = new android.graphics.Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                           int outWidth, int outHeight) {
            // E.g. an 800x600 source fitted to 200x200 is scaled by min(0.25, 0.333) to 200x150,
            // and the rounded rect is 200x150.
            Bitmap result = super.transform(pool, toTransform, outWidth, outHeight);
            return roundBitmap(pool, result);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        public String cacheKey() {
            return getClass().getName() + Math.round(radius);
        }

    }

    /**
     * Uses the MsgDrawables fromBubbleImage shape when isFrom is true and sendBubbleImage
     * otherwise, then delegates to drawBubbleBitmap.
     */
    public static Bitmap getBubbleBitmap(Bitmap src, int width, int height, boolean isFrom, boolean isPatch) {


        return drawBubbleBitmap(src, isFrom ? MsgDrawables.getInstance().fromBubbleImage : MsgDrawables.getInstance().sendBubbleImage, width, height, isPatch);
    }

    public static Bitmap drawBubbleBitmap(Bitmap src, Drawable bubble, int width, int height, boolean isPatch) {
        // Always allocates a new width x height ARGB_8888 bitmap, whatever the size of src.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        Paint paint = new Paint();


        RectF rectF = new RectF(0, 0, width, height);
        // The whole source is scaled into the whole output rect with no aspect correction, e.g. a
        // 400x200 source drawn into 100x100 is scaled by 0.25 horizontally and 0.5 vertically.
        Rect drawRext = new Rect(0, 0, src.getWidth(), src.getHeight());
        paint.setAntiAlias(true);
        // When isPatch is true and bubble is non-null, bubble must be a NinePatchDrawable or the
        // cast throws ClassCastException; otherwise a rounded rect with CORNER_RADIUS forms the
        // shape, drawn while the paint still has no xfermode.
        if (isPatch && bubble != null) {
            NinePatchDrawable npd = (NinePatchDrawable) bubble;
            // The nine-patch is stretched to the full output size so its opaque area becomes the
            // mask.
            npd.setBounds(new Rect(0, 0, width, height));

            npd.draw(canvas);
        } else {
            canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paint);
        }

        // Set only after the shape is drawn: with SRC_IN the source shows only where the shape
        // left alpha, so everything outside the nine-patch or rounded rect stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(src, drawRext, rectF, paint);


        return bitmap;
    }

    /**
     * Loads the item's URI as a bitmap into imageView at the item's size, caching both source and
     * transformed data on disk. An empty label adds no signature, so the cache key then rests on
     * the URI and options alone; isEnabled true bypasses the memory cache.
     */
    public static void loadCustomBubble(Context context, final IconItem item, ImageView imageView){
        String cacheKey = item.getLabel();

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.override(item.getWidth(), item.getHeight()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (!TextUtils.isEmpty(cacheKey)) {
            options.signature(new ObjectKey(cacheKey));
        }
        if (item.isEnabled()) {
            options.skipMemoryCache(true);
        } else {
            options.skipMemoryCache(false);
        }
        AppLog.logDefault("bubbleUtil","custom bg glide cacheKey: "+item.getLabel()+" \n uri: " + item.getUri());
        // When not expanded, the bitmap is masked into the item's own icon drawable at the item's
        // width and height, with isVisible choosing the nine-patch or rounded-rect shape; when
        // expanded it passes through unchanged.
        if(!item.isExpanded()){
            options.transform(new BitmapTransformation() {
                @Override
                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                }

                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    return drawBubbleBitmap(toTransform, item.getIcon(), item.getWidth(), item.getHeight(), item.isVisible());
                }

                @Override
                public boolean equals(Object o) {
                    return true;
                }

                @Override
                public int hashCode() {
                    return 0;
                }
            });
        }else{
            options.transform(new BitmapTransformation() {
                @Override
                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                }

                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    return toTransform;
                }

                @Override
                public boolean equals(Object o) {
                    return true;
                }

                @Override
                public int hashCode() {
                    return 0;
                }
            });
        }

        Glide.with(context).asBitmap().load(item.getUri()).apply(options).into(imageView);

    }


    /**
     * Static-bitmap counterpart of loadGifBubble: uses the label as signature, centerCrop and the
     * item size as override, then masks with the shared sent or received bubble shape. Unlike
     * loadCustomBubble it sets no disk cache strategy, so Glide's default applies.
     */
    public static void loadBubbleGlide(final Context context, final IconItem item, final ImageView imageView) {



        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.signature(new ObjectKey(item.getLabel())).centerCrop().override(item.getWidth(),item.getHeight());
        if(item.isEnabled()){
            options.skipMemoryCache(true);
        }else{
            options.skipMemoryCache(false);
        }
        AppLog.logDefault("bubbleUtil","glide cacheKey: "+item.getLabel()+" \n uri: " + item.getUri());




        if(!item.isExpanded()){
            options.transform(new BitmapTransformation() {
                @Override
                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                }

                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    AppLog.logDefault("bubbleUtil", "glide transform: "+ item.getUri() + ",bitmap:" + toTransform);
                    // isSelected picks the from shape and isVisible the nine-patch path; the
                    // output size comes from the item's width and height, not from outWidth and
                    // outHeight.
                    return getBubbleBitmap(toTransform, item.getWidth(), item.getHeight(), item.isSelected(), item.isVisible());
                }

                @Override
                public boolean equals(Object o) {
                    return true;
                }

                @Override
                public int hashCode() {
                    return 0;
                }
            });
        }else{
            options.transform(new BitmapTransformation() {
                @Override
                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                }

                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    return toTransform;
                }

                @Override
                public boolean equals(Object o) {
                    return true;
                }

                @Override
                public int hashCode() {
                    return 0;
                }
            });
        }

        // Both listener methods only log and return false, so Glide still delivers the bitmap or
        // the error to imageView as usual.
        Glide.with(context).asBitmap().load(item.getUri()).apply(options).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                AppLog.logDefault("bubbleUtil", "glide onLoadFailed: "+ item.getUri()  + ",fail:" + e.toString());
                return false;
            }
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                AppLog.logDefault("bubbleUtil", "glide onResourceReady: "+ item.getUri());
                return false;
            }
        }).into(imageView);

    }


    /**
     * Items with isChecked set go to the animated loader; all others to the static bitmap loader.
     */
    public static void loadBubble(final Context context, final IconItem item, final ImageView imageView) {
        if (item.isChecked()) {
            loadGifBubble(context, item, imageView);
        } else {
            loadBubbleGlide(context, item, imageView);
        }

    }

    /**
     * Loads without asBitmap, so Glide decodes to a Drawable that can be an animated GIF; the
     * Bitmap transformation is then applied to each GIF frame as well as to still images. Source
     * and transformed data are both cached on disk.
     */
    public static void loadGifBubble(final Context context, final IconItem item, ImageView imageView) {

        RequestOptions options = new RequestOptions();
        options.signature(new ObjectKey(item.getLabel())).diskCacheStrategy(DiskCacheStrategy.ALL).override(item.getWidth(), item.getHeight());
        options.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return getBubbleBitmap(toTransform, item.getWidth(), item.getHeight(), item.isSelected(), item.isVisible());
            }

            @Override
            public boolean equals(Object o) {
                return true;
            }

            @Override
            public int hashCode() {
                return 0;
            }
        });
        if (item.isEnabled()) {
            options.skipMemoryCache(true);
        } else {
            options.skipMemoryCache(false);
        }
        Glide.with(context).load(item.getUri()).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLog.logDefault("glide", "gif exception: " + AppUtils.getStackTraceString(e));
                // A failure whose message starts with "Bad position" triggers a second load of the
                // same item as a plain bitmap through loadBubbleGlide, into the same view.
                if(e.getMessage().startsWith("Bad position")){
                    loadBubbleGlide(context, item, imageView);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);


    }

}
