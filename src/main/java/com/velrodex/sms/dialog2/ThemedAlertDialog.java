/*
 * Adds automatic theme choice to the base themed alert dialog and its builder. Both pick the light
 * style only when night mode is inactive and the context does not use a night skin, and the
 * default style otherwise. The builder also supplies ThemeColors as its default tint skin.
 */
package com.velrodex.sms.dialog2;

import android.content.Context;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinTheme;

public class ThemedAlertDialog extends com.velrodex.sms.dialog.ThemedAlertDialog {

    public ThemedAlertDialog(Context context) {
        // Example: night mode off and no night skin selects the light style; either one being true
        // selects the default style.
        this(context, (!NightModeManager.isNightModeActive() && !NightModeManager.isNightSkinContext(context)) ? ResourceIds.AnimResources.defaultAlertDialogLightStyle : ResourceIds.AnimResources.defaultAlertDialogStyle);
    }

    public ThemedAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Goes through the one-argument constructor, so the style follows the same night-mode rule.
     */
    public static com.velrodex.sms.dialog.ThemedAlertDialog create2(Context context) {
        return new ThemedAlertDialog(context);
    }

    public static class Builder extends com.velrodex.sms.dialog.ThemedAlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        public static com.velrodex.sms.dialog.ThemedAlertDialog.Builder createAdaptive(Context context) {
            // Same rule as the dialog constructor, written as the night condition with the
            // branches swapped.
            return new Builder(context, (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)) ? ResourceIds.AnimResources.defaultAlertDialogStyle : ResourceIds.AnimResources.defaultAlertDialogLightStyle);
        }

        @Override
        public SkinTheme createDefaultTintSkin() {
            return new ThemeColors();
        }
    }
}
