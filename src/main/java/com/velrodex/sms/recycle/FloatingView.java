/*
 * Shows one shared overlay window holding a stop icon and a title, which the user can drag over
 * other apps and which can snap to the nearest side edge on release. The constructor must run
 * initViews first, because initParams and applyStyle both use the inflated views. The window's
 * position is stored in preferences as an "x,y" string: it is read on creation and by
 * resetPosition, and written when a drag ends. Tapping the icon hides the window and then calls
 * the registered listener. The color setters only store values, so they take effect on the next
 * applyStyle call.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

public class FloatingView {
    private static final String TAG = "HcFloatingView";

    public static final int ICON_SIZE = 36;

    public static final int TITLE_SIZE = 16;

    /**
     * Created by the first getInstance call; that call's context is kept for the whole lifetime of
     * the object.
     */
    private static FloatingView instance;

    /**
     * Bound to the main looper so that showLater can add the window from any thread.
     */
    private static Handler mainHandler;


    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View rootView;
    private ImageView iconView;
    private TextView titleText;

    private int savedX;
    private int savedY;
    /**
     * Raw screen coordinates of the previous touch event and of the ACTION_DOWN event; their
     * difference tells a tap from a drag.
     */
    private int lastRawX = 0;
    private int lastRawY = 0;
    private int downRawX = 0;
    private int downRawY = 0;
    private boolean dragging = false;
    private int iconBgColor = Color.RED;
    /**
     * These start from resource colors only so that initParams can pass them as defaults when
     * reading preferences.
     */
    private int textColor = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3);
    private int bgColor = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.conversation_outgoing_list_color);
    private OnStopClickListener clickListener;
    private boolean stopOnBound = false;
    private boolean attached;

    private FloatingView(Context context) {
        this.context = context;
        initViews();
        initParams();
        applyStyle();
    }

    /**
     * Parses the stored "x,y" string, for example "880,400" gives savedX 880 and savedY 400; a
     * missing or empty value gives the top-left corner (0,0).
     */
    private void loadSavedPosition() {
        String saveXY = AppPrefs.getStringSetting("floating_stop_reading_position_key");
        if (TextUtils.isEmpty(saveXY)) {
            savedX = 0;
            savedY = 0;
        } else {
            String xy[] = saveXY.split(",");
            savedX = Integer.parseInt(xy[0]);
            savedY = Integer.parseInt(xy[1]);
        }
    }

    /**
     * Acts only after a one-finger drag with edge snapping on. If the window's center is right of
     * the screen middle, x is shifted so the right edge meets the screen edge, otherwise x becomes
     * 0. Example: screen width 1080, window width 200 and x 700 give center 800, which is past
     * 540, so x becomes 700 + (1080 - 900) = 880.
     */
    private void snapToEdge(int count, int windW) {
        if (dragging && count == 1 && stopOnBound) {// one finger
            int centerx = layoutParams.x + windW / 2;
            int screenW = windowManager.getDefaultDisplay().getWidth();
            int halfScreenW = screenW / 2;
            int winRight = layoutParams.x + windW;
            if (centerx > halfScreenW) {
                int detaXRight = screenW - winRight;
                layoutParams.x += detaXRight;
                AppLog.d(TAG, "ACTION_UP centerx: " + centerx + " detaXRight: " + detaXRight + " on right "+" screenW:  "+halfScreenW);
            } else {
                layoutParams.x = 0;
                AppLog.d(TAG, "ACTION_UP centerx: " + centerx + " on left "+" screenW:  "+halfScreenW);
            }
            if (windowManager != null) {
                windowManager.updateViewLayout(rootView,layoutParams);
            }
        }
    }

    private boolean hasPermission() {
        return AppUtils.canDrawOverlays(context);
    }

    /**
     * Only the first call builds the object and the handler, so a context passed on any later call
     * is ignored.
     */
    public static FloatingView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingView(context);
            mainHandler = new Handler(context.getMainLooper());

        }
        return instance;
    }

    private void initParams() {
        attached = false;
        loadSavedPosition();
        bgColor = AppPrefs.getIntPref("floating_stop_bg_col_key", bgColor);
        iconBgColor = AppPrefs.getIntPref("floating_stop_reading_col_key", Color.RED);
        textColor = AppPrefs.getIntPref("floating_stop_reading_text_col_key", context.getResources().getColor(ResourceIds.ColorRes.c3));
        stopOnBound = AppPrefs.getStaticBooleanPref("floating_stop_reading_on_bound_key", false, null);
        // The type is TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE below it.
        // FLAG_NOT_FOCUSABLE sends key input to the windows behind the overlay.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the drag, snap and saved-position code all assume.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = savedX;
        layoutParams.y = savedY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        titleText.setText(context.getResources().getString(ResourceIds.StringRes.stop_reading_str));
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.hc_floating_view_layout, null, false);
        titleText = rootView.findViewById(ResourceIds.IdRes.windown_floating_tv);
        iconView = rootView.findViewById(ResourceIds.IdRes.windown_floating_iv);
        // hide runs before the listener so that the overlay is already detached when the listener
        // acts.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (clickListener != null) {
                    clickListener.onStopClick(v);
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Both deltas use lastRaw from before this event is applied, so they measure how
                // far the finger had moved from the down point as of the previous event.
                int deltaX = lastRawX - downRawX; // 移动距离
                int deltaY = lastRawY - downRawY; // 移动距离


                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        lastRawX = rawX;
                        lastRawY = rawY;
                        downRawX = lastRawX;
                        downRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaX2 = rawX - lastRawX;
                        int deltaY2 = rawY - lastRawY;

                        AppLog.d(TAG, "ACTION_MOVE rawX: " + rawX + " rawY: " + rawY);
                        AppLog.d(TAG, "ACTION_MOVE lastX: " + lastRawX + " lastY: " + lastRawY);
                        lastRawX = rawX;
                        lastRawY = rawY;
                        AppLog.d(TAG, "ACTION_MOVE deltaX: " + deltaX2 + " deltaY: " + deltaY2);
                        // A drag starts only once that distance reaches 5 px on either axis.
                        // Example: down at x=100, then moves to 103, 108 and 110. The first two
                        // moves see distances of 0 and 3 and do not move the window. The third
                        // sees 8, so the window moves by 110 - 108 = 2.
                        if (Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {
                            dragging = false;
                        } else {

                            // A move with more than one pointer ends the drag and leaves the
                            // window where it is.
                            if (event.getPointerCount() == 1) {
                                AppLog.d(TAG, "ACTION_MOVE before V-->X: " + layoutParams.x + " V --> Y: " + layoutParams.y);
                                layoutParams.x += deltaX2;
                                layoutParams.y += deltaY2;
                                AppLog.d(TAG, "ACTION_MOVE after V-->X: " + layoutParams.x + " V --> Y: " + layoutParams.y);
                                dragging = true;
                                if (windowManager != null) {
                                    windowManager.updateViewLayout(rootView, layoutParams);
                                }
                            } else {
                                dragging = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snapping must happen before the save, so that the stored position is the
                        // snapped one.
                        snapToEdge(event.getPointerCount(),v.getWidth());
                        v.performClick();
                        if (dragging){
                            AppPrefs.putGlobalPref("floating_stop_reading_position_key",layoutParams.x+","+layoutParams.y);
                        }
                        break;
                }
                // Returns true only while dragging, so the events are consumed then; when it
                // returns false, the icon's own click handling still applies.
                return dragging;

            }
        });


    }


    public boolean isStopOnBound() {
        return stopOnBound;
    }

    /**
     * updateViewLayout needs the view to be attached, so while hidden only the params are changed
     * and are used on the next show.
     */
    public void resetPosition() {
        loadSavedPosition();
        layoutParams.x = savedX;
        layoutParams.y = savedY;
        if (windowManager != null && rootView.isAttachedToWindow()) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setClickListener(OnStopClickListener listener) {
        this.clickListener = listener;
    }


    public void setIconBgColor(int color) {
        this.iconBgColor = color;
    }


    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setStopOnBound(boolean bound) {
        this.stopOnBound = bound;
    }

    /**
     * Detaches any existing copy first, because adding the same view twice to the window manager
     * fails. Without overlay permission, nothing is shown and an error is logged.
     */
    public void show() {
        if (hasPermission()) {
            hide();
            attached = true;
            if (windowManager != null) {
                windowManager.addView(rootView, layoutParams);
            }
        }else {
            AppLog.e(TAG,"NO Permission!");
        }
    }

    public void showLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    /**
     * Converts the given dp value to pixels and uses it for both width and height, so the icon
     * stays square.
     */
    public void setIconSize(int size) {
        int iSize = CommonUtils.dpToPx(size);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = iSize;
        layoutParams.height = iSize;
        iconView.setLayoutParams(layoutParams);
    }

    public void setTitleSize(int size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void hide() {
        if (attached) {
            if (windowManager != null) {
                windowManager.removeView(rootView);
                attached = false;
            }
        }
    }

    public void destroy() {
        hide();
    }


    public int getBgColor() {
        return bgColor;
    }


    public int getIconBgColor() {
        return iconBgColor;
    }


    public int getTextColor() {
        return textColor;
    }

    /**
     * The title uses color c3 by day and c5 in night mode; a stored textColor that equals neither
     * of them overrides both. In night mode the panel background uses the dark resource color
     * instead of bgColor.
     */
    public void applyStyle() {
        int xbgColor = bgColor;
        int def_textCol = context.getResources().getColor(ResourceIds.ColorRes.c3);
        int dark_textCol = context.getResources().getColor(ResourceIds.ColorRes.c5);
        int xtextCol = def_textCol;
        if (AppUtils.isNightMode(context)) { // dark mode
            xtextCol = dark_textCol;


            xbgColor = ContextCompat.getColor(context, ResourceIds.ColorRes.dark_float_btn_bg);
        }
        if (textColor != def_textCol && textColor != dark_textCol) {
            xtextCol = textColor;
        }
        titleText.setTextColor(xtextCol);
        Drawable bg = rootView.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(xbgColor);
        }
        // Size preferences are stored as strings, such as "40"; an empty value falls back to
        // ICON_SIZE (36 dp) or TITLE_SIZE (16 sp).
        String isize = AppPrefs.getStringPref("floating_stop_reading_size_key");
        if (!TextUtils.isEmpty(isize)) {
            setIconSize(Integer.parseInt(isize));
        } else {
            setIconSize(ICON_SIZE);
        }
        String tsize = AppPrefs.getStringPref("floating_stop_reading_title_size_key");
        if (!TextUtils.isEmpty(tsize)) {
            setTitleSize(Integer.parseInt(tsize));
        } else {
            setTitleSize(TITLE_SIZE);
        }


        //stop_reading_icon_bg
        Drawable sr_iv_bg = ColorStyles.createDefaultRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.floating_stop_bg_shape));
        // The ripple-wrapped shape is tinted with iconBgColor before it becomes the icon's
        // background.
        sr_iv_bg = ColorStyles.tintDrawable(sr_iv_bg, iconBgColor);
        iconView.setImageResource(ResourceIds.DrawableRes2.ic_stop_reading);
        iconView.setBackground(sr_iv_bg);

    }

    public interface OnStopClickListener {
        public void onStopClick(View v);
    }
}
