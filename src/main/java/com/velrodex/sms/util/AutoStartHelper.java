/*
 * Picks and opens the device's vendor settings screen (such as an auto-start or battery page) to
 * go with a hint text. The device's vendor is classified once, when the shared instance is first
 * created, by comparing Build.MANUFACTURER against fixed strings, and the result is kept in a
 * static field. buildIntents turns that classification into an ordered list of candidate screens.
 * findIntent returns the first candidate the system can resolve, with a launch flag and a hint
 * extra added. findResolvableIntent also starts that screen.
 */
package com.velrodex.sms.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance method reads the static deviceType, so the instance should come from getInstance,
 * which sets that field before returning.
 */
public class AutoStartHelper {
    private static AutoStartHelper instance;
    /**
     * -1 means "not classified yet"; after getInstance runs it always holds one of the BRAND_
     * codes 0 to 15.
     */
    private static int deviceType = -1;
    private static String manufacturer;
    /**
     * Brand codes select which branch of buildIntents and addPromptExtra applies; several codes
     * share a branch, and some have no branch at all.
     */
    private static final int BRAND_OTHER = 0;
    private static final int BRAND_STANDARD = 1;
    private static final int BRAND_HUAWEI = 2;
    private static final int BRAND_ONEPLUS = 3;
    private static final int BRAND_OPPO = 4;
    private static final int BRAND_AUTOSTART_PAGE = 5;
    private static final int BRAND_NO_PAGE = 6;
    private static final int BRAND_DUAL_PAGE = 7;
    private static final int BRAND_AUTOSTART_PAGE_SDK24 = 8;
    private static final int BRAND_SINGLE_PAGE = 9;
    private static final int BRAND_NO_PAGE_ALT = 10;
    private static final int BRAND_TRANSSION = 11;
    private static final int BRAND_NO_PAGE_ALT2 = 12;
    private static final int BRAND_TRANSSION_ALT = 13;
    private static final int BRAND_OPPO_ALT = 14;
    private static final int BRAND_TCL = 15;
    /**
     * Intent extra key under which the hint string travels with the returned intent.
     */
    public static final String PROMPT_EXTRA_KEY = "hc__prompt";
    /**
     * Mode values passed to findIntent and buildIntents; only the BRAND_HUAWEI branch checks for
     * MODE_EXTENDED.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_EXTENDED = 1;

    /**
     * Lazily creates the single instance; classification runs only inside this first-creation
     * branch, so later calls return the same instance and type.
     */
    public static AutoStartHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartHelper();
            // Map the device manufacturer to a brand type; unmatched devices fall back to BRAND_OTHER
            manufacturer = Build.MANUFACTURER;
            // The chain is checked top to bottom with equalsIgnoreCase, so the first match sets
            // the type and later strings are never compared for that device.
            if (hcautz.getInstance().a1("22EA89385CB667EF").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_AUTOSTART_PAGE_SDK24;
            } else if (hcautz.getInstance().a1("482A241873496BEC").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_OPPO;
            } else if (hcautz.getInstance().a1("BB0E15674F8F29E8").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_OPPO_ALT;
            } else if (hcautz.getInstance().a1("26046FFD49B71107").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_AUTOSTART_PAGE;
            } else if (hcautz.getInstance().a1("A5DFDEF72C377C6F").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_SINGLE_PAGE;
            } else if (hcautz.getInstance().a1("8A14AFE5A7C7386F").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_HUAWEI;
            } else if (hcautz.getInstance().a1("19C39F67031F8606").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_ONEPLUS;
            } else if (hcautz.getInstance().a1("CACC3F4B42E4DD39").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_DUAL_PAGE;
            } else if (hcautz.getInstance().a1("1C088527108A0C56").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_STANDARD;
            } else if (hcautz.getInstance().a1("DDA9B4BAB9053385").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_NO_PAGE;
            } else if (hcautz.getInstance().a1("2615F5594BAB4580C5BA143CE23B7EE1").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_NO_PAGE_ALT;
            } else if (hcautz.getInstance().a1("6FE376CA5B1B29CC").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_TRANSSION;
            } else if (hcautz.getInstance().a1("B06C1D6FD41B97B4").equalsIgnoreCase(manufacturer) || hcautz.getInstance().a1("33F1E8433EF5FB1085674DFD4DE3C5F2D844BADDE316E0F8").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_TRANSSION_ALT;
            } else if (hcautz.getInstance().a1("D2A1BFB8835F0580").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_NO_PAGE_ALT2;
            } else if (hcautz.getInstance().a1("713ED2A2B127DA80").equalsIgnoreCase(manufacturer)) {
                deviceType = BRAND_TCL;
            }

            // With no match the sentinel is still -1, so it is replaced here; an unlisted vendor
            // therefore ends up as BRAND_OTHER, which buildIntents gives no candidates.
            if (deviceType < 0) {
                deviceType = BRAND_OTHER;
            }
        }
        return instance;
    }

    // Adds a brand-specific hint text unless the intent already carries one
    public void addPromptExtra(Intent intent, Context context) {
        if (intent != null) {
            try {
                // An existing extra wins, so the per-candidate hints that buildIntents sets (for
                // example on the BRAND_TRANSSION candidates) are kept and not replaced by the
                // generic one below.
                if (intent.getExtras() != null && intent.getExtras().get(PROMPT_EXTRA_KEY) != null) {
                    return;
                }
                // Types not named below get no extra. For example, a BRAND_AUTOSTART_PAGE
                // candidate has no hint yet, so it receives autostart_tip.
                int type = getDeviceType();
                if (BRAND_ONEPLUS == type) {
                    intent.putExtra(PROMPT_EXTRA_KEY, context.getString(ResourceIds.StringRes.battery_tip));
                } else if (BRAND_AUTOSTART_PAGE_SDK24 == type || BRAND_TRANSSION == type || BRAND_AUTOSTART_PAGE == type) {
                    intent.putExtra(PROMPT_EXTRA_KEY, context.getString(ResourceIds.StringRes.autostart_tip));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes MODE_DEFAULT (0), so on a BRAND_HUAWEI device the list is empty and this returns
     * null.
     */
    public Intent findDefaultIntent(Context context) {
        return findIntent(context, 0);
    }

    /**
     * Candidates are tried in list order; a null entry or one AppUtils.canResolveIntent rejects is
     * skipped.
     */
    public Intent findIntent(Context context, int mode) {
        List<Intent> intents = buildIntents(context, mode);

        for (int i = 0; i < intents.size(); i++) {
            Intent intent = intents.get(i);
            if (intent != null && AppUtils.canResolveIntent(intent)) {
                // The flag is added only to the chosen intent. It is needed when the intent is
                // started from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addPromptExtra(intent, context);

                return intent;
            }
        }

        // Reached when the list is empty or no candidate resolves, so callers must handle null.
        return null;
    }

    /**
     * Builds a new list on each call, in preference order for findIntent. BRAND_STANDARD,
     * BRAND_OTHER and the three BRAND_NO_PAGE codes match no case, so for them the list is empty.
     */
    public List<Intent> buildIntents(Context context, int mode) {
        List<Intent> intents = new ArrayList<>();

        switch (deviceType) {
            case BRAND_DUAL_PAGE:
                // Two entries with the same package value: the first is the preferred screen and
                // the second is the fallback if the first does not resolve.
                intents.add(new Intent().setComponent(new ComponentName(hcautz.getInstance().a1("070566EA2F904568A210C78D790DAEFF514009DE2E1B60B5"), hcautz.getInstance().a1("0705EEEA2F904568A210C78D790DAEFF53A1DFC8C9E76006D7735C715FFDBDBAEB93E9DB9EF37F29C7B6E00B3924FB8F6B11348D2D1B5364"))));
                intents.add(new Intent().setComponent(new ComponentName(hcautz.getInstance().a1("070566EA2F904568A210C78D790DAEFF514009DE2E1B60B5"), hcautz.getInstance().a1("070559EA2F904568A210C78D790DAEFF389F73ECBBFD66EB922B80DFA82FED3DB2088B5854660420F5ACF4DD810A3D475897C1B30B1BA2A0"))));
                break;
            case BRAND_ONEPLUS:
                // The candidates are added only if AppUtils.isOnePlusDevice also agrees; otherwise
                // this type yields an empty list.
                if (AppUtils.isOnePlusDevice()) {
                    intents.add(new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$HighPowerApplicationsActivity")));
                    intents.add(new Intent().setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")));
                }
                break;
            case BRAND_HUAWEI:
                // Only the extended mode offers these two screens; MODE_DEFAULT leaves the list
                // empty.
                if (mode == MODE_EXTENDED) {
                    intents.add(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")));
                    intents.add(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));
                }
                break;
            case BRAND_OPPO:
            case BRAND_OPPO_ALT:
                // This candidate carries its own hint, so addPromptExtra leaves it in place.
                intents.add(new Intent().setComponent(new ComponentName(hcautz.getInstance().a1("76BF53A69B97B2E63FDF5E8AAB42FA9C9C2BF751EA0F3E3E"), hcautz.getInstance().a1("76BF21A69B97B2E63FDF5E8AAB42FA9C9C2BF751EA533E3E7C35F81D860DEC03C32173A2E00F7B0F"))).putExtra(PROMPT_EXTRA_KEY, context.getString(ResourceIds.StringRes.oppo_realme_tip)));
                break;
            case BRAND_TCL:
                intents.add(new Intent().setComponent(new ComponentName("com.tct.onetouchbooster", "com.tct.smartmanager.appoptimise.ui.ApopSettingActivity")).putExtra(PROMPT_EXTRA_KEY, context.getString(ResourceIds.StringRes.tcl_phone_tip)));
                break;
            case BRAND_AUTOSTART_PAGE:
                intents.add(new Intent().setComponent(new ComponentName(hcautz.getInstance().a1("3E98B94DCA925AFF78A4E4EF9E1063AD59F035F4E8DF1EFD89FB56E0675B055A"), hcautz.getInstance().a1("3E98884DCA925AFF78A4E4EF9E1063AD59F035F4E8DF1EFD5CD70B2ED4968C31FFD8293A1806F4D619F5BA8AE260A025D331A66EC7E3C456FA410294B65B7AA8"))));
                break;
            case BRAND_AUTOSTART_PAGE_SDK24:
                // On systems where AppUtils.isSdkAtLeast24 is false, no candidate is added and
                // findIntent returns null.
                if (AppUtils.isSdkAtLeast24()) {
                    intents.add(new Intent().setComponent(new ComponentName(hcautz.getInstance().a1("DC9DE5AB28F6329AD3342010B4DC51A29F9C3D72FE309CCD"), hcautz.getInstance().a1("DC9D10AB28F6329ADF44D24CB621A10179B490DB5C81B327AE1C62B20C61E7703626F365A7EB2730E3700E3E6ADF50882C571ACB9D5E61EE73FB571BAE3082A1"))));
                }
                break;
            case BRAND_SINGLE_PAGE:
                intents.add(new Intent().setComponent(new ComponentName(hcautz.getInstance().a1("B457C5CF56431152B575F4F62EAD22B65E0D3524DE963F8DD8EB1AF2E6C5A9ED"), hcautz.getInstance().a1("B4570DCF56431152B575F4F62EAD22B65E0D3524DE963F8DCA25D4A3679BD82334BF3F51B5C602796932FB4485C52454"))));
                break;
            case BRAND_TRANSSION:
            case BRAND_TRANSSION_ALT:
                // Each screen has its own hint (infix_tip1 or infix_tip2), so the text shown
                // matches whichever screen resolves first.
                intents.add(new Intent().setComponent(new ComponentName("com.transsion.phonemaster", "com.cyin.himgr.widget.activity.MainActivity")).putExtra(PROMPT_EXTRA_KEY, context.getString(ResourceIds.StringRes.infix_tip1)));
                intents.add(new Intent().setComponent(new ComponentName("com.transsion.powercenter", "com.transsion.powercenter.MainActivity")).putExtra(PROMPT_EXTRA_KEY, context.getString(ResourceIds.StringRes.infix_tip2)));
                break;
        }

        return intents;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * True for every type except BRAND_STANDARD and BRAND_ONEPLUS, including BRAND_OTHER.
     */
    public boolean needsSpecialHandling() {
        return BRAND_STANDARD != getDeviceType() && BRAND_ONEPLUS != getDeviceType();
    }

    /**
     * Returns an intent only if a candidate resolved and AppUtils.startActivitySafely reported
     * success. A non-null result therefore means the screen was already started; null covers both
     * "nothing found" and "launch failed".
     */
    public Intent findResolvableIntent(Context context) {
        Intent intent = findDefaultIntent(context);
        if (intent != null && AppUtils.startActivitySafely(context, intent)) {
            return intent;
        }
        return null;
    }
}
