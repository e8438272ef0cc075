/*
 * Themed activity base that enforces the app-level lock. When locking is enabled, onResume
 * registers a receiver for system-dialog-close and screen-off broadcasts. Its listener callbacks
 * then set the shared static AppUtils.appStartedFlag, and the next onResume with that flag set
 * opens a pattern or PIN confirmation screen chosen from preferences. A successful unlock clears
 * the flag; any other result finishes the activity. Colours, drawables and strings come from the
 * skin utility, keyed by the page skin name and night-mode state, and setViewSkin chooses custom
 * colouring from the skin page type.
 */
package com.velrodex.sms.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.background3.BgRecourseUtil;

/**
 * 应用级总是锁的
 */
public abstract class ScreenLockActivity extends BaseThemeActivity implements ScreenStateReceiver2.ScreenStateListener {
    private ScreenStateReceiver2 homeReceiver;
    /**
     * True only while homeReceiver is registered; the listener callbacks raise the lock flag only
     * in that state.
     */
    private boolean homeReceiverRegistered = false;

    protected boolean homePressed = false;
    protected boolean screenOff = false;


    /**
     * Registered in a field initializer, during construction and so before the activity starts, as
     * the AndroidX result API requires. RESULT_OK clears the shared flag so the next onResume does
     * not relaunch the lock; any other result, such as backing out, finishes this activity.
     */
    private final ActivityResultLauncher<Intent> lockLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    AppLog.logMessage(TAG, "onActivityResult update lockScreen false");
                    AppUtils.appStartedFlag = false;
                } else {
                    finish();
                }
            });

    /**
     * Picks the lock screen from the stored selection index: 1 opens the pattern confirmation with
     * back disabled and an unlock header, 2 opens the PIN screen, and any other value returns
     * without launching and leaves the flag set. For example, index 2 sends NumPinActivity an
     * intent with both the verify-mode and from-settings extras true.
     */
    private void launchLockScreen() {
        Intent lockScreen = new Intent();
        int type = AppPrefs.getCkSelectionIndex(getApplicationContext());
        AppLog.logMessage("lock", "locktype:" + type);
        if (type == 1) {
            lockScreen.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
            lockScreen.putExtra(ConfirmLockPatternActivity.EXTRA_DISABLE_BACK, true);
            lockScreen.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER, getApplicationContext().getString(ResourceIds.StringRes.lockpattern_need_to_unlock_use));
        } else if (type == 2) {
            lockScreen.setClass(getApplicationContext(), NumPinActivity.class);
            lockScreen.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
            lockScreen.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
        } else {
            return;
        }
        lockLauncher.launch(lockScreen);
    }

    @Override
    public void applyBackground() {
        // Window background becomes BackgroundManager's default conversation list drawable.
        Drawable drawable = BackgroundManager.getInstance().getDefaultConvListDrawable(this);
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    public void applyConvListBackground(boolean forcePlainMode, ConvAvatarUtil.AvatarCallback callback) {
        // Loads through the application context, passing the negation of forcePlainMode to the
        // loader.
        BgRecourseUtil.getInstance().loadConversationListBg(MmsApp.getAppContext(), !forcePlainMode, callback);
    }

    /**
     * 启用App级别的锁屏功能限制
     */
    public boolean enableAppScreenLock() {
        // onResume checks this first; a subclass returning false neither registers the receiver
        // nor launches the lock screen.
        return true;
    }

    @Override
    public int getColorEx(int resId) {
        // resId is a string resource whose text is the skin colour name to resolve.
        return getColorEx(getString(resId));
    }

    @Override
    public int getColorEx(String name) {
        // Looks the name up in the current page skin for the current night-mode state, falling
        // back to a default.
        return ThemeSkinUtil.getInstance().getSkinColorByNameOrDefault(this, getThemePageSkinName(), name, NightModeManager.isNightModeActive());
    }

    @Override
    public ColorStateList getColorListEx(int resId) {
        return AppUtils.getColorStateList2(resId, NightModeManager.isNightModeActive());
    }

    @Override
    public Drawable getCustomDrawable(int resId) {
        // When the string behind resId is empty, the drawable is looked up by the id itself;
        // otherwise that text is used as a skin name.
        String skinName = getString(resId);
        if (TextUtils.isEmpty(skinName)) {
            return ThemeSkinUtil.getInstance().getSkinDrawableOrDefault(this, getThemePageSkinName(), resId, NightModeManager.isNightModeActive());
        } else {
            return getCustomDrawable(skinName);
        }
    }

    @Override
    public Drawable getCustomDrawable(String name) {
        return ThemeSkinUtil.getInstance().getSkinDrawableByResOrName(this, getThemePageSkinName(), name, NightModeManager.isNightModeActive());
    }

    @Override
    public String getStringEx(String name, boolean local) {
        return ThemeSkinUtil.getInstance().getSkinStringByName(this, getThemePageSkinName(), name);
    }

    @Override
    public String getThemePageSkinName() {
        // Null here, so skin lookups and setViewSkin get no page name unless a subclass overrides
        // this.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Custom colour stays off until setViewSkin decides it from the page type.
        mMultMode.setCustomColor(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onResume registered a receiver, and resets both receiver fields
        // together.
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver = null;
            homeReceiverRegistered = false;
        }
        // Releases the result callback registered at construction.
        lockLauncher.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logMessage(TAG, "onResume lockScreen:" + AppUtils.appStartedFlag + "enableAppScreenLock: " + enableAppScreenLock());
        if (enableAppScreenLock() && AppPrefs.isLockEnabled(getApplicationContext())) {
            // Registers once per instance; later resumes reuse the same receiver.
            if (homeReceiver == null) {
                AppLog.logMessage(TAG, "homeReceiver is null");
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                homeReceiver = new ScreenStateReceiver2(this);
                AppUtils.registerReceiverCompat(this, homeReceiver, filter);
                homeReceiverRegistered = true;
            }

            // The flag is static and shared by every lock-enforcing activity. Trace: home is
            // pressed, setHomePress(true) sets the flag, and on return this check sees it. If
            // AppUtils counts no ConfirmLockPatternActivity, it launches the lock, so a second one
            // is not stacked.
            if (AppUtils.appStartedFlag) {
                AppLog.logMessage(TAG, "ConfirmLockPattern class counter:" + AppUtils.getCount(ConfirmLockPatternActivity.class.getName()));
                if (AppUtils.getCount(ConfirmLockPatternActivity.class.getName()) <= 0) {
                    launchLockScreen();
                }
            }
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }

    @Override
    public void setHomePress(boolean isPress) {
        homePressed = isPress;
        // Only a true value with the receiver registered raises the flag; false never clears it.
        // In this class the flag is cleared only on a RESULT_OK from the lock screen.
        if (isPress && homeReceiverRegistered)
            AppUtils.appStartedFlag = true;
    }

    @Override
    public void setScreenOff(boolean isOff) {
        screenOff = isOff;
        // Same rule as setHomePress: turning the screen off while the receiver is registered
        // requires an unlock on the next resume.
        if (isOff && homeReceiverRegistered)
            AppUtils.appStartedFlag = true;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        int pageType = ThemeSkinUtil.getPageTypeOfSkin(getThemePageSkinName());
        boolean isCustomColor;
        // Page types 0 and 1 both follow the personal pop custom colour, 2 follows the custom list
        // colour, and any other type uses the night-mode manager's custom skin colour setting.
        switch (pageType) {
            case 0:
                isCustomColor = ThemeSkinUtil.getInstance().hasPersonalPopCustomColor();
                break;
            case 1:
                isCustomColor = ThemeSkinUtil.getInstance().hasPersonalPopCustomColor();
                break;
            case 2:
                isCustomColor = ThemeSkinUtil.getInstance().hasCustomListColor();
                break;
            default:
                isCustomColor = NightModeManager.isCustomSkinColorEnabled();
        }
        mMultMode.setCustomColor(isCustomColor);
        // The theme context is set after the colour choice, on every skin update.
        mMultMode.setThemeContext(this);
    }

    @Override
    public void updateSelectItem() {

    }
}
