/*
 * Lets the user change the floating stop-reading button while a live preview is shown.
 * setupSeekBars shows the shared FloatingView instance, and onDestroy hides it again. Two seek
 * bars map their progress to an icon size and a title size. Each size is applied to the preview
 * and saved as a string in global prefs, and loadSeekBarValues maps the saved sizes back to
 * progress. The colour labels open pickers in FloatingStopViewHelper, and reset restores its
 * defaults and then reloads the seek bars.
 */
package com.velrodex.sms.prefs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.conversation6.FloatingStopViewHelper;
import com.velrodex.sms.recycle.FloatingView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ColorStyles;

public class StopReadingFloatingSettingActivity extends SkinActivity implements View.OnClickListener {
    private static final String TAG = "StopReadingFloatingViewSettingAct";
    private TextView btnColorView;
    private TextView textColorView;
    private TextView resetView;
    private SeekBar btnSizeSeekBar;
    private TextView btnSizeView;
    private TextView bgColorView;
    private SeekBar titleSizeSeekBar;

    /**
     * Loads the saved values before the listeners are attached, and shows the preview that
     * onDestroy hides.
     */
    private void setupSeekBars() {
        updateTitle(getString(ResourceIds.StringRes.preview));
        loadSeekBarValues();
        FloatingView floatingView = FloatingView.getInstance(this);
        floatingView.show();
        titleSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Title size is 16 + 2 × progress over the range 0..9, so 16..34. For example,
                // progress 3 gives 22.
                int respSize = 16 + seekBar.getProgress() * 2;
                FloatingView.getInstance(StopReadingFloatingSettingActivity.this)
                        .setTitleSize(respSize);
                // Saved as a decimal string, which loadSeekBarValues parses back.
                AppPrefs.putGlobalString("floating_stop_reading_title_size_key", respSize + "");
            }
        });
        btnSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Icon size is 36 + progress over the range 0..100, so 36..136. For example,
                // progress 14 gives 50.
                int respSize = 36 + seekBar.getProgress();
                FloatingView.getInstance(StopReadingFloatingSettingActivity.this)
                        .setIconSize(respSize);
                AppPrefs.putGlobalString("floating_stop_reading_size_key", respSize+"");
            }
        });
    }

    /**
     * Reverses the icon mapping 36 + progress and clamps the result to 0..100. A saved 50 gives
     * 14; a missing value (0) gives -36, clamped to 0.
     */
    private int clampProgress(int i) {
        int progress = i - 36;
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 100) {
            progress = 100;
        }
        return progress;
    }


    private void initLabels() {
        btnColorView.setText(ResourceIds.StringRes.pref_stop_reading_floating_btn_col);
        btnSizeView.setText(ResourceIds.StringRes.pref_stop_reading_floating_btn_size);
        resetView.setText(ResourceIds.StringRes.reset_title);
        // Wraps the current backgrounds in a ripple so these labels show touch feedback.
        Drawable contactColor = ColorStyles.createDefaultRipple(btnColorView.getBackground());
        Drawable resetTitle = ColorStyles.createDefaultRipple(resetView.getBackground());
        btnColorView.setBackground(contactColor);
        resetView.setBackground(resetTitle);
    }

    /**
     * The text-colour and background-colour labels also take clicks; the size label is only text.
     */
    private void bindViews() {
        btnColorView = (TextView) this.findViewById(ResourceIds.IdRes.floating_setting_btn_color_tv);
        textColorView = (TextView) this.findViewById(ResourceIds.IdRes.floating_setting_text_color_tv);
        resetView = (TextView) this.findViewById(ResourceIds.IdRes.floating_setting_btn_reset_tv);
        btnSizeSeekBar = (SeekBar) this.findViewById(ResourceIds.IdRes.floating_setting_btn_size_sb);
        btnSizeView = (TextView) this.findViewById(ResourceIds.IdRes.floating_setting_btn_size_tv);
        bgColorView = (TextView) this.findViewById(ResourceIds.IdRes.floating_setting_bg_color_tv);
        titleSizeSeekBar = (SeekBar) this.findViewById(ResourceIds.IdRes.floating_setting_title_size_sb);
        btnColorView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        textColorView.setOnClickListener(this);
        bgColorView.setOnClickListener(this);
    }

    private void loadSeekBarValues() {
        String iconStr = AppPrefs.getGlobalString("floating_stop_reading_size_key");
        // A missing or empty value counts as 0, which the mappings below clamp to the smallest
        // setting.
        int iconSize = !TextUtils.isEmpty(iconStr) ? Integer.parseInt(iconStr) : 0;
        String titleSizeStr = AppPrefs.getGlobalString("floating_stop_reading_title_size_key");
        int titleSize = !TextUtils.isEmpty(titleSizeStr) ? Integer.parseInt(titleSizeStr) : 0;
        // The max is set before the progress, so the progress is limited by this max.
        btnSizeSeekBar.setMax(100);
        btnSizeSeekBar.setProgress(clampProgress(iconSize));
        titleSizeSeekBar.setMax(9);
        // Reverses 16 + 2 × progress with integer division and clamps to 0..9. For example, 22 and
        // 23 both give 3, and a missing 0 gives -8, clamped to 0.
        titleSizeSeekBar.setProgress(Math.max(0, Math.min(9, (titleSize - 16) / 2)));
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.stop_reading_floating_setting_layout);
        initSuper();
        bindViews();
        setupSeekBars();
        initLabels();
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemId) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // After the defaults are restored, the seek bars are re-read from prefs so they match what
        // the reset left stored.
        if (id == ResourceIds.IdRes.floating_setting_btn_reset_tv) {
            FloatingStopViewHelper.resetToDefaults();
            loadSeekBarValues();
        } else if (id == ResourceIds.IdRes.floating_setting_btn_color_tv) {
            FloatingStopViewHelper.showBtnColorPicker(this);
        } else if (id == ResourceIds.IdRes.floating_setting_text_color_tv) {
            FloatingStopViewHelper.showTextColorPicker(this);
        } else if (id == ResourceIds.IdRes.floating_setting_bg_color_tv) {
            FloatingStopViewHelper.showBgColorPicker(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the preview shown in setupSeekBars once this screen closes.
        FloatingView.getInstance(this).hide();
    }
}
