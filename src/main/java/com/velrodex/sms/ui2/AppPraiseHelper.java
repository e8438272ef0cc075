/*
 * Tracks how often and on which days the app is opened and decides when to show a rating dialog.
 * It also runs the dialogs that follow from the rating. All state lives as four values in the
 * preferences store from AppUtils.getAdPreferences: a count of distinct days, the last recorded
 * day, a run of consecutive days, and a silence end date. recordLogin updates the counters, and
 * showPraiseDialogIfNeeded reads them and opens the dialog. Both do nothing while the silence date
 * lies in the future. Every path that shows or answers the dialog calls resetPraiseState, which
 * clears the counters and starts a new silence period.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppPraiseHelper {

    private static final String TAG = "PraiseHelper";

    /**
     * Days are stored as longs in this pattern, and year, month and day have fixed widths. Because
     * of that, a numeric comparison of two stored days matches their calendar order.
     */
    private static final String DATE_PATTERN = "yyyyMMdd";

    /*
     *即使同一天不在记录，由于至少15天了用户还没评价就应该弹
     */
    private static final int MAX_LOGIN_COUNT = 15;

    /*
     * 7天连续登录弹出评价.
     */
    private static final int CONTINUOUS_LOGIN_THRESHOLD = 7;

    /**
     * Modes for resetPraiseState. With SILENCE_NONE the counters are cleared but the stored
     * silence date is left as it was.
     */
    public static final int SILENCE_NONE = 0;
    public static final int SILENCE_MIN = 1;
    public static final int SILENCE_MAX = 2;

    public static final String PREF_LOGIN_COUNT = "pre_login_count";

    public static final String PREF_LOGIN_DATE = "pre_login_date";

    public static final String PREF_CONTINUOUS_LOGIN_COUNT = "pre_continuous_login_count";

    public static final String PREF_SILENCE_TIME = "pre_silence_time";

    /**
     * Each getter returns 0 when its key has never been written. For the date keys, 0 means no day
     * recorded and no silence.
     */
    private static int getContinuousLoginCount() {
        return AppUtils.getAdPreferences(MmsApp.getAppContext()).getInt(PREF_CONTINUOUS_LOGIN_COUNT, 0);
    }

    private static long getLoginDate() {
        return AppUtils.getAdPreferences(MmsApp.getAppContext()).getLong(PREF_LOGIN_DATE, 0);
    }

    private static long getSilenceTime() {
        return AppUtils.getAdPreferences(MmsApp.getAppContext()).getLong(PREF_SILENCE_TIME, 0);
    }

    private static int getLoginCount() {
        return AppUtils.getAdPreferences(MmsApp.getAppContext()).getInt(PREF_LOGIN_COUNT, 0);
    }


    /**
     * @param silenceLimitTime 静默截止日期 (yyyyMMdd 格式的数字)
     *
     * @return true 静默时间不能弹   false弹
     */
    protected static boolean isOnSilenceTime(long silenceLimitTime) {
        // Any parse or format failure falls through to false, so an error never silences the
        // dialog.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
            String currentFormatedCurrTime = dateFormat.format(new Date());
            AppLog.logMessage(TAG, "isOnSilenceTime silenceTime: " + silenceLimitTime + " currentDate: " + currentFormatedCurrTime);
            long currentTime = Long.parseLong(currentFormatedCurrTime);
            // The comparison is strict: on the silence end day itself the check returns false and
            // prompting resumes. A stored 0 can never exceed today, so it never silences.
            if (currentTime < silenceLimitTime)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void showPraiseDialogIfNeeded(final Context context) {
        try {
            final long silenceLimitTime = AppPraiseHelper.getSilenceTime();
            // The silence check runs first, so neither counter can trigger the dialog during a
            // silence period.
            if (isOnSilenceTime(silenceLimitTime)) {
                AppLog.logMessage(TAG, "judgeShowAppPraiseDialog  in silence time");
                return;
            }

            int logincount = getLoginCount();
            // A total of distinct days reaches the limit even with gaps between them. For example,
            // a count that has reached 15 shows the dialog although the longest run may be only 2.
            if (logincount >= AppPraiseHelper.MAX_LOGIN_COUNT) {
                showAppPraiseDialog(context);
                // Runs right after the dialog is shown rather than after the user answers. Closing
                // the dialog without submitting therefore still leaves the shorter silence period
                // in place.
                AppPraiseHelper.resetPraiseState(SILENCE_MIN);
                return;
            }

            // Checked only when the total count is below its limit, so at most one dialog is shown
            // per call.
            int continousLoginCount = getContinuousLoginCount();
            if (continousLoginCount >= AppPraiseHelper.CONTINUOUS_LOGIN_THRESHOLD) {
                showAppPraiseDialog(context);
                AppPraiseHelper.resetPraiseState(SILENCE_MIN);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void recordLogin() {
        long silenceLimitTime = AppPraiseHelper.getSilenceTime();
        // During silence, opens are not counted at all. After silence ends, counting starts from
        // the zeros written by resetPraiseState.
        if (isOnSilenceTime(silenceLimitTime)) {
            AppLog.logMessage(TAG, "loginRecord  in silence time");
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

        String currentDate = dateFormat.format(new Date());
        long localLoginTime = getLoginDate();
        boolean recorded = false;
        AppLog.logMessage(TAG, "loginRecord  localLoginTime: " + localLoginTime + " currentDate: " + currentDate);
        // Only the first call on a given day changes any state; later calls that day find today's
        // day already stored.
        if (localLoginTime == Long.parseLong(currentDate)) {
            recorded = true;
        }
        AppLog.logMessage(TAG, "loginRecord  recorded: " + recorded);
        if (!recorded) {
            int loginCount = getLoginCount();
            AppLog.logMessage(TAG, "loginRecord  last logincount : " + loginCount);
            // The total counts distinct days, because the same-day check above prevents a second
            // increment on one day.
            int newLoginCount = loginCount + 1;

            saveLoginCount(newLoginCount);

            // Yesterday is computed on the calendar, so month and year boundaries are handled by
            // Calendar rather than by subtracting 1 from the yyyyMMdd number.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            String yesterday = dateFormat.format(calendar.getTime());
            AppLog.logMessage(TAG, "loginRecord  yesterday : " + yesterday);
            // If the last recorded day was yesterday, the run grows by one. For example, a run of
            // 6 becomes 7, which meets CONTINUOUS_LOGIN_THRESHOLD on the next check.
            if (localLoginTime == Long.parseLong(yesterday)) {

                int countinuousCount = getContinuousLoginCount();
                AppLog.logMessage(TAG, "loginRecord  continuousCount : " + countinuousCount);
                saveContinuousLoginCount(countinuousCount + 1);
            } else {
                // Any gap, or no earlier day (stored 0), starts a new run of 1 that counts today.
                saveContinuousLoginCount(1);
            }
            // Written last, after both counters, so the same-day and yesterday checks above
            // compared against the previous day.
            saveLoginDate(Long.parseLong(currentDate));
        }
    }

    public static void resetPraiseState(int silenceTimeMode) {
        saveLoginCount(0);
        saveLoginDate(0L);
        saveContinuousLoginCount(0);
        // Silence lengths are day counts taken from the ad config. The min length is used after
        // the dialog is shown, and the max length after the user submits a rating.
        if (silenceTimeMode == SILENCE_MIN)
            saveSilenceTime(AdConfigManage.getConfig().getPraise_Min_Silence_Time());
        else if (silenceTimeMode == SILENCE_MAX)
            saveSilenceTime(AdConfigManage.getConfig().getPraise_Max_Silence_Time());
    }

    /**
     * Each save uses commit(), so the value is written before the method returns.
     */
    private static void saveContinuousLoginCount(int continuousCount) {
        final SharedPreferences.Editor ed = AppUtils.getAdPreferences(MmsApp.getAppContext())
                .edit();
        ed.putInt(PREF_CONTINUOUS_LOGIN_COUNT, continuousCount);
        ed.commit();
    }

    private static void saveLoginDate(long date) {
        final SharedPreferences.Editor ed = AppUtils.getAdPreferences(MmsApp.getAppContext())
                .edit();
        ed.putLong(PREF_LOGIN_DATE, date);
        ed.commit();
    }

    private static void saveSilenceTime(int silenceDays) {
        long silenceTime = 0;
        // A length of 0 stores 0 rather than today's date, and 0 turns silence off.
        if (silenceDays != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, silenceDays);
            silenceTime = Long.parseLong(dateFormat.format(calendar.getTime()));
        }

        final SharedPreferences.Editor ed = AppUtils.getAdPreferences(MmsApp.getAppContext())
                .edit();
        ed.putLong(PREF_SILENCE_TIME, silenceTime);
        ed.commit();
    }

    private static void saveLoginCount(int loginCount) {
        final SharedPreferences.Editor ed = AppUtils.getAdPreferences(MmsApp.getAppContext())
                .edit();
        ed.putInt(PREF_LOGIN_COUNT, loginCount);
        ed.commit();
    }

    /**
     * The rating dialog starts at 5 stars. The submit button either opens the store listing or
     * hands the chosen star count to the questionnaire dialog.
     */
    public static void showAppPraiseDialog(final Context context) {

        StatsReporter.recordEvent(443);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.create(context);
        View rateLayout = LayoutInflater.from(context).inflate(LayoutRes2.dialog_appraisa_layout, null, false);
        TextView msgTextView = (TextView) rateLayout.findViewById(IdRes.appraisa_msg_tv);
        final RatingBar appraisalRatingBar = (RatingBar) rateLayout.findViewById(IdRes.appraisa_ratingbar);
        Button submitButton = (Button) rateLayout.findViewById(IdRes.appraisa_msg_sub_btn);

        msgTextView.setText(StringRes.str_questionnaire_msg);
        submitButton.setText(StringRes.themes_submit_title);

        appraisalRatingBar.setMax(5);
        appraisalRatingBar.setRating(5);
        appraisalRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the bar at 1 star or more, so a user who clears it cannot submit a 0
                // rating.
                if (rating <= 0)
                    ratingBar.setRating(1);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast truncates any fraction, so only a full 5 takes the store branch. For
                // example, 4.5 becomes 4 and goes to the questionnaire.
                int rating = (int) appraisalRatingBar.getRating();
                if (rating == 5) {
                    StatsReporter.recordEvent(444);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velrodex.app.nextsms"));
                    context.startActivity(intent);
                    builder.dismiss2();
                } else {
                    // The rating dialog is dismissed before the questionnaire opens, so the two
                    // dialogs never appear at once.
                    builder.dismiss2();
                    showQuestionnaireDialog(context, rating);
                }
                // Runs on both branches and replaces the shorter silence set when the dialog was
                // shown with the longer one.
                AppPraiseHelper.resetPraiseState(SILENCE_MAX);
            }
        });

        builder.setTitleRes(StringRes.str_questionnaire);
        builder.setView(rateLayout);
        builder.show2();
    }

    /**
     * Collects three free-text answers and mails them together with debug info and the star count.
     * Blank answers are left out of the message.
     */
    public static void showQuestionnaireDialog(final Context context, final int stars) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.create(context);
        View questionnaireLayout = LayoutInflater.from(context).inflate(LayoutRes2.dialog_questionnaire_layout, null, false);
        final EditText questionOneEditText = (EditText) questionnaireLayout.findViewById(IdRes.questionnaire_question_1_et);
        final EditText questionTwoEditText = (EditText) questionnaireLayout.findViewById(IdRes.questionnaire_question_2_et);
        final EditText questionThreeEditText = (EditText) questionnaireLayout.findViewById(IdRes.questionnaire_question_3_et);
        Button submitBtn = (Button) questionnaireLayout.findViewById(IdRes.questionnaire_sub_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String questionOneStr = questionOneEditText.getText().toString();
                String questionTwoStr = questionTwoEditText.getText().toString();
                String questionThreeStr = questionThreeEditText.getText().toString();
                StringBuilder contentBuilder = new StringBuilder();

                // The debug text is built from the application context, while the question labels
                // use the dialog's context.
                Context ctx = MmsApp.getAppContext();
                String debugInfo = AppUtils.buildDebugInfo(ctx) + "\n";
                contentBuilder.append(debugInfo);
                contentBuilder.append("\n\n\n");
                // Stars is the truncated rating passed in from showAppPraiseDialog, so it is a
                // whole number from 1 to 4 when reached from there.
                contentBuilder.append("Star: " + stars + "\n\n");
                if (!TextUtils.isEmpty(questionOneStr)) {
                    contentBuilder.append(context.getString(StringRes.str_appraisa_questionnaire_1));
                    contentBuilder.append("\n\n");
                    contentBuilder.append(questionOneStr);
                    contentBuilder.append("\n\n");
                }

                if (!TextUtils.isEmpty(questionTwoStr)) {
                    contentBuilder.append(context.getString(StringRes.str_appraisa_questionnaire_2));
                    contentBuilder.append("\n\n");
                    contentBuilder.append(questionTwoStr);
                    contentBuilder.append("\n\n");
                }

                if (!TextUtils.isEmpty(questionThreeStr)) {
                    contentBuilder.append(context.getString(StringRes.str_appraisa_questionnaire_3));
                    contentBuilder.append("\n\n");
                    contentBuilder.append(questionThreeStr);
                    contentBuilder.append("\n\n");
                }
                AppLog.logMessage("ConversationListUtil", "showQuestionnaireDialog stringContent: " + contentBuilder);
                // The builder already holds the debug text and the star line, so the email is sent
                // even when all three fields are empty.
                if (!TextUtils.isEmpty(contentBuilder)) {

                    // Picks one of two key fields from AppPrefs depending on debug mode and passes
                    // it to HelpFeedBackActivity.sendEmail.
                    String key = AppPrefs.cipherKeyF;
                    if (AppPrefs.isDebugMode(context)) {
                        key = AppPrefs.cipherKeyG;
                    }
                    HelpFeedBackActivity.sendEmail(context, "App Questionnaire", contentBuilder.toString(), null, key);
                }

                // The dialog closes after the send call on every path, whether or not anything was
                // sent.
                builder.dismiss2();
            }
        });

        builder.setTitleRes(StringRes.str_questionnaire);
        builder.setView(questionnaireLayout);
        builder.show2();
    }
}
