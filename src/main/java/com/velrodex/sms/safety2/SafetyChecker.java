/*
 * Declares one scoring check per safety category; each returns points and records what it finds in
 * the SafetyState passed in. The CATEGORY constants label which check produced a step. getInstance
 * lazily creates one shared SafetyCheckerImpl on its first call.
 */
package com.velrodex.sms.safety2;

public abstract class SafetyChecker {

    public static final int CATEGORY_MESSAGE_BACKUP = 0;
    public static final int CATEGORY_AUTO_BACKUP = 1;
    public static final int CATEGORY_MESSAGE_SYNC = 2;
    public static final int CATEGORY_MESSAGE_RECYCLE = 3;
    public static final int CATEGORY_VIP = 4;

    private static SafetyCheckerImpl instance;

    public static SafetyCheckerImpl getInstance() {
        if (instance == null) {
            instance = new SafetyCheckerImpl();
        }
        return instance;
    }

    public abstract int checkMessageBackup(SafetyState state);

    public abstract int checkAutoBackup(SafetyState state);

    public abstract int checkMessageSync(SafetyState state);

    public abstract int checkMessageRecycle(SafetyState state);

    /**
     * With syncInfo true, the implementation also asks whether a free VIP is available for non-VIP
     * users.
     */
    public abstract int checkVipStatus(SafetyState state, boolean syncInfo);


}
