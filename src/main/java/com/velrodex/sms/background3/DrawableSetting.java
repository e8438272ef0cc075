package com.velrodex.sms.background3;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;

/**
 * How the avatars of one skin host are drawn: shape (round or square, pref "avatar_shape"),
 * coloured letter avatars (pref "colorful_avatar"), and the skin and night state they are drawn
 * for. Values are read by load(); until then they are all off.
 */
public class DrawableSetting {
    private final SkinHost host;
    private boolean needCircle;
    private boolean colorful;
    private boolean nightMode;
    private String skinPackName;

    public DrawableSetting(SkinHost host) {
        this.host = host;
    }

    /**
     * Reads the avatar preferences and the host's skin again.
     */
    public void load() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        needCircle = "circle".equals(prefs.getString("avatar_shape", "circle"));
        colorful = prefs.getBoolean("colorful_avatar", AppPrefs.colorfulAvatarDefault);
        nightMode = NightModeManager.isNightModeActive();
        skinPackName = host.getThemePageSkinName();
        if (TextUtils.isEmpty(skinPackName)) {
            skinPackName = ThemeSkinUtil.getInstance().getListPageSkinName();
        }
    }

    public boolean isNeedCircle() {
        return needCircle;
    }

    public void setNeedCircle(boolean needCircle) {
        this.needCircle = needCircle;
    }

    public boolean isSquareAvatar() {
        return !needCircle;
    }

    public boolean isColorful() {
        return colorful;
    }

    /**
     * Contacts without a photo show their initial on a coloured disc.
     */
    public boolean isTextAvatar() {
        return colorful;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public String getSkinPackName() {
        return skinPackName;
    }

    /**
     * True for any skin other than the default (blue) one.
     */
    public boolean isSkinEnabled() {
        return !ThemeSkinUtil.getInstance().isBlueSkin(skinPackName);
    }

    /**
     * Dark skins draw avatars on black.
     */
    public boolean isBlackBackground() {
        return ThemeSkinUtil.getInstance().isDarkStyle(skinPackName);
    }

    public Drawable getDefaultAvatar() {
        return host.getCustomDrawable(needCircle ? R.string.dr_ic_avatar_round : R.string.dr_ic_avatar_square);
    }

    public Drawable getAvatarBackground() {
        return ContextCompat.getDrawable(MmsApp.getAppContext(), R.drawable.ic_avatar_bg);
    }
}
