/*
 * Picks the preference theme: the dark style when night mode is active or the current skin page
 * counts as a night page, and the light style otherwise.
 */
package com.velrodex.sms.preference2;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.res.ResourceIds;

public class PreferenceStyle extends PrefStore {

    public static int getDefaultStyle() {
        if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinPage(null)) {
            return ResourceIds.StyleRes2.defaultPreferenceStyle;
        } else {
            return ResourceIds.StyleRes2.defaultPreferenceLightStyle;
        }
    }
}
