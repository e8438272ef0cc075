package com.velrodex.sms.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.conversation2.ConversationList;
import com.velrodex.sms.conversation2.Recipient;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.onlinegallery.BaseFragment;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.restore.AutoBackupSettingActivity;
import com.velrodex.sms.restore.BackUpRestoreService;
import com.velrodex.sms.restore.BackupUtil;
import com.velrodex.sms.restore.ThemeSkinBackupUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.tint.TintSwitch;
import com.velrodex.sms.ui.privacy.PrivacyConversationAdapter;
import com.velrodex.sms.ui2.WebSpaceActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseFragment, whose refreshBackground is overridden below; all state lives in the
 * fragment's fields, which the inner adapters and tasks read and write directly.
 */
public class BackupFragment extends BaseFragment {
    /**
     * Category ids, stored as view tags on the four rows and read back by categoryClickListener;
     * TYPE_INBOX and TYPE_PBOX also pick the cursor and the selection fields used by the list
     * adapters.
     */
    public static final int TYPE_INBOX = 0;
    public static final int TYPE_TASK = 1;
    public static final int TYPE_PBOX = 2;
    public static final int TYPE_SETTING = 3;
    /**
     * Request code for the ConversationActivity started before the privacy list; it has the same
     * value as REQUEST_CODE_SELECT, so onActivityResult runs both of its branches for code 1.
     */
    private static int requestCode = 1;
    /**
     * Request code for AutoBackupSettingActivity; its result refreshes the auto-backup labels.
     */
    public static final int REQUEST_CODE_SELECT = 1;
    private View inboxParent;
    private View pboxParent;
    private View taskParent;
    private View settingParent;

    private TextView inboxTitleTv;
    private TextView pboxTitleTv;
    private TextView taskTitleTv;
    private TextView settingTitleTv;

    private TextView inboxCountTv;
    private TextView pboxCountTv;
    private TextView selectAllTv;
    private ImageView waitImgSrc;
    private ImageView waitImgBg;
    private TextView backupDateTv;
    private TextView statusTv;
    private TextView residualTv;

    private TextView seeDetailTv;

    private TextView autoBackupTv;
    private TextView backupStatusTv;
    private TextView nextBackupDateTv;
    private ActionButton backupNowBtn;
    /**
     * At most one status task and one count task are referenced; starting a new one cancels the
     * previous one, and onDestroyView cancels both.
     */
    BackupStatusTask statusTask;
    BackupCountTask countTask;
    private TintSwitch settingSwitch;
    private TextView settingSubTitleTv;

    TextView backupConfigTitleTv;
    RelativeLayout autoBackupTitleLy;
    RelativeLayout topSpaceTitleLy;

    private CheckBox inboxBox;
    private CheckBox pboxBox;
    private CheckBox taskBox;
    private CheckBox settingBox;
    /**
     * Kept open for the fragment's life: the list dialogs bind rows from them and persistSelection
     * walks them to expand inverse selections for level-1 users.
     */
    private Cursor inboxCursor;
    private Cursor pboxCursor;
    /**
     * Row counts of the two cursors, left at 0 when a query returns null; used as the size of a
     * box when whole-box or inverse selection is on.
     */
    private int inboxTotal = 0;
    private int pboxTotal = 0;
    /**
     * True unless the cached server level is 1; set in initCheckBoxes, so that must run before
     * updateSelectCounts and setupClickListeners read it.
     */
    private boolean isVip = false;
    /**
     * Keys from a saved selection whose conversation no longer exists in the inbox or privacy
     * tables; filled only for level-1 users and shown as an extra list in the dialog so they can
     * still be unchecked.
     */
    Map<String, Boolean> notInInboxNumbers = new HashMap<String, Boolean>();
    Map<String, Boolean> notInPboxNumbers = new HashMap<String, Boolean>();
    /**
     * Selection per box, in one of three modes: AllSelected means the whole box, Inverse means
     * every row except the keys in Excluded, otherwise only the keys in Selected. The number
     * chosen is total, total minus excluded, or selected size, the same formula used by noSelect,
     * persistSelection and updateSelectCounts.
     */
    private boolean inboxAllSelected = false;
    private boolean inboxInverse = false;
    private boolean pboxAllSelected = false;
    private boolean pboxInverse = false;
    /**
     * Keys are comma-joined recipient numbers for the inbox and the cached privacy text for the
     * privacy box; values are always true and only key presence matters.
     */
    private Map<String, Boolean> inboxSelected = new HashMap<String, Boolean>();
    private Map<String, Boolean> inboxExcluded = new HashMap<String, Boolean>();

    private Map<String, Boolean> pboxSelected = new HashMap<String, Boolean>();
    private Map<String, Boolean> pboxExcluded = new HashMap<String, Boolean>();

    /**
     * Ends the waiting state started by startWaitAnimation by clearing the rotation on the
     * background image, then shows the result icon and text; a null bg leaves the current
     * background image in place.
     */
    private void showBackupStatus(String status, Integer src, Integer bg) {
        AppLog.logDefault("huang", "end  animation");

        if (waitImgBg.getAnimation() != null) {
            waitImgBg.clearAnimation();
        }
        waitImgSrc.setImageResource(src);
        if (bg != null) {
            waitImgBg.setImageResource(bg);
        }

        statusTv.setText(status);

    }

    /**
     * Joins map keys with '|', the format BackupPrefs stores and restoreSelection reads back.
     * Example: keys 111 and 222 give '111|222' or '222|111', since HashMap iteration order is not
     * insertion order.
     */
    private String getKeys(Map<String, Boolean> map) {
        String result = "";
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(result))
                result = key;
            else
                result += "|" + key;
        }
        return result;
    }

    /**
     * True when nothing would be backed up. Box sizes use the three-mode formula, so inverse mode
     * with 10 threads and 10 excluded counts 0; VIP users must also have both whole-box checkboxes
     * unchecked.
     */
    private boolean noSelect() {
        boolean result = false;

        int inboxSize = inboxAllSelected ? inboxTotal
                : inboxInverse ? (inboxTotal - inboxExcluded.size())
                : inboxSelected.size();
        int pboxSize = pboxAllSelected ? pboxTotal
                : pboxInverse ? (pboxTotal - pboxExcluded.size())
                : pboxSelected.size();

        if (isVip) {
            result = !inboxBox.isChecked() && !pboxBox.isChecked() && inboxSize == 0 && pboxSize == 0
                    && !settingBox.isChecked() && !taskBox.isChecked();
        } else
            result = inboxSize == 0 && pboxSize == 0 && !settingBox.isChecked() && !taskBox.isChecked();
        return result;

    }

    /**
     * Also refreshes the last-backup and free-space labels, and recomputes isVip from the cached
     * level before the box listeners, which read it, can fire.
     */
    private void initCheckBoxes() {
        updateLastBackupText();
        updateResidualSpace();
        isVip = MyInfoCache.getInstance().getServerLevel2() != 1;

        inboxBox.setChecked(inboxAllSelected);
        inboxBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClick fires after the CheckBox has toggled, so isChecked is the new state;
                // unchecking drops every mode and key for the inbox.
                if (!inboxBox.isChecked()) {
                    inboxAllSelected = false;
                    inboxInverse = false;
                    inboxExcluded.clear();
                    inboxSelected.clear();
                } else {
                    // Non-VIP users cannot pick the whole box: the toggle is reverted and the
                    // purchase dialog shown, returning before anything is saved.
                    if (!isVip) {
                        inboxBox.setChecked(!inboxBox.isChecked());
                        showBuyServiceDialog();
                        return;
                    }
                    // Whole-box mode supersedes any per-row choice, so inverse mode and both key
                    // maps are reset.
                    inboxAllSelected = true;
                    inboxInverse = false;
                    inboxExcluded.clear();
                    inboxSelected.clear();

                }
                // Saves both boxes and restarts the status check.
                persistSelection();
            }

        });
        // Same logic as the inbox box, including the VIP gate, applied to the privacy-box fields.
        pboxBox.setChecked(pboxAllSelected);
        pboxBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!pboxBox.isChecked()) {
                    pboxAllSelected = false;
                    pboxInverse = false;
                    pboxExcluded.clear();
                    pboxSelected.clear();
                } else {
                    if (!isVip) {
                        pboxBox.setChecked(!pboxBox.isChecked());
                        showBuyServiceDialog();
                        return;
                    }
                    pboxAllSelected = true;
                    pboxInverse = false;
                    pboxExcluded.clear();
                    pboxSelected.clear();

                }
                persistSelection();

            }

        });

    }

    /**
     * Handles taps on the four category rows, reading the type back from the Integer tag set in
     * onCreateView.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int type = Integer.parseInt(v.getTag().toString());
            switch (type) {

                case TYPE_SETTING:
                    // The row contains its own checkbox; setChecked does not fire that box's click
                    // listener, so the selection is saved explicitly here.
                    CheckBox settingBox = (CheckBox) v.findViewById(R.id.setting_box);
                    settingBox.setChecked(!settingBox.isChecked());
                    persistSelection();
                    break;
                case TYPE_TASK:
                    CheckBox taskBox = (CheckBox) v.findViewById(R.id.task_box);
                    taskBox.setChecked(!taskBox.isChecked());
                    persistSelection();
                    break;
                case TYPE_PBOX:
                    // With the privacy lock in use, ConversationActivity is started first and the
                    // list opens only from onActivityResult once it returns RESULT_OK for
                    // requestCode.
                    if (AppPrefs.isPrivacyLockUsed(getActivity())) {

                        Intent intent = new Intent(getContext(), ConversationActivity.class);
                        intent.putExtra("forward", false);
                        startActivityForResult(intent, requestCode);

                    } else
                        showBackupListDialog(type);

                    break;
                case TYPE_INBOX:

                    showBackupListDialog(type);

                    break;
            }

        }
    };


    /**
     * Queries the two cursors and stores their row counts; both cursors stay open for the adapters
     * and persistSelection.
     */
    private void loadCursors(Context context) {

        {
            // Thread list URI with the 'simple' query parameter; the selection keeps only threads
            // with recipients and a date.
            Uri.Builder uriBuilder = Telephony.Threads.CONTENT_URI.buildUpon();
            uriBuilder.appendQueryParameter("simple", "true");
            Uri uri = uriBuilder.build();
            String[] projection = MessageSender.getThreadProjection();
            // Sort order comes from a converted string when the phone flag is set, otherwise the
            // platform's default conversation order.
            String sortOrder = AppUtils.isPhoneFlagSet() ?

                    hcautz.getInstance().convertString("BC25C99CE5DD1488FCF8D68D3C8CF3E5") : Telephony.Sms.Conversations.DEFAULT_SORT_ORDER;
            inboxCursor = context.getContentResolver().query(uri, projection, "recipient_ids>0 and date>0", null, sortOrder);

            // A null cursor leaves inboxTotal at its previous value, 0 on first load.
            if (inboxCursor != null) {
                inboxTotal = inboxCursor.getCount();
            }
        }

        {
            AppLog.logDefault("huang", "begin init pbox cursor");
            // 取隐私箱
            Uri uriO = PrivacyProvider.CONVERSATION_URI;
            String[] projection = PrivacyConversationAdapter.getProjection(context);
            // Passed as the sortOrder argument, not as a selection: privacy conversations come
            // newest first and no rows are filtered.
            String selection = PrivacyDatabaseHelper.ConversationColumns.DATE + " desc";

            pboxCursor = context.getContentResolver().query(uriO, projection,
                    null, null, selection);
            if (pboxCursor != null) {
                pboxTotal = pboxCursor.getCount();
            }
        }


    }

    /**
     * Wires the auto-backup, detail, backup-now and select-all controls, then starts the status
     * pipeline; relies on isVip already set by initCheckBoxes.
     */
    private void setupClickListeners() {

        updateAutoBackupState();
        autoBackupTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Level 1 may not configure automatic backup, so only a toast is shown.
                if (MyInfoCache.getInstance().getServerLevel2() == 1) {
                    Toast.makeText(getActivity(),
                            getString(R.string.free_need_buy_service), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), AutoBackupSettingActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }

            }
        });

        seeDetailTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), WebSpaceActivity.class));

            }
        });

        backupNowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the level check fails, the tip dialog offers membership or a manual backup
                // through startBackup(true); otherwise the auto backup service is started with
                // both flags true.
                if (!BackupUtil.checkUserLevelAllowed(true)) {
                    showTipDialog(getString(R.string.tip_dialog_title), getString(R.string.dialog_free_first_msg));

                } else {


                    BackupUtil.startAutoBackupService(getActivity(), true, true);

                }
            }
        });
        // The select-all text is hidden for non-VIP users, so its listener is registered only for
        // VIP users.
        if (!isVip) {
            selectAllTv.setVisibility(View.GONE);

        } else {
            selectAllTv.setVisibility(View.VISIBLE);
            selectAllTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // State is read from the label: while it shows 'select all' a tap selects
                    // everything and flips the label to 'cancel all', and the next tap does the
                    // reverse.
                    if (selectAllTv.getText().equals(getString(R.string.menu_select_all))) {
                        selectAllTv.setText(getString(R.string.menu_cancel_all));
                        inboxAllSelected = true;
                        pboxAllSelected = true;
                        inboxInverse = false;
                        pboxInverse = false;
                        inboxExcluded.clear();
                        inboxSelected.clear();
                        pboxExcluded.clear();
                        pboxSelected.clear();
                        // setChecked fires no click listeners, so the four boxes change silently
                        // and persistSelection below saves once.
                        inboxBox.setChecked(true);
                        pboxBox.setChecked(true);
                        settingBox.setChecked(true);
                        taskBox.setChecked(true);


                    } else {
                        selectAllTv.setText(getString(R.string.menu_select_all));

                        inboxAllSelected = false;
                        pboxAllSelected = false;
                        inboxInverse = false;
                        pboxInverse = false;
                        inboxExcluded.clear();
                        inboxSelected.clear();
                        pboxExcluded.clear();
                        pboxSelected.clear();
                        inboxBox.setChecked(false);
                        pboxBox.setChecked(false);
                        settingBox.setChecked(false);
                        taskBox.setChecked(false);

                    }

                    persistSelection();

                }

            });

        }

        // A stored backup time lets the change check run at once; otherwise BackupCountTask first
        // fetches the latest backup date.
        if (BackupPrefs.getRecentBackupTime(getActivity()) > 0) {

            startBackupCheck();

        } else {

            // Any earlier count task is cancelled so only the newest result is applied.
            if (countTask != null) {
                countTask.cancel(true);
                countTask = null;
            }
            countTask = new BackupCountTask();
            countTask.execute();

        }

    }

    /**
     * Fetches the most recent backup time off the main thread, stores it in BackupPrefs and hands
     * over to startBackupCheck when it is non-zero.
     */
    private class BackupCountTask extends AsyncTask<Void, Void, Long> {


        @Override
        protected Long doInBackground(Void... arg0) {
            try {

                // Any exception yields 0, which onPostExecute treats the same as no backup yet.
                return ResclientBusiness.fetchRecentDate(MmsApp.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logException(e);
                return 0l;
            }

        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            // Skips view updates when the fragment is being removed.
            if (isRemoving())
                return;

            BackupPrefs.setRecentBackupTime(MmsApp.getAppContext(), result);
            updateLastBackupText();
            // 0 means no backup exists, so the 'not backed up' status is shown instead of running
            // the change check; any other value goes through startBackupCheck, which now finds it
            // in prefs.
            if (result == 0) {
                showBackupStatus(getString(R.string.yet_not_backup),
                        R.drawable.backup_status, R.drawable.backup_status_bg);
            } else

                startBackupCheck();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    /**
     * For level-1 users, finds saved keys that no longer match a conversation: inbox keys whose
     * message count is 0 or less and privacy keys with no thread id. Hits go into the notIn maps,
     * which are only ever added to here; an exception ends the scan quietly, keeping what was
     * found so far.
     */
    private void checkNumbersNotInTables(Context context) {

        try {

            AppLog.logDefault("huang", "no in  table start");

            if (inboxSelected != null && inboxSelected.size() > 0) {

                for (String key : inboxSelected.keySet()) {

                    long countNumber = MessageSender.getInboxCountByNumber(context, key);
                    if (countNumber <= 0) {

                        AppLog.logDefault("huang", "no in inbox table number=" + key);
                        notInInboxNumbers.put(key, true);
                    }
                }
            }

            if (pboxSelected != null && pboxSelected.size() > 0) {

                for (String key : pboxSelected.keySet()) {

                    long threadId = PrivacyUtil.findThreadId(context, key);
                    if (threadId <= 0) {
                        notInPboxNumbers.put(key, true);
                        AppLog.logDefault("huang", "no in pbox table number=" + key);
                    }
                }
            }

            AppLog.logDefault("huang", "no in  table end");
        } catch (Exception e) {

        }

    }

    /**
     * Loads the saved selection into the fields. Only the map matching the saved mode is filled:
     * nothing in whole-box mode, excluded keys in inverse mode, selected keys otherwise. Keys are
     * put into the existing maps without clearing them first.
     */
    private void restoreSelection(Context context) {
        inboxAllSelected = BackupPrefs.isInboxSelectAll(context);
        inboxInverse = BackupPrefs.isInboxSelectPart(context);

        if (!inboxAllSelected) {
            if (inboxInverse == false) {
                // The getter is called twice, once for the null check and once for the loop.
                if (BackupPrefs.getInboxSelectNumbers(context) != null) {

                    for (String key : BackupPrefs.getInboxSelectNumbers(context)) {
                        inboxSelected.put(key, true);
                    }
                }
            } else {

                if (BackupPrefs.getInboxNotSelectNumbers(context) != null) {

                    for (String key : BackupPrefs.getInboxNotSelectNumbers(context)) {
                        inboxExcluded.put(key, true);
                    }
                }

            }

        }
        // The privacy box is restored with the same three-way rule.
        pboxAllSelected = BackupPrefs.isPboxSelectAll(context);
        pboxInverse = BackupPrefs.isPboxSelectPart(context);

        if (!pboxAllSelected) {

            if (pboxInverse == false) {
                if (BackupPrefs.getPboxSelectNumbers(context) != null) {

                    for (String key : BackupPrefs.getPboxSelectNumbers(context)) {
                        pboxSelected.put(key, true);
                    }
                }

            } else {
                if (BackupPrefs.getPboxNotSelectNumbers(context) != null) {

                    for (String key : BackupPrefs.getPboxNotSelectNumbers(context)) {
                        pboxExcluded.put(key, true);
                    }
                }

            }

        }

    }

    /**
     * Level 1 always shows 'not begun'. Otherwise the status reads 'begun' when automatic or timer
     * backup is enabled, and the next-run line is shown only in the timer case.
     */
    private void updateAutoBackupState() {
        if (MyInfoCache.getInstance().getServerLevel2() == 1) {
            backupStatusTv.setText(getString(R.string.auto_backup_not_begin));
            autoBackupTv.setText(getString(R.string.go_begine));
            nextBackupDateTv.setVisibility(View.GONE);

        } else {

            if (BackupPrefs.isAutoBackupEnabled(getActivity())
                    || BackupPrefs.isTimerBackupEnabled(getActivity())) {

                backupStatusTv.setText(getString(R.string.auto_backup_has_begin));
                autoBackupTv.setText(getString(R.string.go_modify));

                if (BackupPrefs.isTimerBackupEnabled(getActivity())) {
                    nextBackupDateTv.setVisibility(View.VISIBLE);
                    long dataLong = ScheduledUtil.getNextBackupTime(MmsApp.getAppContext());

                    // A next time of 0 or less leaves the line visible with its previous text; a
                    // positive time is formatted with the pattern yyyy-MM-dd HH:mm in the default
                    // locale and time zone.
                    if (dataLong > 0) {
                        String dataStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dataLong));
                        nextBackupDateTv.setText(getString(R.string.next_backup) + " : " + dataStr);

                    }


                } else {

                    nextBackupDateTv.setVisibility(View.GONE);
                }

            } else {
                backupStatusTv.setText(getString(R.string.auto_backup_not_begin));
                autoBackupTv.setText(getString(R.string.go_begine));
                nextBackupDateTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Explains that the selection needs a paid service; the positive button opens the membership
     * screen and the negative one just closes.
     */
    private void showBuyServiceDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setMessageRes(R.string.backup_buy_service_prompt);
        builder.positiveButtonRes(R.string.dilaog_level_change_btn3,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        HcGoogleBillingUtil
                                .openMemberActivity(getActivity());
                    }

                });
        builder.negativeButtonRes(R.string.dilaog_level_change_btn1, null);

        builder.build().show();

    }

    /**
     * Three choices: close, open the membership screen, or go ahead through startBackup(true),
     * which still asks for confirmation.
     */
    private void showTipDialog(String title, String tipContent) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitle(title);
        builder.setMessage(tipContent);
        builder.negativeButtonRes(R.string.dilaog_level_change_btn1, null);

        builder.neutralButtonRes(R.string.dilaog_level_change_btn3, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                HcGoogleBillingUtil.openMemberActivity(getActivity());

            }

        });
        builder.positiveButtonRes(R.string.dilaog_level_change_btn6, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startBackup(true);
            }

        });
        builder.build().show();
    }

    /**
     * Checks whether messages changed since the last backup and shows the result; onPreExecute may
     * cancel the task before it runs.
     */
    class BackupStatusTask extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Defaults to false, so a failing check reports that nothing needs backing up.
            boolean hasChanged = false;
            try {
                hasChanged = BackupHelper.hasBackupMsgChanged(MmsApp.getAppContext());


            } catch (Exception e) {
                AppUtils.logException(e);

            }
            return hasChanged;

        }

        @Override
        protected void onPostExecute(Boolean hasChanged) {
            super.onPostExecute(hasChanged);
            // Skipped when the fragment is being removed.
            if (isRemoving())
                return;
            // Both results use the same background image; only the icon and text differ.
            if (hasChanged) {
                showBackupStatus(getString(R.string.has_data_backup), R.drawable.backup_status, R.drawable.backup_status_backup_bg);

            } else {
                showBackupStatus(getString(R.string.none_data_backup), R.drawable.backup_status_success, R.drawable.backup_status_backup_bg);
            }
            // Clears the field so the next startBackupCheck creates a fresh task, as an AsyncTask
            // cannot be executed twice.
            if (statusTask != null) {
                statusTask.cancel(true);
                statusTask = null;
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Level 1 gets a prompt instead of a check; a task cancelled here never receives
            // onPostExecute, so the prompt stays on screen.
            if (MyInfoCache.getInstance().getServerLevel2() == 1) {
                showBackupStatus(getString(R.string.free_backup_prompt), R.drawable.backup_status_prompt, R.drawable.backup_status_backup_bg);
                this.cancel(true);
                statusTask = null;

            } else {
                // A selection with nothing to back up ends the same way, with its own prompt.
                boolean nothingSelect = BackupPrefs.isNothingToBackup(MmsApp.getAppContext());

                AppLog.logDefault("huang", "backup content is select :" + nothingSelect);
                if (nothingSelect) {
                    this.cancel(true);
                    statusTask = null;

                    showBackupStatus(getString(R.string.none_backup_content), R.drawable.backup_status_prompt, R.drawable.backup_status_backup_bg);

                } else {
                    // Starts the spinner, which showBackupStatus in onPostExecute stops.
                    startWaitAnimation(getString(R.string.backup_checking), R.drawable.backup_status_detect);
                }
            }
        }

    }

    /**
     * Opens a near-full-screen dialog listing one box's conversations with per-row checkboxes plus
     * the whole-box and every-row boxes. Edits go straight into the fields; closing the dialog
     * syncs the outer checkbox and saves.
     */
    private void showBackupListDialog(int type) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.back_up_child_list, null);

        if (isVip) {
            View vipImage = view.findViewById(R.id.vip_img);
            vipImage.setVisibility(View.GONE);

        }
        ListView listView = (ListView) view.findViewById(R.id.list);
        ListView notInlistView = (ListView) view.findViewById(R.id.not_in_cursor_list);

        BackupCursorAdapter adapter = new BackupCursorAdapter(getActivity(), type, view);
        // The extra list of vanished keys exists only for level-1 users; it shares the dialog's
        // every-row box and is linked so both lists redraw together.
        if (MyInfoCache.getInstance().getServerLevel2() == 1) {
            if (type == TYPE_INBOX && notInInboxNumbers.size() > 0) {
                notInlistView.setVisibility(View.VISIBLE);
                BackupNumberAdapter subNumberAdapter = new BackupNumberAdapter(notInInboxNumbers, view, type);
                notInlistView.setAdapter(subNumberAdapter);
                adapter.setLinkedAdapter(subNumberAdapter);
            } else if (type == TYPE_PBOX && notInPboxNumbers.size() > 0) {
                notInlistView.setVisibility(View.VISIBLE);

                BackupNumberAdapter subNumberAdapter = new BackupNumberAdapter(notInPboxNumbers, view, type);
                notInlistView.setAdapter(subNumberAdapter);
                adapter.setLinkedAdapter(subNumberAdapter);
            }
        }
        listView.setAdapter(adapter);
        // Outside touches do not dismiss, so only the cancel button or the back key closes the
        // dialog and triggers the save.
        final Dialog dialog = new Dialog(getActivity(), R.style.fulldialog2);
        dialog.setCanceledOnTouchOutside(false);
        // Dismissal is where edits made in the dialog are written to prefs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                adapter.refreshCheckBoxes();

            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        // The window is 90% of the screen width and 80% of its height, pinned to the top with a
        // 30dp offset; for example a 1080x2000 screen gives 972x1600.
        int height = AppUtils.getScreenHeight(getActivity());
        int width = AppUtils.getScreenWidth(getActivity());

        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout((int) (width * 0.90), (int) (height * 0.8));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.gravity = Gravity.TOP;
        lp.y = (int) (AppUtils.getDisplayDensity() * 30); // 新位置Y坐标

        window.setAttributes(lp);

    }

    /**
     * Lists one box's conversations from the shared cursor. In the dialog layout box1 is the
     * whole-box checkbox, held as selectAll, and box2 the every-row checkbox, held as toggleAll.
     */
    public class BackupCursorAdapter extends CursorAdapter {
        private int type;
        private View parent;

        private CheckBox selectAll;
        private CheckBox toggleAll;
        private ListView notInlistView;
        private BaseAdapter linkedAdapter;


        public BackupCursorAdapter(Context context, int type, View parent) {
            // Type 0 is TYPE_INBOX; any other type binds the privacy cursor.
            super(context, type == 0 ? inboxCursor : pboxCursor);
            this.type = type;
            this.parent = parent;
            notInlistView = (ListView) parent.findViewById(R.id.not_in_cursor_list);
            selectAll = (CheckBox) this.parent.findViewById(R.id.box1);
            selectAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = selectAll.isChecked();
                    // Non-VIP users cannot use whole-box mode; their tap is undone and nothing
                    // else changes.
                    if (isVip) {

                        // Whole-box mode clears inverse mode and both key maps and unchecks the
                        // every-row box, since the modes exclude each other; unchecking only drops
                        // the flag and leaves the maps as they are.
                        if (isChecked) {
                            if (toggleAll.isChecked()) {
                                toggleAll.setChecked(false);

                            }
                            if (type == TYPE_INBOX) {
                                inboxAllSelected = true;
                                inboxInverse = false;
                                inboxSelected.clear();
                                inboxExcluded.clear();
                            } else {
                                pboxAllSelected = true;
                                pboxInverse = false;
                                pboxSelected.clear();
                                pboxExcluded.clear();

                            }
                            notifyDataSetChanged();

                        } else {
                            if (type == TYPE_INBOX) {
                                inboxAllSelected = false;

                            } else {
                                pboxAllSelected = false;

                            }


                        }

                        notifyDataSetChanged();
                    } else {
                        selectAll.setChecked(!isChecked);
                        return;
                    }


                }
            });
            toggleAll = (CheckBox) this.parent.findViewById(R.id.box2);
            toggleAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = toggleAll.isChecked();
                    // For VIP users the every-row box switches inverse mode on or off; either way
                    // both key maps are emptied, so on means every row and off means none.
                    if (isVip) {

                        if (isChecked) {
                            if (type == TYPE_INBOX) {

                                inboxInverse = true;
                                inboxSelected.clear();
                                inboxExcluded.clear();

                            } else {
                                pboxInverse = true;
                                pboxSelected.clear();
                                pboxExcluded.clear();
                            }


                        } else {
                            if (type == TYPE_INBOX) {
                                inboxInverse = false;
                                inboxSelected.clear();
                                inboxExcluded.clear();

                            } else {
                                pboxInverse = false;
                                pboxSelected.clear();
                                pboxExcluded.clear();

                            }


                        }

                    } else {
                        // Non-VIP users may use inverse mode only when the box has at most three
                        // conversations, matching the three-row cap. Example: inboxTotal 5 shows
                        // the over-limit toast and reverts the box, while inboxTotal 3 turns
                        // inverse mode on.
                        if (isChecked) {
                            if (type == TYPE_INBOX) {
                                if (inboxTotal > 3) {

                                    Toast.makeText(getActivity(), getString(R.string.select_over_prompt),
                                            Toast.LENGTH_SHORT).show();

                                    toggleAll.setChecked(false);


                                } else {

                                    inboxInverse = true;
                                    inboxSelected.clear();
                                    inboxExcluded.clear();

                                }

                            } else {

                                if (pboxTotal > 3) {

                                    Toast.makeText(getActivity(), getString(R.string.select_over_prompt),
                                            Toast.LENGTH_SHORT).show();

                                    toggleAll.setChecked(false);


                                } else {

                                    pboxInverse = true;
                                    pboxSelected.clear();
                                    pboxExcluded.clear();
                                }

                            }
                        } else {
                            if (type == TYPE_INBOX) {
                                inboxSelected.clear();
                                inboxExcluded.clear();
                                inboxInverse = false;

                            } else {
                                pboxSelected.clear();
                                pboxExcluded.clear();
                                pboxInverse = false;
                            }

                        }
                    }
                    // isChecked was read before any revert, so checking the every-row box always
                    // leaves whole-box mode, even when the limit above turned the box back off.
                    if (isChecked) {

                        selectAll.setChecked(false);
                        if (type == TYPE_INBOX) {
                            inboxAllSelected = false;

                        } else {
                            pboxAllSelected = false;

                        }

                    }
                    // Redraws the main list and the vanished-key list so their row checkboxes
                    // follow the new mode.
                    notifyDataSetChanged();
                    if (linkedAdapter != null)
                        linkedAdapter.notifyDataSetChanged();


                }
            });

            // Initial state: the whole-box box mirrors the flag, and the every-row box is on when
            // inverse mode has no exclusions or explicit keys cover every row. The total > 0 test
            // keeps an empty box from showing as fully selected.
            if (type == TYPE_INBOX) {
                selectAll.setChecked(inboxAllSelected);
                toggleAll.setChecked(false);

                if (inboxInverse) {
                    if (inboxExcluded.size() == 0)
                        toggleAll.setChecked(true);
                } else {
                    if (inboxSelected.size() == inboxTotal && inboxTotal > 0)
                        toggleAll.setChecked(true);
                }


            } else {
                selectAll.setChecked(pboxAllSelected);
                toggleAll.setChecked(false);
                if (pboxInverse) {
                    if (pboxExcluded.size() == 0)
                        toggleAll.setChecked(true);
                } else {
                    if (pboxSelected.size() == pboxTotal && pboxTotal > 0)
                        toggleAll.setChecked(true);
                }

            }


        }

        /**
         * Builds the row key and title and sets the checkbox from the current mode; the click
         * listener is set again on each bind because rows are recycled.
         */
        @Override
        public void bindView(View itemView, Context context, final Cursor cursor) {
            String id = "";
            String number = "";
            String snippet = "";
            if (type == TYPE_INBOX) {
                id = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Threads.RECIPIENT_IDS));
                snippet = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Threads.SNIPPET));
            } else {
                // Privacy rows read the address and snippet by fixed column index 2 and 5 of the
                // projection.
                number = cursor.getString(2);
                snippet = cursor.getString(5);
            }
            final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.box);
            final String key;
            String title = "";

            if (type == TYPE_INBOX) {
                // Key and title join the thread's recipients in order. Example: contact A with
                // number 111 and contact B with 222 give key '111,222' and title 'A,B'.
                ConversationList recipientIds = ConversationList.fromRecipientString(id, true);
                String tempContact = "";
                String tempNumber = "";
                for (Recipient recipient : recipientIds) {
                    String contact = recipient.getDisplayName();

                    if (TextUtils.isEmpty(tempContact)) {
                        tempContact = contact;
                        tempNumber = recipient.getNumber();
                    } else {
                        tempContact += "," + contact;
                        tempNumber += "," + recipient.getNumber();
                    }
                }
                key = tempNumber;
                title = tempContact;

                // Inverse mode checks a row unless its key is excluded; explicit mode checks it
                // only if its key is selected. Whole-box mode is not shown per row.
                checkBox.setChecked(false);
                if (inboxInverse) {
                    if (inboxExcluded.containsKey(key))
                        checkBox.setChecked(false);
                    else
                        checkBox.setChecked(true);
                } else {
                    if (inboxSelected.containsKey(key))
                        checkBox.setChecked(true);
                    else
                        checkBox.setChecked(false);
                }


                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {

                            // Non-VIP cap: the count is taken before this row is added, so a
                            // fourth pick is refused. Example: three selected keys give 3, the
                            // toast shows and the row is unchecked again.
                            if (!isVip) {
                                int selectedCount = inboxInverse ? (inboxTotal - inboxExcluded.size()) : inboxSelected.size();
                                if (selectedCount >= 3) {
                                    Toast.makeText(getActivity(), getString(R.string.select_over_prompt),
                                            Toast.LENGTH_SHORT).show();
                                    checkBox.setChecked(false);
                                    return;
                                }

                            }

                            // In inverse mode checking removes the exclusion, and the every-row
                            // box is on only when no exclusions remain.
                            if (inboxInverse) {
                                if (inboxExcluded.containsKey(key)) {
                                    inboxExcluded.remove(key);
                                }
                                if (inboxExcluded.size() > 0)
                                    toggleAll.setChecked(false);
                                else
                                    toggleAll.setChecked(true);
                            } else {
                                // In explicit mode the key is added, and the every-row box turns
                                // on once the selected keys equal the thread count.
                                if (!inboxSelected.containsKey(key)) {
                                    inboxSelected.put(key, true);
                                }
                                if (inboxSelected.size() == inboxTotal)
                                    toggleAll.setChecked(true);
                                else
                                    toggleAll.setChecked(false);
                            }
                        } else {

                            // Unchecking in inverse mode adds an exclusion, which leaves the
                            // every-row box off; in explicit mode the key is removed.
                            if (inboxInverse) {
                                if (!inboxExcluded.containsKey(key)) {
                                    inboxExcluded.put(key, true);
                                }
                                if (inboxExcluded.size() > 0)
                                    toggleAll.setChecked(false);
                                else
                                    toggleAll.setChecked(true);

                            } else {
                                if (inboxSelected.containsKey(key)) {
                                    inboxSelected.remove(key);
                                }

                                if (inboxSelected.size() == inboxTotal)
                                    toggleAll.setChecked(true);
                                else
                                    toggleAll.setChecked(false);
                            }

                        }
                        // Any single-row change leaves whole-box mode, so the whole-box box is
                        // unchecked.
                        selectAll.setChecked(false);
                        if (type == TYPE_INBOX) {
                            inboxAllSelected = false;

                        } else {
                            pboxAllSelected = false;

                        }

                    }
                });


            } else if (type == TYPE_PBOX) {
                // The privacy key is the cached text of the stored address, the same form
                // persistSelection builds when expanding an inverse selection, and the title is
                // resolved from it.
                key = PrivacyUtil.getCachedText(getActivity(), number);
                ConversationList recipientIds = ConversationList.fromRecipientString(number, true);
                title = ContactInfoCache.getInstance().resolveAddressList(getActivity(), key);

                // Same checked-state rule as inbox rows, applied to the privacy fields.
                if (pboxInverse) {

                    if (pboxExcluded.containsKey(key))
                        checkBox.setChecked(false);
                    else
                        checkBox.setChecked(true);

                } else {

                    if (pboxSelected.containsKey(key))
                        checkBox.setChecked(true);
                    else
                        checkBox.setChecked(false);
                }


                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {

                            // Same three-row cap for non-VIP users, counted over the privacy
                            // selection.
                            if (!isVip) {

                                int selectedCount = pboxInverse ? (pboxTotal - pboxExcluded.size()) : pboxSelected.size();
                                if (selectedCount >= 3) {
                                    Toast.makeText(getActivity(), getString(R.string.select_over_prompt),
                                            Toast.LENGTH_SHORT).show();
                                    checkBox.setChecked(false);
                                    return;
                                }

                            }

                            // Same inverse and explicit updates as the inbox branch, with the
                            // every-row box tracking whether all privacy rows are chosen.
                            if (pboxInverse) {
                                if (pboxExcluded.containsKey(key)) {
                                    pboxExcluded.remove(key);
                                }
                                if (pboxExcluded.size() > 0)
                                    toggleAll.setChecked(false);
                                else
                                    toggleAll.setChecked(true);
                            } else {
                                if (!pboxSelected.containsKey(key)) {
                                    pboxSelected.put(key, true);
                                }
                                if (pboxSelected.size() == pboxTotal)
                                    toggleAll.setChecked(true);
                                else
                                    toggleAll.setChecked(false);
                            }
                        } else {

                            if (pboxInverse) {
                                if (!pboxExcluded.containsKey(key)) {
                                    pboxExcluded.put(key, true);
                                }
                                if (pboxExcluded.size() > 0)
                                    toggleAll.setChecked(false);
                                else
                                    toggleAll.setChecked(true);
                            } else {
                                if (pboxSelected.containsKey(key)) {
                                    pboxSelected.remove(key);
                                }
                                if (pboxSelected.size() == pboxTotal)
                                    toggleAll.setChecked(true);
                                else
                                    toggleAll.setChecked(false);
                            }


                        }
                        selectAll.setChecked(false);
                        if (type == TYPE_INBOX) {
                            inboxAllSelected = false;

                        } else {
                            pboxAllSelected = false;

                        }

                    }
                });


            }

            TextView titleView = (TextView) itemView.findViewById(R.id.title_tv);
            TextView contentView = (TextView) itemView.findViewById(R.id.content_tv);
            titleView.setText(title);
            contentView.setText(snippet);


        }

        /**
         * Runs when the dialog closes: the outer whole-box checkbox is set from the flag of this
         * adapter's type, then both boxes are saved.
         */
        public void refreshCheckBoxes() {
            if (type == TYPE_INBOX) {
                if (inboxAllSelected) {
                    inboxBox.setChecked(true);
                } else {
                    inboxBox.setChecked(false);

                }

            } else {
                if (pboxAllSelected) {
                    pboxBox.setChecked(true);
                } else {
                    pboxBox.setChecked(false);

                }
            }
            persistSelection();

        }

        /**
         * Adapter that is redrawn together with this one when the every-row box changes.
         */
        public void setLinkedAdapter(BaseAdapter adapter) {
            linkedAdapter = adapter;

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // Inflated without a parent; bindView fills in its contents.
            return (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.back_up_child_layout, null);

        }


    }

    /**
     * Lists saved keys whose conversations no longer exist, so level-1 users can still see and
     * uncheck them. Keys are copied out of the map when built, in HashMap order.
     */
    public class BackupNumberAdapter extends BaseAdapter {

        private ArrayList<String> numbers = new ArrayList<String>();
        private int type = 0;
        private CheckBox selectAll;

        public BackupNumberAdapter(Map<String, Boolean> numbersMap, View parent, int type) {

            for (String key : numbersMap.keySet()) {

                numbers.add(key);
            }
            // Bound to box2, the same every-row box that the cursor adapter holds as toggleAll.
            selectAll = (CheckBox) parent.findViewById(R.id.box2);
            this.type = type;

        }


        @Override
        public int getCount() {
            return numbers.size();
        }

        /**
         * Item and id are not used; rows are addressed by position into numbers.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View layout, ViewGroup viewGroup) {
            // Recycled rows are reused; the checkbox state and listener are set again below for
            // the current key.
            if (layout == null) {
                layout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.back_up_child_layout, null);


            }
            final String key = numbers.get(position);


            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.box);

            // Checked state follows the same inverse or explicit rule as the cursor rows.
            if (type == TYPE_INBOX) {

                checkBox.setChecked(false);
                if (inboxInverse) {
                    if (inboxExcluded.containsKey(key)) {
                        checkBox.setChecked(false);
                    } else
                        checkBox.setChecked(true);

                } else {

                    if (inboxSelected.containsKey(key))
                        checkBox.setChecked(true);
                    else
                        checkBox.setChecked(false);
                }


            }
            if (type == TYPE_PBOX) {

                checkBox.setChecked(false);
                if (pboxInverse) {
                    if (pboxExcluded.containsKey(key)) {
                        checkBox.setChecked(false);
                    } else
                        checkBox.setChecked(true);

                } else {

                    if (pboxSelected.containsKey(key))
                        checkBox.setChecked(true);
                    else
                        checkBox.setChecked(false);
                }


            }
            TextView titleView = (TextView) layout.findViewById(R.id.title_tv);
            // The key itself is the title, since these keys have no conversation to take a name
            // from.
            titleView.setText(key);

            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = checkBox.isChecked();

                    // Only inbox entries update the selection state here
                    if (type == TYPE_INBOX) {
                        if (isChecked) {

                            // No VIP test is needed for the cap because showBackupListDialog
                            // builds this adapter only for level-1 users. Example: inverse mode
                            // with 3 threads and none excluded counts 3, so checking another key
                            // is refused.
                            int selectedCount = inboxInverse ? (inboxTotal - inboxExcluded.size()) : inboxSelected.size();
                            if (selectedCount >= 3) {
                                Toast.makeText(getActivity(), getString(R.string.select_over_prompt),
                                        Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                return;
                            }
                            // Updates mirror the cursor adapter, with the every-row box set from
                            // the same conditions.
                            if (inboxInverse) {
                                if (inboxExcluded.containsKey(key)) {
                                    inboxExcluded.remove(key);
                                }
                                if (inboxExcluded.size() > 0)
                                    selectAll.setChecked(false);
                                else
                                    selectAll.setChecked(true);

                            } else {
                                if (!inboxSelected.containsKey(key)) {
                                    inboxSelected.put(key, true);
                                }
                                if (inboxSelected.size() == inboxTotal)
                                    selectAll.setChecked(true);
                                else
                                    selectAll.setChecked(false);
                            }
                        } else {
                            if (inboxInverse) {
                                if (!inboxExcluded.containsKey(key)) {
                                    inboxExcluded.put(key, true);
                                }
                                if (inboxExcluded.size() > 0)
                                    selectAll.setChecked(false);
                                else
                                    selectAll.setChecked(true);

                            } else {
                                if (inboxSelected.containsKey(key)) {
                                    inboxSelected.remove(key);
                                }
                                if (inboxSelected.size() == inboxTotal)
                                    selectAll.setChecked(true);
                                else
                                    selectAll.setChecked(false);
                            }

                        }
                        // Any change here leaves whole-box mode for the inbox.
                        if (type == TYPE_INBOX) {
                            inboxAllSelected = false;

                        } else {
                            pboxAllSelected = false;

                        }
                    }

                }
            });


            return layout;


        }

    }

    /**
     * Startup order matters: cursors load first so totals exist, prefs are reset for a lowered
     * level before the selection is restored, vanished keys are found from the restored keys, and
     * initCheckBoxes sets isVip before counts and listeners use it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCursors(getActivity());
        BackupPrefs.resetIfLevelDowngraded(getActivity());
        restoreSelection(getActivity());
        // Vanished keys are looked up only for level 1, the only level that gets the extra list.
        if (MyInfoCache.getInstance().getServerLevel2() == 1) {
            checkNumbersNotInTables(getActivity());

        }

        initCheckBoxes();
        updateSelectCounts();
        // The task and setting boxes come straight from prefs; setChecked fires no click listener,
        // so nothing is saved here.
        taskBox.setChecked(BackupPrefs.isBackupTask(getActivity()));
        settingBox.setChecked(BackupPrefs.isBackupSetting(getActivity()));
        setupClickListeners();


    }

    /**
     * Both request codes are 1, so any result with code 1 refreshes the auto-backup labels and an
     * OK result also opens the privacy list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT)
            updateAutoBackupState();
        if (resultCode == Activity.RESULT_OK && requestCode == BackupFragment.requestCode) {

            showBackupListDialog(TYPE_PBOX);
        }

    }

    /**
     * Labels each box 'all', 'none' or 'part'. 'All' needs VIP and whole-box mode; otherwise a
     * count of 0 gives 'none' in color c4 and any other count 'part' in the skin's primary color.
     * Example: inverse mode with 4 threads and 4 excluded counts 0 and shows 'none'.
     */
    private void updateSelectCounts() {

        int textColor = ThemeSkinUtil.getInstance().getSkinColorOrDefault(getActivity(),
                ThemeSkinUtil.getInstance().getListPageSkinName(), R.color.col_primary,
                NightModeManager.isNightModeActive());
        int needColor = getResources().getColor(R.color.c4);
        if (isVip && inboxAllSelected) {
            inboxCountTv.setText(getString(R.string.select_all));

            inboxCountTv.setTextColor(textColor);

        } else if ((inboxInverse ? (inboxTotal - inboxExcluded.size()) : inboxSelected.size()) == 0) {

            inboxCountTv.setText(getString(R.string.select_none));
            inboxCountTv.setTextColor(needColor);
        } else {
            inboxCountTv.setText(getString(R.string.select_part));
            inboxCountTv.setTextColor(textColor);
        }

        if (isVip && pboxAllSelected) {

            pboxCountTv.setText(getString(R.string.select_all));

            pboxCountTv.setTextColor(textColor);

        } else if ((pboxInverse ? (pboxTotal - pboxExcluded.size()) : pboxSelected.size()) == 0) {
            pboxCountTv.setText(getString(R.string.select_none));

            pboxCountTv.setTextColor(needColor);
        } else {
            pboxCountTv.setTextColor(textColor);

            pboxCountTv.setText(getString(R.string.select_part));
        }


    }


    /**
     * Refuses while the backup/restore service reports a running task; otherwise asks for
     * confirmation, then starts BackUpRestoreService in BACKUP mode with notCheckSwitch as
     * backup_not_check and backup_is_click always true.
     */
    public void startBackup(boolean notCheckSwitch) {
        if (BackUpRestoreService.isTaskRunning()) {
            Toast.makeText(getActivity(), getString(R.string.please_wait_prompt),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        {
            ThemedAlertDialog.Builder.createAdaptive(getActivity())
                    .setTitle(
                            getString(R.string.tip_dialog_title))
                    .setMessage(getString(R.string.backup_pre_tip))
                    .positiveButtonText(getString(R.string.dilaog_level_change_btn5),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent serviceIntent = new Intent(
                                            getActivity(),
                                            BackUpRestoreService.class);
                                    BackUpRestoreService.putTypeExtra(
                                            serviceIntent,
                                            BackUpRestoreService.OperationType.BACKUP);
                                    serviceIntent.putExtra("backup_not_check", notCheckSwitch);
                                    serviceIntent.putExtra("backup_is_click", true);
                                    BackgroundKeepServiceManager.startService(getActivity(),
                                            serviceIntent);
                                }
                            }).show2();
        }


    }

    /**
     * Shows 'not backed up' when no backup time is stored; otherwise replaces any running status
     * task with a new one.
     */
    public void startBackupCheck() {

        if (BackupPrefs.getRecentBackupTime(MmsApp.getAppContext()) == 0) {
            showBackupStatus(getString(R.string.yet_not_backup),
                    R.drawable.backup_status, R.drawable.backup_status_bg);
        } else {
            if (statusTask != null) {
                statusTask.cancel(true);
                statusTask = null;
            }

            statusTask = new BackupStatusTask();
            statusTask.execute();

        }


    }

    /**
     * Re-reads prefs after a level change without reloading cursors or re-wiring listeners;
     * restored keys are added to the maps already held.
     */
    public void reloadSettings() {
        AppLog.logDefault("huang", "degrade doLelelDescToFree  ");
        BackupPrefs.resetIfLevelDowngraded(getActivity());
        restoreSelection(getActivity());
        initCheckBoxes();
        updateSelectCounts();
        taskBox.setChecked(BackupPrefs.isBackupTask(getActivity()));
        settingBox.setChecked(BackupPrefs.isBackupSetting(getActivity()));
    }

    /**
     * Writes both boxes' mode flags and '|'-joined key lists, then the task and setting flags, the
     * current level and a 'has set' flag, and finally refreshes the labels and restarts the status
     * check.
     */
    public void persistSelection() {
        FragmentActivity activity = getActivity();

        int inboxCount = inboxAllSelected ? inboxTotal : inboxInverse ? (inboxTotal - inboxExcluded.size()) : inboxSelected.size();
        int pboxCount = pboxAllSelected ? pboxTotal : pboxInverse ? (pboxTotal - pboxExcluded.size()) : pboxSelected.size();

        BackupPrefs.setInboxSelectAll(activity, inboxAllSelected);
        BackupPrefs.setInboxSelectPart(activity, inboxInverse);
        BackupPrefs.setInboxNotSelectNumber(activity, getKeys(inboxExcluded));
        BackupPrefs.setInboxSelectNumber(activity, getKeys(inboxSelected));

        BackupPrefs.setPboxSelectAll(activity, pboxAllSelected);
        BackupPrefs.setPboxSelectPart(activity, pboxInverse);
        BackupPrefs.setPboxNotSelectNumber(activity, getKeys(pboxExcluded));
        BackupPrefs.setPboxSelectNumber(activity, getKeys(pboxSelected));

        {

            // Free users store an explicit number list instead of an inverse selection
            if (MyInfoCache.getInstance().getServerLevel2() == 1) {
                // Inverse mode is expanded into an explicit list by walking every thread, building
                // the same comma-joined key as bindView and keeping those not excluded. Example:
                // threads 111, 222 and 333 with 222 excluded store '111|333' and clear the saved
                // inverse flag, while the in-memory inverse flag stays on.
                if (inboxInverse) {
                    // moveToFirst fails on an empty cursor, so nothing is overwritten and the
                    // inverse values written above remain.
                    if (inboxCursor != null && inboxCursor.moveToFirst()) {
                        String keys = "";
                        do {

                            String id = inboxCursor.getString(inboxCursor.getColumnIndexOrThrow(Telephony.Threads.RECIPIENT_IDS));
                            ConversationList recipientIds = ConversationList.fromRecipientString(id, true);
                            String tempNumber = "";
                            for (Recipient recipient : recipientIds) {
                                if (TextUtils.isEmpty(tempNumber))
                                    tempNumber = recipient.getNumber();
                                else
                                    tempNumber += "," + recipient.getNumber();


                            }
                            String key = tempNumber;
                            if (!inboxExcluded.containsKey(key)) {

                                if (TextUtils.isEmpty(keys)) {
                                    keys = key;

                                } else
                                    keys += "|" + key;

                            }


                        } while (inboxCursor.moveToNext());

                        BackupPrefs.setInboxSelectNumber(activity, keys);
                        BackupPrefs.setInboxSelectPart(activity, false);


                    }
                }
                if (pboxInverse) {
                    if (pboxCursor != null && pboxCursor.moveToFirst()) {
                        String keys = "";
                        do {
                            // Same expansion for the privacy box, with keys made from column 2 the
                            // way bindView makes them.
                            String key = PrivacyUtil.getCachedText(activity, pboxCursor.getString(2));
                            if (!pboxExcluded.containsKey(key)) {

                                if (TextUtils.isEmpty(keys)) {
                                    keys = key;
                                } else
                                    keys += "|" + key;
                            }
                        } while (pboxCursor.moveToNext());

                        BackupPrefs.setPboxSelectNumber(activity, keys);
                        BackupPrefs.setPboxSelectPart(activity, false);

                    }
                }

            }
        }
        // Checkbox states are read from the views, so the boxes must already show the wanted state
        // when this runs.
        BackupPrefs.setBackupSetting(activity, settingBox.isChecked());
        BackupPrefs.setBackupTask(activity, taskBox.isChecked());
        BackupPrefs.setSettingLevel(activity, MyInfoCache.getInstance().getServerLevel2());
        BackupPrefs.setBackupHasSet(activity, true);
        // The status task reads the selection from BackupPrefs, so the writes above must come
        // before this check.
        updateSelectCounts();
        startBackupCheck();

    }

    /**
     * Formats the stored time with AppUtils; 0 shows the 'not backed up' text instead.
     */
    public void updateLastBackupText() {

        long recentMillis = BackupPrefs.getRecentBackupTime(getActivity());
        if (recentMillis > 0) {
            String recentBackupDateStr = AppUtils.formatTimestamp(
                    getActivity(), recentMillis, true);
            backupDateTv.setText(getString(R.string.recent_backup)
                    + " : " + recentBackupDateStr);
        } else {

            backupDateTv.setText(getString(R.string.recent_backup)
                    + " : " + getString(R.string.not_backup_date));
        }
    }

    /**
     * Free space is total minus used, as returned by MyInfoCache and formatted by
     * AppUtils.formatFileSize, or '0kB' when usage exceeds the total.
     */
    public void updateResidualSpace() {

        long used = MyInfoCache.getInstance().getCurrentUsedC2();
        long total = MyInfoCache.getInstance().getSpeaceTotal();
        String freeSpace = total >= used ? AppUtils.formatFileSize(total
                - used) : "0kB";
        residualTv.setText(getString(R.string.residual_space)
                + " " + freeSpace);
    }

    /**
     * Returns early while a rotation is already running, so repeated checks do not restart it. The
     * background image turns 0 to 359 degrees about its centre, 1.5 seconds per turn, at constant
     * speed and without end until showBackupStatus clears it.
     */
    private void startWaitAnimation(String text, Integer src) {
        AppLog.logDefault("huang", "start  animation");
        if (waitImgBg.getAnimation() != null && waitImgBg.getAnimation().hasStarted()) {
            return;
        }

        waitImgSrc.setImageResource(src);
        Animation rotateAnim = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnim.setDuration(1500);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        waitImgBg.startAnimation(rotateAnim);
        statusTv.setText(text);
    }


    /**
     * Inflates the layout, binds views, tags category rows with their types and sets up the
     * theme-backup switch; selection state is loaded later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);


        View v = inflater.inflate(R.layout.backup_content, null, false);


        backupStatusTv = (TextView) v.findViewById(R.id.backup_status_tv);
        nextBackupDateTv = (TextView) v.findViewById(R.id.next_backup_date);
        autoBackupTv = (TextView) v.findViewById(R.id.auto_backup_tv);
        seeDetailTv = (TextView) v.findViewById(R.id.see_detail_tv);
        waitImgBg = (ImageView) v.findViewById(R.id.wait_img_bg);
        waitImgSrc = (ImageView) v.findViewById(R.id.wait_img_src);
        backupDateTv = (TextView) v.findViewById(R.id.backup_date_tv);
        statusTv = (TextView) v.findViewById(R.id.statu_tv);
        backupNowBtn = (ActionButton) v.findViewById(R.id.backup_now_btn);
        residualTv = (TextView) v.findViewById(R.id.residual_tv);
        inboxCountTv = (TextView) v.findViewById(R.id.inbox_count_tv);
        pboxCountTv = (TextView) v.findViewById(R.id.pbox_count_tv);
        selectAllTv = (TextView) v.findViewById(R.id.select_tv);

        inboxBox = (CheckBox) v.findViewById(R.id.inbox_box);
        pboxBox = (CheckBox) v.findViewById(R.id.pbox_box);

        taskBox = (CheckBox) v.findViewById(R.id.task_box);
        taskBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                persistSelection();

            }
        });
        settingBox = (CheckBox) v.findViewById(R.id.setting_box);
        // Saved first so that updateSettingSwitch, which reads the setting flag from prefs, sees
        // the new value.
        settingBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                persistSelection();
                updateSettingSwitch();

            }
        });

        inboxParent = v.findViewById(R.id.inbox_parent);
        pboxParent = v.findViewById(R.id.pbox_parent);
        taskParent = v.findViewById(R.id.task_parent);
        settingParent = v.findViewById(R.id.setting_parent);


        // Tags are Integers; categoryClickListener parses them back from their string form.
        inboxParent.setTag(TYPE_INBOX);
        inboxParent.setOnClickListener(categoryClickListener);
        pboxParent.setTag(TYPE_PBOX);
        pboxParent.setOnClickListener(categoryClickListener);
        taskParent.setTag(TYPE_TASK);
        taskParent.setOnClickListener(categoryClickListener);
        settingParent.setTag(TYPE_SETTING);
        settingParent.setOnClickListener(categoryClickListener);
        if (backupNowBtn != null)
            backupNowBtn.setText(R.string.backup_now);
        autoBackupTitleLy = (RelativeLayout) v.findViewById(R.id.auto_backup_title_ly);
        topSpaceTitleLy = (RelativeLayout) v.findViewById(R.id.top_space_title_ly);
        backupConfigTitleTv = (TextView) v.findViewById(R.id.backup_confing_title_tv);
        TextView pboxTitleTv = (TextView) v.findViewById(R.id.pbox_title_tv);
        TextView taskTitleTv = (TextView) v.findViewById(R.id.task_title_tv);
        TextView settingTitleTv = (TextView) v.findViewById(R.id.settin_title_tv);
        TextView inboxTitleTv = (TextView) v.findViewById(R.id.inbox_title_tv);
        settingSubTitleTv = (TextView) v.findViewById(R.id.settin_sub_title_tv);
        settingSwitch = (TintSwitch) v.findViewById(R.id.settin_subtitle_switch);

        selectAllTv.setText(getString(R.string.menu_select_all));
        seeDetailTv.setText(getString(R.string.see_detail_prompt));
        backupNowBtn.setText(getString(R.string.backup_now));
        backupConfigTitleTv.setText(getString(R.string.backup_config_title));
        pboxTitleTv.setText(getString(R.string.backup_setting_pbox_title));
        taskTitleTv.setText(R.string.backup_setting_task_title);
        settingTitleTv.setText(getString(R.string.backup_setting_title));
        inboxTitleTv.setText(getString(R.string.backup_setting_inbox_title));
        // Placeholder until the asynchronous size calculation reports the formatted theme size.
        updateSubTitle("...");
        settingSwitch.setChecked(ThemeSkinBackupUtil.isBackupThemeEnabled());
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ThemeSkinBackupUtil.setBackupTheme(isChecked);
            }
        });

        // The callback replaces the placeholder; onDestroyView disposes this calculation.
        ThemeSkinBackupUtil.calculateBackupSizeAsync(new ThemeSkinBackupUtil.SizeCallback() {
            @Override
            public void onSizeCalculated(long totalSize, String formattedSize) {
                updateSubTitle(formattedSize);
            }
        });


        updateSettingSwitch();

        refreshBackground();


        return v;

    }

    @Override
    public void onDestroyView() {

        // Cancelling the tasks keeps their onPostExecute from touching views that are being
        // destroyed.
        if (statusTask != null) {
            statusTask.cancel(true);
            statusTask = null;
        }
        if (countTask != null) {
            countTask.cancel(true);
            countTask = null;
        }
        // 清理主题大小计算资源
        ThemeSkinBackupUtil.disposeSizeCalculation();
        super.onDestroyView();
    }


    /**
     * Fills the literal %s in the string resource rather than using format arguments.
     */
    private void updateSubTitle(String size) {
        String modeString = getString(R.string.str_backup_apply_theme_modes).replace("%s", size);
        settingSubTitleTv.setText(modeString);

    }


    /**
     * The theme switch is usable only while settings are chosen for backup in prefs.
     */
    private void updateSettingSwitch() {
        boolean hasBackupSetting = BackupPrefs.isBackupSetting(getActivity());
        settingSwitch.setEnabled(hasBackupSetting);

    }

    /**
     * Tints the header rows with the skin's primary color at alpha 25; in night mode the base is
     * the theme's appBackground attribute, falling back to the primary color.
     */
    @Override
    protected void refreshBackground() {

        super.refreshBackground();
        int colorInt = ThemeSkinUtil.getInstance().getSkinColorOrDefault(getActivity(),
                ThemeSkinUtil.getInstance().getListPageSkinName(), R.color.col_primary,
                NightModeManager.isNightModeActive());
        boolean hasNightMode = NightModeManager.isNightModeActive();


        int be = CommonUtils.withAlpha(hasNightMode ? ThemeColors.getAttrColor(getActivity(), R.attr.appBackground, colorInt)
                : colorInt, 25);
        backupConfigTitleTv.setTextColor(colorInt);
        selectAllTv.setTextColor(colorInt);
        autoBackupTitleLy.setBackgroundColor(be);
        topSpaceTitleLy.setBackgroundColor(be);


    }


}
