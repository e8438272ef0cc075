/*
 * Wraps the app's loggers with level-tagged output: each public method picks a level, builds a tag
 * from "braint-", a level letter, ">" and the caller's tag, then hands it to AppLog or AppUtils.
 * The static verbose flag switches on the extra, chattier outputs, and log() reads a stored
 * preference to choose between the unconditional path and the info path. MessageRecovery and
 * SyncHelper take their tags from the constants here, and the two elapsed helpers format durations
 * to append to messages.
 */
package com.velrodex.sms.contact;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class BraintLog {
    public static boolean enabled = true;
    /**
     * Read by verboseLog, infoLog and warnLog; while false, verboseLog prints nothing and the
     * other two write only to AppLog.logDefault.
     */
    public static boolean verbose = false;
    public static final String tagPrefix = "braint-";
    public static final String separator = ">";
    /**
     * Every ENC_ and TAG_ value in this block is computed once, during class initialization, by
     * passing its argument to hcautz's a1; within this class only MESSAGE_TAG reads one of them.
     */
    public static final String ENC_E = hcautz.getInstance().a1("53D38B16F610F12DC10602044FA07FF7FC45F2020A7FC1CB");
    public static final String ENC_F = hcautz.getInstance().a1("3C724A3D36366B45797DCD4EB6ED526E");
    public static final String ENC_G = hcautz.getInstance().a1("A58CBA8AE45F9930EBD361D18938182DDDD7F3CE2887B5CB");
    public static final String ENC_H = hcautz.getInstance().a1("0CDE69E0D20BC034C005EB585D56B0E7");
    public static final String ENC_I = hcautz.getInstance().a1("F18F697AB1C2EC61C005EB585D53B0E7");
    public static final String ENC_J = hcautz.getInstance().a1("33A7AD3B6CF65D974A15EDE2131C943A");
    public static final String ENC_K = hcautz.getInstance().a1("59C669568E2F3977FEBF3F5CB3D6D3F2C005EB585DB4B0E7");
    public static final String ENC_L = hcautz.getInstance().a1("E5BE55573853BA57B9D8563690439F35");
    public static final String ENC_M = hcautz.getInstance().a1("EE5A273A426890A05DEEEB606FF1BC60");
    public static final String ENC_N = hcautz.getInstance().a1("818D86C9270603A28CCDDAEFBF87ED22");
    public static final String ENC_O = hcautz.getInstance().a1("7C74D65CAD5CFDD923739C9CEAF395D7");
    public static final String ENC_P = hcautz.getInstance().a1("FE6BF9C799FD957CD863026A45AA5111");
    public static final String ENC_Q = hcautz.getInstance().a1("FE6B55C799FD957CB9D8563690AA9F35");
    public static final String TAG_SYNC = hcautz.getInstance().a1("D141E9886C0DC7E692BCC95477B4D70B");
    public static final String ENC_S = hcautz.getInstance().a1("D8229A0B65374BF8373E6CDB75225D90");
    public static final String ENC_T = hcautz.getInstance().a1("0AF7AF16920C4FBE6570091B250EEF62");
    public static final String ENC_U = hcautz.getInstance().a1("F7BFB9F7419EFCA4");
    public static final String ENC_V = hcautz.getInstance().a1("AF22CC1C7871261D");
    public static final String ENC_W = hcautz.getInstance().a1("70A0B24AE377B856354A41E2AAC1DDF8");
    public static final String ENC_X = hcautz.getInstance().a1("8ACFE90F78D901DE92BCC9547758D70B");
    public static final String ENC_Y = hcautz.getInstance().a1("A2279AAD787CAFD9373E6CDB753E5D90");
    public static final String TAG_MESSAGE = hcautz.getInstance().a1("58209A1E6ED76097373E6CDB75205D90");
    public static final String ENC_A = hcautz.getInstance().a1("53E4BA9F3AB5C2F0DDD7F3CE28BAB5CB");
    public static final String ENC_B = hcautz.getInstance().a1("7CF6508A2B5A3429201B4E48D332E1ED");
    public static final String ENC_C = hcautz.getInstance().a1("CC369BEFDA299A7D74E3F6B5394CFD588CB01FD8156024B7");
    public static final String ENC_D = hcautz.getInstance().a1("CC369BEFDA299A7D03D6745A9199E1D78CB01FD8156024B7");
    // Plain tags of the message store, contacts and sync code (the hidden ones above are read as TAG_SYNC/TAG_MESSAGE).
    public static final String TAG = "db";
    public static final String LOG_TAG = "contact";
    public static final String MESSAGE_TAG = TAG_MESSAGE;
    public static final String TAG_BLACKLIST = "blacklist";
    public static final String TAG_COMPARE = "compare";
    public static final String TAG_ROOT = "root";
    public static final String defaultTag = TAG;

    /**
     * The tag is built before the check, so with verbose false the call has no visible effect;
     * with verbose true, tag "sync" is logged as "braint-d>sync".
     */
    public static void verboseLog(String tag,String msg){
        tag = tagPrefix + "d" + separator + tag;
        if(verbose){
            AppLog.logMessage(tag,msg);
        }

    }

    /**
     * Uses level letter "e" and ignores verbose, so every call reaches AppLog.logEverywhere;
     * error, errorLog and debugAlias all route here, and tag "db" becomes "braint-e>db".
     */
    public static void debugLog(String tag,String msg){
        tag = tagPrefix + "e"+separator+tag;
        AppLog.logEverywhere(tag, msg);
    }

    /**
     * Reads the pinned preference from the app context on every call: when it is on, messages take
     * the unconditional debugLog path; otherwise they go through infoLog and depend on verbose for
     * the extra output.
     */
    public static void log(String tag,String msg){
         if(AppPrefs.isPinnedEnabled(AppUtils.getAppContext())){
            debugLog(tag,msg);
        }else{
            infoLog(tag,msg);
        }
    }

    /**
     * Always writes to AppLog.logDefault; when verbose is on, it also sends the same prefixed tag,
     * with "logutil info:" before the message, through AppUtils.logMessage using the second app
     * context.
     */
    public static void infoLog(String tag,String msg){
        tag = tagPrefix + "i" +separator+tag;
        AppLog.logDefault(tag,msg);
        if(verbose){
            AppUtils.logMessage(tag,"logutil info:"+msg, AppUtils.getAppContext2());

        }
    }

    public static void debugAlias(String tag,String msg){
        debugLog(tag,msg);
    }

    // Short names of the levels above: d/debug/verbose = "d", info = "i", warn = "w", error = "e".
    public static void d(String tag,String msg){
        verboseLog(tag,msg);
    }

    public static void debug(String tag,String msg){
        verboseLog(tag,msg);
    }

    public static void verbose(String tag,String msg){
        verboseLog(tag,msg);
    }

    public static void info(String tag,String msg){
        infoLog(tag,msg);
    }

    public static void warn(String tag,String msg){
        warnLog(tag,msg);
    }

    public static void error(String tag,String msg){
        debugLog(tag,msg);
    }

    public static void errorLog(String tag,String msg){
        debugLog(tag,msg);
    }

    /**
     * Gives whole seconds only, because the long division truncates: a start 2,500 ms ago gives
     * ">cost 2 s".
     */
    public static String elapsedSeconds(long start){
        return separator + "cost " + (System.currentTimeMillis() - start)/1000 +" s";
    }

    /**
     * Same measure without truncation: a start 2,500 ms ago gives ">cost 2500 ms", and a start
     * time in the future gives a negative count.
     */
    public static String elapsedMillis(long start){
        return separator + "cost " + (System.currentTimeMillis() - start)  +" ms";
    }

 /**
  * Mirrors infoLog with level letter "w": it always writes to AppLog.logDefault, and also to
  * AppLog.logMessage when verbose is on.
  */
 public  static  void warnLog(String key,String msg){
     key = tagPrefix+"w"+separator+key;
     AppLog.logDefault(key,msg);
     if(verbose){
         AppLog.logMessage(key,msg);
     }
 }

}
