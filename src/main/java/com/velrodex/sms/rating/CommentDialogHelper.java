/*
 * Decides whether to prompt the user for an app rating, using values kept in the default
 * SharedPreferences. updateAppStartCounts bumps two per-day start counters.
 * shouldShowCommentDialog runs a chain of gates, and its last gate compares the matching counter
 * with a threshold. Getters fall back to 0 or false for unset keys, and each setter writes with
 * commit, so the change is stored before the setter returns.
 */
package com.velrodex.sms.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class CommentDialogHelper {

    public static final String oneDayStartCountKey="one_day_app_start_count";
    public static final String threeDayStartCountKey="three_day_app_start_count";

    public static final String oneDayStartDateKey="one_day_app_start_date";
    public static final String threeDayStartDateKey="three_day_app_start_date";

    public static final String refuseDateKey="refuse_date";

    public static final String firstAppSetDateKey="first_app_set_date";

    public static final String commentDialogNoShowKey="comment_dialog_no_show";

    public static Long getFirstAppSetDate(Context context) {
        // An unset value returns 0, which keeps isInAppSetDate false, because the time elapsed
        // since 0 is far more than five days.
        Long firstAppSetDate=CommonUtils.getDefaultPreferences(context).getLong(firstAppSetDateKey, 0);
        return firstAppSetDate;
    }

    public static Boolean getCommentDialogNoShow(Context context){
        Boolean noShow=CommonUtils.getDefaultPreferences(context).getBoolean(commentDialogNoShowKey, false);
        return noShow;
    }

    public static Long getOneDayStartCount(Context context) {
        Long oneDayStartCount=CommonUtils.getDefaultPreferences(context).getLong(oneDayStartCountKey, 0);
        return oneDayStartCount;
    }

    public static Long getOneDayStartDate(Context context) {
        Long oneDayStartDate=CommonUtils.getDefaultPreferences(context).getLong(oneDayStartDateKey, 0);
        return oneDayStartDate;
    }

    public static Long getRefuseDate(Context context) {
        Long refuseDate=CommonUtils.getDefaultPreferences(context).getLong(refuseDateKey, 0);
        return refuseDate;
    }

    public static Long getThreeDayStartCount(Context context) {
        Long threeDayStartCount=CommonUtils.getDefaultPreferences(context).getLong(threeDayStartCountKey, 0);
        return threeDayStartCount;
    }

    public static Long getThreeDayStartDate(Context context) {
        Long threeDayStartDate=CommonUtils.getDefaultPreferences(context).getLong(threeDayStartDateKey, 0);
        return threeDayStartDate;
    }

    /**
     * Gates run in order, and the first one that fails returns false. The user must be logged in,
     * have a non-zero registration time and have Google Play installed. The never-show flag must
     * be unset, more than five days must have passed since the first app set date, and there must
     * be no refusal within the last ten days. Only then is the start count checked.
     */
    public static boolean shouldShowCommentDialog(){
        if(!hcautz.getInstance().isLogined(MmsApp.getAppContext())){
            AppLog.logDefault("CommentDialog","not login");
            return false;
        }
        if(MyInfoCache.getInstance().getRegisterTime2()==0){
            AppLog.logDefault("CommentDialog","register time="+MyInfoCache.getInstance().getRegisterTime2());
            return false;
        }
        if(!AppUtils.isGooglePlayInstalled()){
            AppLog.logDefault("CommentDialog","not google play");
            return false;
        }
        if(getCommentDialogNoShow(MmsApp.getAppContext())){
            AppLog.logDefault("CommentDialog","comment dialog is always no show");
            return false;
        }
        if(isInAppSetDate()){
            AppLog.logDefault("CommentDialog","comment dialog is in app set");
            return false;
        }
        if(isInRefuseDate()){
            return false;
        }
        AppLog.logMessage("CommentDialog","member level :"+MyInfoCache.getInstance().getUserLevel());
        // Level 1 users registered at or after the fixed millisecond threshold use the guest
        // counter, with its limit of 10; everyone else uses the member counter, with its limit of
        // 5. Either count check may reset its counter on a new day, so calling this method can
        // write preferences.
        if(MyInfoCache.getInstance().getUserLevel()==1&&MyInfoCache.getInstance().getRegisterTime2()>=1325347200000L){
            //guest and register time from is in 20120101-now
            if(!isGuestCountOverLimit()){
                AppLog.logDefault("CommentDialog","guest comment dialog no show");
                return false;
            }
        }else {
            //member
            if(!isMemberCountOverLimit()){
                AppLog.logDefault("CommentDialog","member comment dialog no show");
                return false;
            }
        }
        return true;
    }

    public static boolean isGuestCountOverLimit(){
        // Today's key is the formatted date turned into a number in the default time zone, so it
        // changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long currentDate= Long.parseLong(sdf.format(new Date(System.currentTimeMillis())));
        // On the stored day, more than 10 starts passes: a count of 11 returns true, but 10 does
        // not. On any other day, the counter restarts at 1 with today's key and false is returned.
        if (currentDate==getOneDayStartDate(MmsApp.getAppContext())) {
            if( getOneDayStartCount(MmsApp.getAppContext())>10){
                return true;
            }
        }else{
            setOneDayStartCount(MmsApp.getAppContext(), 1l);
            setOneDayStartDate(MmsApp.getAppContext(), currentDate);
        }
        AppLog.logDefault("CommentDialog","guest count not over ,count="+getOneDayStartCount(MmsApp.getAppContext()));
        return false;
    }

    public static boolean isInAppSetDate(){
        long currentDate = System.currentTimeMillis();
        // The window is 5*24*60*60*1000 = 432,000,000 ms. The int product 432,000 is widened by
        // the L before the last multiplication, so it does not overflow.
        if(currentDate - getFirstAppSetDate(MmsApp.getAppContext())<=5*24*60*60*1000L){
            AppLog.logDefault("CommentDialog", "is In AppSetDate");
            return true;
        }
        return false;
    }

    public static boolean isInRefuseDate(){
        long currentDate = System.currentTimeMillis();
        long refuseDate=getRefuseDate(MmsApp.getAppContext());
        // A refuse date of 0 means none was recorded. Otherwise the prompt is held back for
        // 864,000,000 ms, or ten days, after it.
        if(refuseDate!=0l&&currentDate-refuseDate<10*24*60*60*1000L){
            AppLog.logDefault("CommentDialog", "is In RefuseDate");
            return true;
        }
        return false;
    }

    public static boolean isMemberCountOverLimit(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long currentDate= Long.parseLong(sdf.format(new Date(System.currentTimeMillis())));
        // Uses the same scheme as the guest check, with a threshold of 5. The three-day keys are
        // also compared to today's key, so this counter also restarts on each new day.
        if (currentDate==getThreeDayStartDate(MmsApp.getAppContext())) {
            if( getThreeDayStartCount(MmsApp.getAppContext())>5){
                return true;
            }
        }else{
            setThreeDayStartCount(MmsApp.getAppContext(), 1l);
            setThreeDayStartDate(MmsApp.getAppContext(), currentDate);
        }
        AppLog.logDefault("CommentDialog", " member count not over ,count=" + getThreeDayStartCount(MmsApp.getAppContext()));
        return false;
    }



    public static void setFirstAppSetDate(Context context,Long firstAppSetDate){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong(firstAppSetDateKey, firstAppSetDate);
        editor.commit();
    }

    public static void setCommentDialogNoShow(Context context,boolean commentDialogNoShow){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putBoolean(commentDialogNoShowKey, commentDialogNoShow);
        editor.commit();
    }

    public static void setOneDayStartCount(Context context,Long oneDayStartCount){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong(oneDayStartCountKey, oneDayStartCount);
        editor.commit();
    }


    public static void setOneDayStartDate(Context context,Long oneDayStartDate){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong(oneDayStartDateKey, oneDayStartDate);
        editor.commit();
    }

    public static void setRefuseDate(Context context,Long refuseDate){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong(refuseDateKey, refuseDate);
        editor.commit();
    }


    public static void setThreeDayStartCount(Context context,Long threeDayStartCount){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong(threeDayStartCountKey, threeDayStartCount);
        editor.commit();
    }

    public static void setThreeDayStartDate(Context context,Long threeDayStartDate){
        SharedPreferences.Editor editor =CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong(threeDayStartDateKey, threeDayStartDate);
        editor.commit();
    }

    public static void updateAppStartCounts(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long currentDateTemp= Long.parseLong(sdf.format(new Date(System.currentTimeMillis())));
        // On the same day, the count goes up by one. A new day, or an unset date stored as 0,
        // starts the count at 1 and stores today's key. For example, a stored count of 10 for
        // today becomes 11, which then passes the guest limit.
        if (currentDateTemp==getOneDayStartDate(MmsApp.getAppContext())) {
            long currentCount=getOneDayStartCount(MmsApp.getAppContext())+1;
            setOneDayStartCount(MmsApp.getAppContext(), currentCount);
        }else{
            setOneDayStartCount(MmsApp.getAppContext(), 1l);
            setOneDayStartDate(MmsApp.getAppContext(), currentDateTemp);
        }
        // The member counter is updated the same way, with its own date key.
        if (currentDateTemp==getThreeDayStartDate(MmsApp.getAppContext())) {
            long currentCount=getThreeDayStartCount(MmsApp.getAppContext())+1;
            setThreeDayStartCount(MmsApp.getAppContext(), currentCount);
        }else{
            setThreeDayStartCount(MmsApp.getAppContext(), 1l);
            setThreeDayStartDate(MmsApp.getAppContext(), currentDateTemp);
        }
        AppLog.logDefault("CommentDialog","guest count="+getOneDayStartCount(MmsApp.getAppContext()));
        AppLog.logDefault("CommentDialog","member count="+getThreeDayStartCount(MmsApp.getAppContext()));
    }


}
