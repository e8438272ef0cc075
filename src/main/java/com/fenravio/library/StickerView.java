/*
 * A FrameLayout that shows a sticker either as an image or, when video is allowed and the URL
 * builder ends up with an MP4 type, as video drawn on a TextureView and played by a MediaPlayer,
 * with a TextView for load errors. setSticker picks an asset size from the layout params, padding
 * and max bounds, clears the old image, and then reloadContent either starts a LoadVideoTask or
 * loads the image and releases any video. The listener, task, runnable and player helper classes
 * reach private state only through the static accessors. showOnlyView keeps exactly one child
 * visible. Detaching releases video and image, and attaching binds the current sticker again.
 */
package com.fenravio.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravio.library.api.model.AssetSize;
import com.fenravio.library.api.model.AssetType;
import com.fenravio.library.api.model.Sticker;
import com.fenravio.library.api.model.UrlBuilder;
import com.velrodex.sms.ImageLoader;
import com.velrodex.sms.StringResources;
import com.velrodex.sms.Styleables;
import com.velrodex.sms.LayoutChangeListener;
import com.velrodex.sms.LoadVideoTask;
import com.velrodex.sms.PlaybackRunnable;
import com.velrodex.sms.SurfaceTextureCallbacks;
import com.velrodex.sms.VideoClickListener;
import com.velrodex.sms.VideoPlayerCallbacks;
import com.velrodex.sms.StickerOptions;
import com.velrodex.sms.ViewUtils;
import com.velrodex.sms.ImageCleaner;

import java.io.File;
import java.io.IOException;

public class StickerView extends FrameLayout {
    /**
     * Reference size used to scale the requested asset dimensions
     */
    public static final int REFERENCE_SIZE = 320;
    private final Drawable placeholder;
    private final Runnable startRunnable = new PlaybackRunnable(this);
    /**
     * The sticker being displayed here
     */
    private Sticker sticker;
    /**
     * Restrict size of the image
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    /**
     * Scale applied to the requested asset dimensions
     */
    private final float scaleFactor;
    /**
     * These three flags are fixed at construction and are read by the helper classes through the
     * static accessors.
     */
    private final boolean allowVideo;
    private final boolean autoPlay;
    private final boolean autoMute;
    /**
     * The image is shown here
     */
    private ImageView imageView;
    /**
     * This one shared instance is handed to children when this view has no layout params yet, and
     * ensureImageView compares against it by identity.
     */
    private final LayoutParams defaultLayoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
            Gravity.CENTER);
    private final View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(
            this);
    /**
     * The video file (can be null)
     */
    private File videoFile;
    /**
     * The video is shown here
     */
    private TextureView textureView;
    /**
     * The surface actually used for video
     */
    private Surface surface;
    private final TextureView.SurfaceTextureListener surfaceListener = new SurfaceTextureCallbacks(
            this);
    /**
     * Not final because setVideoClickListener replaces it, and the texture view picks it up when
     * it is created.
     */
    private View.OnClickListener videoClickListener = new VideoClickListener(
            this);
    private StickerView$Player player;
    /**
     * setSticker sets this to null before recomputing it, so updateAssetSize always reports a
     * change on that path.
     */
    private AssetSize assetSize = AssetSize.XLARGE;
    /**
     * The video is actually played here
     */
    private MediaPlayer mediaPlayer;
    private TextView textView;

    // Accessors used by the helper listener, task and player classes

    public static Surface setSurfaceOf(StickerView view, Surface surface) {
        view.surface = surface;
        // The setters return the stored value so a helper can assign and use it in one expression.
        return surface;
    }

    public static Sticker getStickerOf(StickerView view) {
        return view.sticker;
    }

    public static UrlBuilder createUrlBuilderOf(StickerView view, boolean createURL) {
        return view.createUrlBuilder(createURL);
    }

    public static File setVideoFileOf(StickerView view, File videoFile) {
        view.videoFile = videoFile;
        return videoFile;
    }

    public static void showOnlyViewOf(StickerView view, View child) {
        view.showOnlyView(child);
    }

    public static void loadImageOf(StickerView view, UrlBuilder urlBuilder) {
        view.loadImage(urlBuilder);
    }

    public static boolean sameGravityAndSize(ViewGroup.LayoutParams p1, ViewGroup.LayoutParams p2) {
        return hasSameGravityAndSize(p1, p2);
    }

    public static boolean updateAssetSizeOf(StickerView view) {
        return view.updateAssetSize();
    }

    public static void reloadContentOf(StickerView view) {
        view.reloadContent();
    }

    public static FrameLayout.LayoutParams getChildParamsOf(StickerView view) {
        return view.getChildParams();
    }

    public static ImageView getImageViewOf(StickerView view) {
        return view.imageView;
    }

    public static TextureView getTextureViewOf(StickerView view) {
        return view.textureView;
    }

    public static void releaseSurfaceOf(StickerView view) {
        view.releaseSurface();
    }

    public static Drawable getPlaceholderOf(StickerView view) {
        return view.placeholder;
    }

    public static void showLoadErrorOf(StickerView view) {
        view.showLoadError();
    }

    public static void ensureTextureViewOf(StickerView view) {
        view.ensureTextureView();
    }

    public static Surface getSurfaceOf(StickerView view) {
        return view.surface;
    }

    public static void prepareVideoOf(StickerView view) {
        view.prepareVideo();
    }

    public static Runnable getStartRunnableOf(StickerView view) {
        return view.startRunnable;
    }

    public static MediaPlayer getMediaPlayerOf(StickerView view) {
        return view.mediaPlayer;
    }

    public static void clearImageOf(StickerView view) {
        view.clearImage();
    }

    public static boolean autoMutesOf(StickerView view) {
        return view.autoMute;
    }

    public static boolean autoPlaysOf(StickerView view) {
        return view.autoPlay;
    }

    public StickerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor registers the layout change listener, and the options constructor
        // below does not.
        addOnLayoutChangeListener(layoutChangeListener);
        TypedArray array = context.obtainStyledAttributes(attrs,
                Styleables.StickerView, defStyle, 0);
        placeholder = array.getDrawable(Styleables.StickerView_placeholder);
        allowVideo = array.getBoolean(Styleables.StickerView_allowVideo, true);
        autoPlay = array.getBoolean(Styleables.StickerView_autoPlay, false);
        autoMute = array.getBoolean(Styleables.StickerView_autoMute, false);
        // With no attribute set, the Integer.MAX_VALUE default is later rejected by the upper
        // bound in measureDimension.
        maxWidth = array.getDimensionPixelSize(Styleables.StickerView_android_maxWidth, Integer.MAX_VALUE);
        maxHeight = array.getDimensionPixelSize(Styleables.StickerView_android_maxHeight, Integer.MAX_VALUE);
        // Example: if getDisplaySize returns 1080, the factor is 320/1080, about 0.296, and a
        // 600-pixel width requests an asset for 178 pixels. A result of 1 or more is ignored by
        // updateAssetSize.
        scaleFactor = (float) REFERENCE_SIZE / ViewUtils.getDisplaySize(context);
        array.recycle();
        init();
    }

    public StickerView(Context context, @NonNull StickerOptions options) {
        super(context);
        this.placeholder = options.placeholder;
        this.allowVideo = options.allowVideo;
        this.autoPlay = options.autoPlay;
        this.autoMute = options.autoMute;
        this.maxWidth = options.maxWidth;
        this.maxHeight = options.maxHeight;
        scaleFactor = (float) REFERENCE_SIZE / ViewUtils.getDisplaySize(context);
        init();
    }

    private void init() {
        // Without a placeholder no child exists until content is loaded.
        if (placeholder != null) {
            ensureImageView().setImageDrawable(placeholder);
            showOnlyView(imageView);
        }
    }

    public Sticker getSticker() {
        return sticker;
    }

    @Keep
    public boolean autoPlays() {
        return this.autoPlay;
    }

    public Drawable getPlaceholder() {
        return this.placeholder;
    }

    @Keep
    public boolean allowsVideo() {
        return this.allowVideo;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    @Keep
    public StickerView$Player player() {
        // The player is created lazily on first request and reused afterwards.
        if (player == null) {
            player = new StickerView$Player(this);
        }
        return player;
    }

    @UiThread
    public void setSticker(Sticker value) {
        sticker = value;
        // Calling with null still runs updateAssetSize and clearImage, and then reloadContent
        // throws IllegalStateException.
        assetSize = null;
        updateAssetSize();
        // Clearing before reloading keeps the old sticker's image from showing while the new
        // content loads.
        clearImage();
        reloadContent();
    }

    @Keep
    public void setVideoClickListener(View.OnClickListener value) {
        videoClickListener = value;
        // ensureTextureView and releaseSurface change textureView under the same lock. If there is
        // no texture view yet, the new listener is applied when one is created.
        synchronized (this) {
            if (textureView != null) {
                textureView.setOnClickListener(videoClickListener);
            }
        }
    }

    private UrlBuilder createUrlBuilder(boolean createURL) {
        UrlBuilder builder = sticker.urlBuilder().size(assetSize);
        // MP4 is added only when video is allowed and the caller asks for it. WEBP, GIF and PNG
        // are always added after it, in that order.
        if (allowVideo && createURL) {
            builder.type(AssetType.VIDEO_MP4);
        }
        builder.type(AssetType.IMAGE_WEBP).type(AssetType.IMAGE_GIF)
                .type(AssetType.IMAGE_PNG);
        return builder;
    }

    /**
     * Pick the asset size based on the view dimensions
     */
    private boolean updateAssetSize() {
        AssetSize previous = assetSize;
        // Missing layout params are treated as zero sizes, because measureDimension dereferences them.
        ViewGroup.LayoutParams lp = getLayoutParams() != null ? getLayoutParams()
                : new ViewGroup.LayoutParams(0, 0);
        // Missing params give 0 for both dimensions unless max bounds or padding change the
        // result.
        int width = measureDimension(lp, true);
        int height = measureDimension(lp, false);
        if (width == 0 && height == 0) {
            FenravioLog.w("For predictable results, please set the AssetSize or force the" +
                    "layout_width, layout_height, maxWidth or maxHeight of the StickerView");
        }
        // Scaling is only ever applied downward. On displays where the factor is 1 or more, the
        // measured sizes are used unchanged.
        if (scaleFactor < 1f) {
            width = Math.round(width * scaleFactor);
            height = Math.round(height * scaleFactor);
        }
        // bestSize is asked only when there is a sticker and both dimensions are nonzero. For
        // example, width 0 and height 200 gives XLARGE.
        assetSize = sticker != null && width != 0 && height != 0 ? sticker
                .bestSize(width, height) : AssetSize.XLARGE;
        boolean changed = !assetSize.equals(previous);
        if (changed && FenravioLog.isVerboseLoggable()) {
            FenravioLog.d("StickerView sticker_id="
                    + (sticker == null ? "null" : sticker.id)
                    + " asset size changed" + " previous=" + previous
                    + ", current=" + assetSize);
        }
        return changed;
    }

    private int measureDimension(ViewGroup.LayoutParams lp, boolean width) {
        // Sources are tried in order: a positive explicit size, the current size for MATCH_PARENT,
        // the max bound, and then a guess from the other axis.
        int size = width ? lp.width : lp.height;
        if (size > 0) {
            return size;
        }
        int padding = width ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        if (size == LayoutParams.MATCH_PARENT) {
            // Check if there's a fixed size
            size = (width ? getWidth() : getHeight()) - padding;
            if (size > 0) {
                return size;
            }
        }
        size = (width ? maxWidth : maxHeight) - padding;
        // Values at or above 1073741823, such as the Integer.MAX_VALUE default, are not treated as
        // a real bound.
        if (size > 0 && size < 1073741823) {
            return size;
        }
        // Make a guess based on the orientation
        return ((width ? lp.height : lp.width) - padding) * 3;
    }

    /**
     * Bind the UI to the Sticker
     */
    @SuppressLint("StaticFieldLeak")
    private void reloadContent() {
        // The old file is cleared first so prepareVideo cannot pick up the previous sticker's
        // video while a new load is in progress.
        this.videoFile = null;
        if (sticker == null) {
            throw new IllegalStateException("No sticker to display");
        }
        if (FenravioLog.isVerboseLoggable()) {
            FenravioLog.d("StickerView sticker_id=" + sticker.id + " reloading content");
        }
        UrlBuilder urlBuilder = createUrlBuilder(true);
        // Only the MP4 type goes to the background LoadVideoTask. Any other type loads the image
        // and tears down the player and texture view, so switching from a video sticker to an
        // image sticker leaves no video behind.
        if (allowVideo && AssetType.VIDEO_MP4.equals(urlBuilder.type())) {
            Context context = getContext();
            new LoadVideoTask(this, urlBuilder, context)
                    .executeOnExecutor(ViewUtils.executor);
        } else {
            loadImage(urlBuilder);
            releaseVideo();
        }
    }

    private void prepareVideo() {
        // Create or reset the media player
        try {
            // Callbacks are attached only when the player is created. A reused player is reset,
            // which returns it to the idle state in which setDataSource is allowed.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                VideoPlayerCallbacks callbacks = new VideoPlayerCallbacks(this,
                        null);
                mediaPlayer.setOnPreparedListener(callbacks);
                mediaPlayer.setOnErrorListener(callbacks);
            } else {
                mediaPlayer.reset();
            }
            // The file can be null here when reloadContent cleared it after the surface became
            // ready. In that case the player is left reset and nothing is prepared.
            if (videoFile == null) {
                FenravioLog.d("Changed videoFile while preparing surface");
            } else {
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(videoFile.toString());
                // Preparation finishes asynchronously, and its outcome arrives through the
                // VideoPlayerCallbacks set as prepared and error listeners.
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            FenravioLog.e("Couldn't load video", e);
            showLoadError();
        }
    }

    /**
     * Load the image asset into the image view
     */
    private void loadImage(UrlBuilder urlBuilder) {
        // After setSticker's clearImage the drawable is null, so on that path the placeholder
        // becomes the image shown while loading.
        Drawable wait = ensureImageView().getDrawable();
        if (wait == null) {
            wait = placeholder;
        }
        // Params are refreshed on each load because this view's own params may have changed since
        // the image view was added.
        imageView.setLayoutParams(getChildParams());
        ViewGroup.LayoutParams params = getLayoutParams();
        // Bounds are adjusted, and the loader's final flag is true, only when this view has params
        // with at least one WRAP_CONTENT dimension.
        if (params == null
                || (params.width != LayoutParams.WRAP_CONTENT
                && params.height != LayoutParams.WRAP_CONTENT)) {
            imageView.setAdjustViewBounds(false);
            ImageLoader.getInstance().load(
                    urlBuilder,
                    ensureImageView(),
                    getContext(),
                    wait,
                    false);
        } else {
            imageView.setAdjustViewBounds(true);
            ImageLoader.getInstance().load(
                    urlBuilder,
                    ensureImageView(),
                    getContext(),
                    wait, true);
        }
        showOnlyView(imageView);
    }

    /**
     * Show only the specified view among the current views
     */
    private void showOnlyView(View child) {
        if (child == null) {
            throw new IllegalStateException("Missing view");
        }
        // Every other child is hidden, including the error text and the texture view.
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            childAt.setVisibility(childAt == child ? View.VISIBLE
                    : View.GONE);
        }
    }

    private ImageView ensureImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setMaxWidth(maxWidth);
            imageView.setMaxHeight(maxHeight);
            addView(imageView, getChildParams());
        } else if (imageView.getLayoutParams() == defaultLayoutParams
                && getLayoutParams() != null) {
            imageView.requestLayout();
        }
        return imageView;
    }

    @NonNull
    private LayoutParams getChildParams() {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        LayoutParams childParams;
        if (lp == null) {
            // This returns the shared instance rather than a copy.
            childParams = defaultLayoutParams;
        } else {
            childParams = new LayoutParams(lp);
            if (childParams.width == LayoutParams.WRAP_CONTENT
                    || childParams.height == LayoutParams.WRAP_CONTENT) {
                // WRAP_CONTENT on either axis makes the child wrap on both axes.
                childParams.width = childParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else if (childParams.width > 0 && childParams.height > 0) {
                // Specific size
                childParams.width -= getPaddingLeft() + getPaddingRight();
                // Example: 200x100 with 8 pixels of padding on every side gives a child of 184x84.
                // MATCH_PARENT sizes are kept unchanged.
                childParams.height -= getPaddingTop() + getPaddingBottom();
            }
            childParams.gravity = Gravity.CENTER;
        }
        return childParams;
    }

    private static boolean hasSameGravityAndSize(ViewGroup.LayoutParams p1, ViewGroup.LayoutParams p2) {
        // Params of any type other than FrameLayout.LayoutParams never compare as equal.
        return p1 instanceof FrameLayout.LayoutParams && p2 instanceof FrameLayout.LayoutParams
                && ((FrameLayout.LayoutParams) p1).gravity ==
                ((FrameLayout.LayoutParams) p2).gravity && p1.width == p2.width && p1.height == p2.height;
    }

    private synchronized void ensureTextureView() {
        // The texture view is created once per video and removed again by releaseSurface, so the
        // next video gets a new one.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(surfaceListener);
            textureView.setOnClickListener(videoClickListener);
            addView(textureView, getChildParams());
        }
    }

    private TextView ensureTextView() {
        if (textView == null) {
            // The text view is created only when an error message is first shown.
            textView = new TextView(getContext());
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            addView(textView, getChildParams());
        }
        return textView;
    }

    private void showLoadError() {
        showMessage(StringResources.failed_loading);
    }

    private void showMessage(@StringRes int i) {
        ensureTextView().setText(i);
        showOnlyView(textView);
    }

    public void release() {
        // The player and surface are released before the image is cleared.
        releaseVideo();
        clearImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resources are released before the superclass detaches, and onAttachedToWindow reloads
        // the sticker.
        release();
        super.onDetachedFromWindow();
    }

    private synchronized void clearImage() {
        if (imageView != null) {
            // The loader-side cleanup runs before the drawable is dropped.
            ImageCleaner.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    private synchronized void releaseVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The field is set to null so the next prepareVideo creates a fresh player with new
            // callbacks.
            mediaPlayer = null;
        }
        releaseSurface();
    }

    private synchronized void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
    }

    /**
     * Honor maxWidth and maxHeight when measuring this view
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = View.MeasureSpec.getSize(widthSpec);
        // The size is clamped only when the spec exceeds the bound, and the mode is kept. For
        // example, EXACTLY 800 with maxWidth 500 becomes EXACTLY 500.
        if (maxWidth < w) {
            int mode = View.MeasureSpec.getMode(widthSpec);
            widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        int h = View.MeasureSpec.getSize(heightSpec);
        if (maxHeight < h) {
            int mode = View.MeasureSpec.getMode(heightSpec);
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Rebind the current sticker when the view is attached again
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sticker != null) {
            // Passes through setSticker so the asset size is recomputed and content released on
            // detach is loaded again.
            setSticker(getSticker());
        }
    }

}
