/*
 * Stores a lock pattern as a digest in a file and keeps the related lock settings for each privacy
 * mode. The mode chosen at construction fixes both the file path and which AppPrefs entries the
 * getters and setters touch. DEFAULT uses one shared file, while PRIV uses one file per account
 * name. savePattern and checkPattern both go through digestPattern, so a saved pattern is
 * recognised only when both calls see the same AppUtils.isFeatureEnabled result. patternToString
 * and stringToPattern convert between cell lists and one-byte-per-cell strings without touching
 * the file.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.os.SystemClock;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.widget4.LockPatternView.PatternCell;
import com.velrodex.sms.background2.SecurityLogService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPatternStore {

    public static final int MAX_ATTEMPTS = 5;
    public static final int CHECK_INTERVAL = 20;

    /**
     * Both file-name parts are computed once, at class load, by hcautz.convertString and are used
     * exactly as returned.
     */
    private static final String lockFileSuffix = hcautz
            .getInstance()
            .convertString(
                    "3612D9A739C9D84E264EEB801C88C9B2");
    private static final String lockFilePrefix = hcautz
            .getInstance()
            .convertString(
                    "4656709E51496FF8");

    /**
     * Stays DEFAULT unless the two-argument constructor receives a non-null mode.
     */
    private AppPrefs.PrivacyMode lockMode = AppPrefs.PrivacyMode.DEFAULT;

    public static final int MAX_RETRY = 3;

    private String lockFilePath = null;

    // How long a temporary unlock lasts.
    public static final long TEMP_UNLOCK_WINDOW_MS = 30 * LockPatternStore.SECOND_MS; // 30
    // seconds

    public static final long SECOND_MS = 1000L;

    public static final int MIN_CELLS = 4;

    private static final String EMPTY_STRING = "";

    private Context context;

    /**
     * Default constructor
     *
     * @param context the application's context
     */
    public LockPatternStore(Context context) {
        // The one-argument form leaves lockMode at DEFAULT, so it always targets the shared file
        // and the DEFAULT prefs.
        lockFilePath = AppPaths.getDataDir(context) + lockFileSuffix;
        this.context = context;
    }

    public LockPatternStore(Context context, AppPrefs.PrivacyMode mode) {
        if (mode != null)
            lockMode = mode;
        switch (lockMode) {
            case PRIV:
                // The account name is part of the file name, so each account in PRIV mode has its
                // own pattern file. The path is fixed here and does not follow later account
                // changes.
                lockFilePath = AppPaths.getDataDir(context) + "/"
                        + lockFilePrefix + "_"
                        + AppPrefs.getAccountName(context) + ".key";

                break;

            default:
                lockFilePath = AppPaths.getDataDir(context) + lockFileSuffix;
        }

        this.context = context;
    }

    /**
     * Hash the pattern into a Sha1 digest
     */
    static byte[] digestPattern(List<PatternCell> pattern) {
        if (pattern == null) {
            return null;
        }

        int patternSize = pattern.size();
        byte[] bytePat = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            PatternCell cell = pattern.get(i);
            // Cells are numbered row by row assuming three columns, so row 1, column 2 becomes
            // 1*3+2 = 5, and the pattern (0,0),(1,1),(2,2) gives the bytes 0, 4, 8.
            bytePat[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        boolean hashEnabled;
        try {
            hashEnabled = AppUtils.isFeatureEnabled();
        } catch (Exception ex) {
            // If the feature check throws, the raw cell bytes are returned unhashed. That is what
            // savePattern then writes and checkPattern compares against.
            return bytePat;
        }

        // Compute SHA1 hash
        if (hashEnabled) {
            try {
                return MessageDigest.getInstance("SHA-1").digest(bytePat);
            } catch (Exception ex) {
            }
        }

        // Reached when the feature is off or SHA-1 is unavailable, so callers get null instead of
        // a digest.
        return null;
    }

    /**
     * Encodes the pattern as a string, one byte per cell.
     */
    public static String patternToString(List<PatternCell> pattern) {
        if (pattern == null)
            return EMPTY_STRING;

        int patternSize = pattern.size();
        byte[] bytePat = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            PatternCell cell = pattern.get(i);
            bytePat[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        // Uses the same cell numbering as digestPattern but keeps the bytes unhashed, and
        // stringToPattern reverses it.
        return new String(bytePat);
    }

    public static List<PatternCell> stringToPattern(String patternString) {
        List<PatternCell> pattern = new ArrayList<PatternCell>();

        byte[] bytePat = patternString.getBytes();
        for (int i = 0; i < bytePat.length; i++) {
            byte b = bytePat[i];
            // Integer division and remainder undo row*3+column. For example, byte 5 gives 5/3 = 1
            // and 5%3 = 2, the cell at row 1, column 2. patternString must be non-null.
            pattern.add(PatternCell.of(b / 3, b % 3));
        }

        return pattern;
    }

    /**
     * Checks to see if the stored lock pattern matches the supplied one.
     * <p>
     * If the file can't be read or holds no bytes, it always returns true.
     * Otherwise the stored bytes are compared with the digest of the
     * supplied pattern.
     *
     * @param pattern the current pattern to be compared against the one in the
     *                store
     * @return <code>true</code> if the pattern matches the stored one.
     */
    public boolean checkPattern(List<PatternCell> pattern) {
        try {
            RandomAccessFile raf = new RandomAccessFile(lockFilePath, "r");
            // The whole file is read in one call sized by its current length, so every stored byte
            // takes part in the comparison.
            int len = (int) raf.length();
            byte[] stored = new byte[len];

            // Read the lock pattern
            int count = raf.read(stored, 0, len);
            raf.close();

            if (count <= 0)
                return true;

            byte[] attempted = digestPattern(pattern);
            // A null digest never equals a non-empty stored array, so the check fails whenever
            // digestPattern returns null.
            if (Arrays.equals(stored, attempted))
                return true;

        } catch (IOException ex) {
            return true;
        }

        return false;
    }

    public void clearPattern() {
        // After deletion, hasPatternFile returns false until a pattern is saved again.
        File f = new File(lockFilePath);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Gets the temporary unlock time.
     * <p>
     * Only used in the private mode; the stored time is valid when it lies
     * between now and now plus <code>TEMP_UNLOCK_WINDOW_MS</code>.
     *
     * @return the stored unlock time if it is valid, otherwise 0.
     */


    public long getTempUnlockTime() {

        switch (lockMode) {
            case PRIV:
                long tmpTime = AppPrefs.getLockDeadline(context);
                long now = SystemClock.elapsedRealtime();

                // The stored time is accepted only inside [now, now + 30000 ms]. With now =
                // 100000, a stored 120000 is returned, while 140000 or 90000 gives 0. Both values
                // are elapsedRealtime times, counted from boot.
                return tmpTime >= now && tmpTime <= now + TEMP_UNLOCK_WINDOW_MS ? tmpTime
                        : 0;

            case DEFAULT:
                break;
        }

        return 0;
    }

    public boolean isModeAvailable(AppPrefs.PrivacyMode mode) {
        return AppPrefs.getLockState(context, mode);
    }

    /**
     * Gets whether the lock is enabled for the current mode.
     *
     * @return <code>true</code> if the lock is enabled.
     */
    public boolean isLockEnabled() {
        return AppPrefs.isLockEnabled(context, lockMode);
    }

    public boolean isLockActive() {
        return AppPrefs.getPopupVisible(context, lockMode);
    }

    public void savePattern(List<PatternCell> pattern) {
        byte[] hashedPattern = digestPattern(pattern);
        try {
            // The rw mode creates the file when it does not exist yet.
            RandomAccessFile raf = new RandomAccessFile(lockFilePath, "rw");
            // A null pattern truncates the file to zero length instead of deleting it.
            // checkPattern then accepts any pattern, and hasPatternFile returns false.
            if (pattern == null) {
                // Clear the file
                raf.setLength(0);
            } else {
                // Save the hashed pattern
                raf.write(hashedPattern, 0, hashedPattern.length);
            }
            raf.close();
        } catch (FileNotFoundException ex) {
            AppLog.logEverywhere(EMPTY_STRING,
                    "Unable to save lock pattern to " + lockFilePath);
        } catch (IOException ex) {
            AppLog.logEverywhere(EMPTY_STRING,
                    "Unable to save lock pattern to " + lockFilePath);
        }
    }

    public boolean hasPatternFile() {
        try {
            RandomAccessFile raf = new RandomAccessFile(lockFilePath, "r");
            // readByte throws EOFException, an IOException, on an empty file. So the method
            // returns true only when the file exists and holds at least one byte.
            raf.readByte();
            raf.close();
            return true;
        } catch (IOException ex) {

        }

        return false;
    }

    /**
     * Set the lock flag for the current mode to on or off.
     *
     * @param onOrOff <code>true</code> to turn on, <code>false</code> to turn off.
     */
    public void setLockEnabled(boolean onOrOff) {

        // PRIV only writes its lock type. DEFAULT also calls SecurityLogService after the pref is
        // written: release when turning the lock on, and updateState then initialize when turning
        // it off.
        switch (lockMode) {
            case PRIV:
                if (onOrOff)
                    AppPrefs.setPrivacyLockType(context, "1");
                else
                    AppPrefs.setPrivacyLockType(context, "0");
                break;

            case DEFAULT:
            default:
                if (onOrOff) {
                    AppPrefs.setLockType(context, "1");
                    SecurityLogService.release(context);
                } else {
                    AppPrefs.setLockType(context, "0");
                    SecurityLogService.updateState();
                    SecurityLogService.initialize(context);
                }
        }

    }

    /**
     * Computes a new unlock time.
     * <p>
     * The unlock window is added to the current time; in the private mode the
     * result is also stored.
     *
     * @return The new unlock time.
     */
    public long newTempUnlockTime() {
        // Always returns now plus 30000 ms on the elapsedRealtime clock, but only PRIV saves it,
        // so in DEFAULT mode getTempUnlockTime keeps returning 0.
        long tmpTime = SystemClock.elapsedRealtime() + TEMP_UNLOCK_WINDOW_MS;


        switch (lockMode) {
            case PRIV:
                AppPrefs.setTempUnlockTime(context, tmpTime);
                break;
            case DEFAULT:
                break;
        }

        return tmpTime;
    }

    /**
     * Both flag setters pass lockMode, so PRIV and DEFAULT keep independent values.
     */
    public void setSecureFlag(boolean onOrOff) {
        AppPrefs.setLockTactileFeedback(context, onOrOff, lockMode);
    }

    public void setHiddenFlag(boolean onOrOff) {
        AppPrefs.setLockVisiblePattern(context, onOrOff, lockMode);
    }

}
