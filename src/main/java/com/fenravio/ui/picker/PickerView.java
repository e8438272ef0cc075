/*
 * Hosts a sticker picker, a GIF picker, or both behind a pager, depending on the mode attribute.
 * It forwards configuration calls to whichever pickers the inflated layout contains. Selection and
 * back events from the pickers arrive through the PickerListener methods and pass on to the
 * callback set by setPickerCallback. When both pickers are present, the pager page decides the
 * active mode: page 0 is GIFS and page 1 is STICKERS. Becoming visible reloads both pickers.
 */
package com.fenravio.ui.picker;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenravio.library.FenravioLog;
import com.fenravio.library.api.model.Recommendations;
import com.fenravio.library.api.model.Sticker;
import com.fenravio.library.api.model.UserPack;
import com.velrodex.sms.Drawables;
import com.velrodex.sms.ViewIds;
import com.velrodex.sms.Integers;
import com.velrodex.sms.Styleables;
import com.velrodex.sms.PickerMode;
import com.velrodex.sms.PickerListener;
import com.velrodex.sms.ModeListener;
import com.velrodex.sms.PickerPreferences;
import com.velrodex.sms.ModePager;
import com.velrodex.sms.ModePagerAdapter;
import com.velrodex.sms.PageChangeListener;
import com.velrodex.sms.GifsBackListener;
import com.velrodex.sms.StickersBackListener;
import com.velrodex.sms.GifPicker;
import com.velrodex.sms.BasePicker;

import java.util.List;

public class PickerView extends FrameLayout implements PickerListener {

    /**
     * These static accessors hand outside code the private child pickers and preferences of a
     * given view.
     */
    public static GifPicker getGifPicker(PickerView view) {
        return view.gifPicker;
    }

    public static StickerPickerView getStickerPicker(PickerView view) {
        return view.stickerPicker;
    }

    public static PickerPreferences getPreferences(PickerView view) {
        return view.preferences;
    }

    private final ModePager modeViewPager;

    private final PickerPreferences preferences;

    private final StickerPickerView stickerPicker;

    private final GifPicker gifPicker;


    private PickerListener pickerCallback;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private PickerMode activeMode;

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.PickerView, 0, 0);

        // The attribute value, or the default integer resource when the attribute is absent,
        // indexes PickerMode.values(), so it must lie within the enum's range.
        activeMode = PickerMode.values()[a.getInt(Styleables.PickerView_pv_mode, context.getResources().getInteger(Integers.default_picker_mode))];

        preferences = new PickerPreferences(context);

        // Recycled once both values are read, so the array must not be used after this.
        a.recycle();


        FenravioLog.i("Mode " + activeMode);

        // The chosen mode's layout decides which of the three child views exist, so each lookup
        // below may return null.
        inflate(context, activeMode.layout, this);



        modeViewPager = (ModePager) findViewById(ViewIds.mode_view_pager);
        stickerPicker = (StickerPickerView) findViewById(ViewIds.sticker_picker);
        gifPicker = (GifPicker) findViewById(ViewIds.gif_picker);

        // The mode pager only exists in the layout that shows both pickers
        if (modeViewPager != null) {
            modeViewPager.setLax(false);
            modeViewPager.setTouchEnabled(false);
            modeViewPager.setAdapter(new ModePagerAdapter(this));
            modeViewPager.addPageListener(new PageChangeListener(this));
            stickerPicker.showBackButton(Drawables.gifs, new GifsBackListener(this));
            gifPicker.showBackButton(Drawables.stickers, new StickersBackListener(this));
            // Restores the last saved mode. pickerCallback is still null here, so no ModeListener
            // hears of this change.
            setActiveMode(PickerMode.fromIndex(preferences.getSavedMode()));
        }
        if (stickerPicker != null) {
            stickerPicker.setParent(this);
        }
        if (gifPicker != null) {
            gifPicker.setParent(this);
        }
    }


    /**
     * Does nothing when the mode is already active. Otherwise it moves the pager, so a change
     * needs a layout that has the pager. The callback is notified only if it also implements
     * ModeListener.
     */
    public void setActiveMode(PickerMode mode) {
        if (getActiveMode() != mode) {
            modeViewPager.setCurrentItem(mode == PickerMode.GIFS ? 0 : 1);
            if (pickerCallback instanceof ModeListener) {
                ((ModeListener) pickerCallback).onModeChanged(mode);
            }
        }
    }

    @Keep
    public PickerMode getActiveMode() {
        // In BOTH mode the pager page decides, with page 0 reporting GIFS and any other page
        // STICKERS. Other modes report the fixed inflated mode.
        return (activeMode == PickerMode.BOTH) ? (modeViewPager.getCurrentItem() == 0 ? PickerMode.GIFS : PickerMode.STICKERS)
                : activeMode;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Reloads only when the window turns visible, and never in the layout editor's edit mode.
        if (visibility == VISIBLE && !isInEditMode()) {
            if (stickerPicker != null) {
                stickerPicker.reload();
            }
            if (gifPicker != null) {
                gifPicker.refresh();
            }
        }
    }

    public void setPickerCallback(PickerListener pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    @Override
    public void onStickerSelected(Sticker selectedSticker, String origin) {
        // Events are dropped silently while no callback is set.
        if (pickerCallback != null) {
            pickerCallback.onStickerSelected(selectedSticker, origin);
        }
    }

    @Override
    public void onBackPressed() {
        if (pickerCallback != null) {
            pickerCallback.onBackPressed();
        }
    }

    @Keep
    public void showBackButton(@DrawableRes int drawable, View.OnClickListener listener) {
        if (stickerPicker != null) {
            stickerPicker.showBackButton(drawable, listener);
        }
        if (gifPicker != null) {
            gifPicker.showBackButton(drawable, listener);
        }
    }

    @Keep
    public void showGalleryButton(boolean show) {
        if (stickerPicker != null) {
            stickerPicker.showGalleryButton(show);
        }
    }

    @Keep
    public void showSecondBackButton(@DrawableRes int drawable, View.OnClickListener listener) {
        if (stickerPicker != null) {
            stickerPicker.showSecondBackButton(drawable, listener);
        }
        if (gifPicker != null) {
            gifPicker.showSecondBackButton(drawable, listener);
        }
    }

    @Keep
    public void hideRecommendations() {
        if (stickerPicker != null) {
            stickerPicker.hideRecommendations();
        }
    }

    @Keep
    public void showRecommendations(String query) {
        // Uses Integer.MAX_VALUE milliseconds as the timeout, which puts the deadline about 24.8
        // days ahead.
        loadRecommendations(query, Integer.MAX_VALUE);
    }

    public void loadRecommendations(String query, int timeout) {
        if (stickerPicker != null) {
            stickerPicker.loadRecommendations(query, timeout);
        }
    }

    @Keep
    public void setRecommendations(Recommendations recommendations) {
        if (stickerPicker != null) {
            stickerPicker.setRecommendations(recommendations);
        }
    }

    @Keep
    public void updateUserPacks(List<UserPack> userPacks) {
        if (stickerPicker != null) {
            stickerPicker.updateUserPacks(userPacks);
        }
    }

    @Keep
    public void setActiveBunch(int packId) {
        if (stickerPicker != null) {
            stickerPicker.setActiveBunch(packId);
        }
    }


    public BasePicker getActivePicker() {
        // Any mode other than GIFS selects the sticker picker, and the result is null when the
        // layout lacks that picker.
        return getActiveMode() == PickerMode.GIFS ? gifPicker : stickerPicker;
    }

    @Keep
    public String getCurrentOrigin() {
        // Requires the active picker to exist in the inflated layout.
        return getActivePicker().getCurrentOrigin();
    }

}
