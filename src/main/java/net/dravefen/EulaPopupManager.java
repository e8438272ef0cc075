/*
 * Decides whether the EULA popup should be shown and records each decision in encrypted
 * preferences. checkAndShow resolves the stored state against the caller's situation: partner
 * presenter, upgrade, forced start, thread, and whether the context is an Activity. It then shows
 * the popup for UNDEFINED or reports any other state to the listener, and when presenting is
 * blocked it also registers a lifecycle callback to retry on the next resume. showPopup marks the
 * state PRESENTED and hands the answer to a callback that stores ACCEPTED or DECLINED. Preference
 * keys and log text are rebuilt by decodeString from keyBytes.
 */
package net.dravefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

final class EulaPopupManager {

    /**
     * This field is declared with its null initializer before the static block, so the block's
     * assignment is what remains; moving the block above this line would leave keyBytes null.
     */
    private static byte[] keyBytes = null;
    private static int keySeed;

    static {
        initKeyTable();
    }

    private static int opCounter = 0;
    private static int opSequence = 1;
    static final com.analyticsutils.core.log.Logger logger = new com.analyticsutils.core.log.Logger();
    /**
     * Created once on first use and reused afterwards; the context passed on later calls is
     * ignored.
     */
    private static com.analyticsutils.core.storage.SecurePreferences preferences = null;

    private static com.analyticsutils.core.storage.SecurePreferences getPreferences(Context context) {
        boolean flag = preferences == null;
        if (flag) {
            com.analyticsutils.core.security.Cryptographer cryptographer = new com.analyticsutils.core.security.Cryptographer(decodeString(212, keyBytes[24], (byte) -keyBytes[12]));
            preferences = new com.analyticsutils.core.storage.SecurePreferences(context, decodeString(411, keyBytes[24], (byte) -keyBytes[232]), cryptographer, true);
        }

        return preferences;
    }

    protected static EulaPopupManager$PopupState getPopupState(Context context) {
        // A missing entry yields the UNDEFINED value, so a fresh install starts as UNDEFINED.
        return EulaPopupManager$PopupState.fromValue(getPreferences(context).get(decodeString((short) -keyBytes[232], keyBytes[120], keyBytes[20]), Integer.valueOf(EulaPopupManager$PopupState.UNDEFINED.value)));
    }

    /**
     * Returns its argument so callers can store and assign a state in one step, as decideState
     * does.
     */
    static EulaPopupManager$PopupState setPopupState(Context context, EulaPopupManager$PopupState state) {
        getPreferences(context).put(decodeString((short) -keyBytes[232], keyBytes[120], keyBytes[20]), Integer.valueOf(state.getValue()));
        return state;
    }

    private static boolean hasAcceptedEula(Context context) {
        boolean result = UpgradeChecker.isUpgrade(context, getPreferences(context));
        byte routeIndex;
        // An upgrade routes to 84, which falls to the default branch and logs; otherwise 80 breaks
        // without logging. Either way, the upgrade check itself is the result.
        if (result) {
            routeIndex = 84;
        } else {
            routeIndex = 80;
        }

        switch (routeIndex) {
            case 80:
                break;
            default:
            int tmp = opCounter;
            tmp = tmp + 25;
            opSequence = (tmp % 128);
            if (tmp % 2 == 0) {

            }
            logger.i(decodeString((short) -keyBytes[90], keyBytes[20], keyBytes[113]));
        }

        return result;
    }

    static void checkAndShow(Context context, com.analyticsutils.core.ui.PopupPresenter presenter, boolean force, EulaListener listener) {
        EulaPopupManager$PopupState state = resolvePopupState(context, presenter, force);

        // CANT_PRESENT maps to 30 and takes the default branch, which registers a one-shot resume
        // callback on API 14 and up; every other state maps to 92 and skips it.
        switch (state.equals(EulaPopupManager$PopupState.CANT_PRESENT) ? 30 : 92) {
            case 92:

                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Retries the popup once an activity is resumed
                    EulaPopupManager$1 lifecycleCallback = new EulaPopupManager$1(presenter, force, listener, context);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallback);
                }
        }

        switch (state) {
            case UNDEFINED:
                // UNDEFINED comes back only on the main thread with an Activity, a non-partner
                // presenter, no upgrade and no force, so the popup is shown right away.
                showPopup(context, presenter, listener);
                break;
            default:
                // Every other state, including CANT_PRESENT and PRESENTED, is passed straight to
                // the listener without showing anything.
                listener.onFinished(state);
                return;
        }

    }

    static void showPopup(Context appContext, com.analyticsutils.core.ui.PopupPresenter presenter, EulaListener callback) {
        logger.i(decodeString((short) (keySeed | 40), keyBytes[238], keyBytes[236]));
        // PRESENTED is stored before show is called, even when the presenter is null and the throw
        // below follows. A later resolve returns PRESENTED unchanged, so checkAndShow reports it
        // instead of showing the popup again.
        setPopupState(appContext, EulaPopupManager$PopupState.PRESENTED);
        boolean flag = presenter != null;
        if (flag) {
            presenter.show(new EulaPopupManager$3(appContext, callback));
        } else {
            int tmp = opSequence + 107;
            opCounter = tmp % 128;
            throw new NullPointerException(decodeString(389, keyBytes[5], keyBytes[104]));
        }
    }

    static EulaPopupManager$PopupState resolvePopupState(Context context, com.analyticsutils.core.ui.PopupPresenter presenter, boolean force) {
        // A null presenter is accepted only when force is true. For a stored UNDEFINED,
        // CANT_PRESENT or RESTARTED_BEFORE_START state without an upgrade, the result is then
        // RESTARTED_BEFORE_START.
        if (presenter == null && !force) {
            throw new NullPointerException(decodeString(389, keyBytes[5], keyBytes[104]));
        }

        if (context == null) {
            int tmp = opCounter + 41;
            opSequence = tmp % 128;
            throw new NullPointerException(decodeString((short) keyBytes[20], keyBytes[9], keyBytes[104]));
        }

        EulaPopupManager$PopupState state = getPopupState(context);
        boolean mainThread;
        // Threads without a Looper get null from myLooper, so they count as off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            int tmp = opSequence + 17;
            opCounter = tmp % 128;
            mainThread = true;
        } else {
            int tmp = opCounter + 99;
            opSequence = tmp % 128;
            mainThread = false;
        }

        // Arguments are evaluated left to right, so the stored state is read before
        // hasAcceptedEula runs its upgrade check on the same preferences.
        return decideState(state, context, mainThread, presenter, force, hasAcceptedEula(context), context instanceof Activity);
    }

    private static EulaPopupManager$PopupState decideState(EulaPopupManager$PopupState state, Context context, boolean mainThread, com.analyticsutils.core.ui.PopupPresenter presenter, boolean force, boolean accepted, boolean isActivity) {
        if (state == EulaPopupManager$PopupState.SKIPPED_UPGRADED) {
            int tmp = opCounter + 35;
            opSequence = tmp % 128;
        }

        // Only these three states are re-evaluated; any other stored state is returned as it is.
        switch (state) {
            case UNDEFINED:
            case CANT_PRESENT:
            case RESTARTED_BEFORE_START:
                // Checks run in priority order: partner, upgrade, force, off the main thread,
                // non-Activity. When none applies, the state is returned unchanged and not
                // written. For example, a stored CANT_PRESENT seen on the main thread with an
                // Activity stays CANT_PRESENT.
                if (presenter != null && presenter instanceof com.analyticsutils.core.ui.PartnerPopupPresenter) {
                    state = setPopupState(context, EulaPopupManager$PopupState.SKIPPED_PARTNER);
                    break;
                }

                if (accepted) {
                    state = setPopupState(context, EulaPopupManager$PopupState.SKIPPED_UPGRADED);
                } else if (force) {
                    state = setPopupState(context, EulaPopupManager$PopupState.RESTARTED_BEFORE_START);
                } else if (!mainThread) {
                    state = setPopupState(context, EulaPopupManager$PopupState.CANT_PRESENT);
                    logger.i(decodeString((short) (keySeed - 3), (byte) -keyBytes[38], keyBytes[190]));
                } else if (!isActivity) {
                    state = setPopupState(context, EulaPopupManager$PopupState.CANT_PRESENT);
                    logger.i(decodeString(354, (byte) 91, keyBytes[190]));
                    int tmp = opSequence + 61;
                    opCounter = tmp % 128;
                    if (tmp % 2 != 0) {

                    }
                }
                break;
            default:
                break;
        }

        return state;
    }

    private static void initKeyTable() {
        keyBytes = new byte[]{50, 3, 37, 31, 3, 18, -19, 9, -15, 15, 3, 22, -32, 15, 1, 3, -11, 15, -7, 13, 0, -12, 71, -52, 5, -17, -38, 4, 1, 86, -78, 0, 5, -5, 15, 7, 1, 71, -84, 23, -9, 5, 7, 70, -67, -14, 11, 13, 67, -78, 3, 1, -3, 7, 82, -77, 15, -6, 7, 4, -15, -35, -4, 17, 0, -9, 19, -17, 13, -4, 3, 66, 16, -33, -28, -11, 80, -76, 1, -3, 86, -78, 0, 15, -12, 16, -7, -4, 86, -35, -46, 11, 13, 67, -78, 3, 1, -3, 7, 68, 16, -46, -26, 9, 6, -16, 16, 71, -76, 1, -3, 17, 59, 14, -82, 14, 9, -17, 86, -87, 12, -4, 87, -63, -15, 15, 71, -82, 4, -5, 18, -3, 9, 73, -82, 7, 81, -81, 1, 21, -15, 0, 86, -85, 16, -9, 14, -5, -4, 3, 86, -70, 9, -19, 15, -3, 9, 73, -51, 14, 43, -65, -10, 3, -4, 17, -17, 6, 72, -38, 4, 1, 86, -78, 0, 5, -5, 15, 7, 1, 71, -84, 23, -9, 5, 7, 70, -81, 0, 20, 2, 0, -12, 2, 85, -65, 4, -9, 2, 12, 3, 0, -6, -3, -1, 15, 3, -9, 78, -81, 16, 4, -16, 5, 15, 71, -83, 3, 13, -1, -5, 85, -73, 8, -18, 0, 15, -12, 16, -7, -4, 38, -29, 1, -3, 7, 41, -27, 26, -21, 2, 3, 1, 3, 37, -43, 12, 19, -31, 21, -15, 0, 86, -11, 15, -46, -32, 15, -12, 16, -7, -4, 86, -78, 3, 1, -3, 7, -35, -4, 17, 0, -9, 19, -17, 13, -4, 3, 66, 16, -33, -28, -11, 80, -76, 1, -3, 86, -78, 0, 15, -12, 16, -7, -4, 86, -35, -46, 11, 13, 67, -78, 3, 1, -3, 7, 68, 16, -46, -26, 9, 6, -16, 16, 71, -76, 1, -3, 17, 59, 14, -82, 14, 9, -17, 86, -87, 12, -4, 87, -63, -15, 15, 71, -82, 4, -5, 18, -3, 9, 73, -82, 7, 81, -81, 1, 21, -15, 0, 86, -76, 1, -3, 86, -77, 3, 80, -75, 14, -6, -3, 80, -82, 14, -8, 15, 6, -1, 56, -25, 11, -9, 19, -1, 1, 71, -11, 15, -65, -10, 3, -4, 13, -3, -5, 18, -3, -1, 15, 3, -9, -17, 14, 1, 7, -1, 15, 3, -25, 28, -14, 11, 13, -28, 17, 3, 1, -3, 7, -13, 14, 1, 21, -17, 17, -38, 4, 1, 86, -78, 0, 5, -5, 15, 7, 1, 71, -84, 23, -9, 5, 7, 70, -65, -10, 3, -4, 17, -17, 6, 86, -77, 15, -6, 7, 4, -15};
        keySeed = 150;
    }

    // Builds a string from the delta-encoded key table
    private static String decodeString(int offset, byte length, short seed) {
        // Reading starts at table[415 - offset] because index is incremented before each lookup,
        // so offset must keep every read inside keyBytes.
        int index = 414 - offset;
        byte[] table = keyBytes;
        // The result has length + 18 bytes. The first is seed + 71, and each next one is the
        // previous minus the next table byte plus two; for example, seed 10 gives 81, and a table
        // byte of 4 then gives 79.
        byte[] decoded = new byte[length + 18];
        int current = seed + 71;
        int position = 0;

        while(true) {
            ++index;
            int next = position + 1;
            decoded[position] = (byte) current;
            if (next == decoded.length) {
                // Interned, so equal decoded keys share one String instance.
                return (new String(decoded, 0)).intern();
            }

            current = current - table[index] + 2;
            int tmp = opSequence + 111;
            opCounter = tmp % 128;
            if (tmp % 2 != 0) {

            }

            position = next;
        }
    }


}
