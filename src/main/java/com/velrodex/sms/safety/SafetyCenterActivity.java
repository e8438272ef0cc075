/*
 * Runs a safety check screen made of a score number, an animated logo and wave, tip lines, and a
 * five-row item list. onCreate binds the views, and initAdapter builds the list and starts a
 * check; the check calls SafetyUtil.loadSafetyDetails with this activity as its SafetyCallback.
 * Loaded states arrive in onStateLoaded, which updates the score. onCheckComplete or onCheckError
 * then ends the check, saving the score and showing stage tips. Row actions may change the score,
 * persist settings, or require a login, which is offered through a dialog leading to
 * LoginActivity.
 */
package com.velrodex.sms.safety;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.backup.ServiceFragment;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.safety2.SafetyCallback;
import com.velrodex.sms.safety2.SafetyChecker;
import com.velrodex.sms.safety2.SafetyState;
import com.velrodex.sms.safety2.SafetyUtil;
import com.velrodex.sms.safety2.SelectionListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.BackupRestoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

public class SafetyCenterActivity extends ToolbarActivity2 implements SafetyCallback {

    /**
     * Score shown in fractionView. updateFaction is its only writer, and the toggle handlers
     * compute new values from it before calling updateFaction.
     */
    private int                mCurrentFaction;
    private WaveView           waveView;
    private ImageView          logoView;
    private TextView           tipView;
    private TextView           tipSubView;
    private TextView           fractionView;
    private FrameLayout        topBgLayout;
    private RecyclerView       recyclerView;
    private SafetyItemAdapter  adapter;
    private AnimationDrawable  loadingAnimation;

    /**
     * True from startSafetyCheck until endSafetyCheck, and reported to the adapter through
     * isSelectionMode().
     */
    private boolean            checking        = false;

    private void initAdapter() {
        updateTitle(getString(R.string.safety_center_str));
        getViewSetting().getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        getViewSetting().getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        // The cast throws ClassCastException unless this resource inflates to an
        // AnimationDrawable.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.safety_logo_working_animator);

        // Five entries, 0 to 4, matching the stage values that the listener below branches on.
        List<Integer> checkLists = new ArrayList<>();
        checkLists.add(0);
        checkLists.add(1);
        checkLists.add(2);
        checkLists.add(3);
        checkLists.add(4);

        adapter = new SafetyItemAdapter(this, checkLists);
        adapter.setListener(new SelectionListener() {
            @Override
            public boolean isSelectionMode() {
                return checking;
            }

            @Override
            public void onItemClick(View view, int stage) {
                if (stage == 0) {
                    if (!AppPrefs.getBoolean("user_backup_permission", false)) {
                        AppUtils.showBackupPermissionDialog(SafetyCenterActivity.this);
                        return;
                    }

                    hcautz authorizer = hcautz.getInstance();
                    if (authorizer.isLogined(SafetyCenterActivity.this)) {
                        Intent intent = new Intent(SafetyCenterActivity.this, BackupRestoreActivity.class);
                        startActivity(intent);
                    } else {
                        showLoginDialog();
                    }
                } else if (stage == 2) {
                    SafetyUtil.resetSafety(SafetyCenterActivity.this);
                } else if (stage == 4) {
                    hcautz authorizer = hcautz.getInstance();
                    if (authorizer.isLogined(SafetyCenterActivity.this)) {
                        SafetyState status              = adapter.getStatus();
                        if (status.isVip()) {
                            ServiceFragment.openMessageSetting(SafetyCenterActivity.this);
                        } else if (status.isAutoRecycle()) {
                            HcGoogleBillingUtil.openMemberActivity(SafetyCenterActivity.this);
                            // Finishing after starting the member screen removes this activity
                            // from the back stack, so leaving that screen does not return here.
                            finish();
                        } else {
                            SafetyUtil.showFreeVipDialog(SafetyCenterActivity.this, SafetyCenterActivity.this);
                        }
                    } else {
                        showLoginDialog();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view) {
                StatsReporter.recordEvent(407);
                hcautz authorizer = hcautz.getInstance();
                if (authorizer.isLogined(SafetyCenterActivity.this)) {
                    SafetyUtil.showFreeVipDialog(SafetyCenterActivity.this, SafetyCenterActivity.this);
                } else {
                    showLoginDialog();
                }
            }

            @Override
            public void onItemSelected(View view, int stage, boolean checked) {
                // The view's tag must hold the row position as an Integer, because it is later
                // passed to notifyItemChanged.
                Integer position = (Integer) view.getTag();

                if (stage == 1) {
                    if (!AppPrefs.getBoolean("user_backup_permission", false)) {
                        AppUtils.showBackupPermissionDialog(SafetyCenterActivity.this);
                        return;
                    }

                    StatsReporter.recordEvent(406);
                    hcautz authorizer = hcautz.getInstance();
                    if (authorizer.isLogined(SafetyCenterActivity.this)) {
                        // The switch is stored both in the adapter's SafetyState and in
                        // BackupPrefs. The score then moves by 15 in the direction of the switch;
                        // for example, 60 becomes 75 when enabling or 45 when disabling. The
                        // result is saved with saveSafetyFaction.
                        adapter.getStatus().setAutoBackup(checked);
                        BackupPrefs.setAutoBackupEnabled(MmsApp.getAppContext(), checked);
                        int newFaction;
                        if (checked) {
                            newFaction = mCurrentFaction + 15;
                        } else {
                            newFaction = mCurrentFaction - 15;
                        }
                        adapter.notifyItemChanged(position);
                        // The pre-change score is passed as the old value, so updateFaction can
                        // decide whether the background stage changed.
                        updateFaction(newFaction, mCurrentFaction);
                        AppPrefs.saveSafetyFaction(newFaction);
                    } else {
                        showLoginDialog();
                    }
                } else if (stage == 3) {
                    // Unlike stage 1, the recycle switch needs neither the backup permission nor a
                    // login. Its weight is 10; for example, 75 drops to 65 when switched off.
                    adapter.getStatus().setRecycleEnabled(checked);
                    AppPrefs.setMsgRecycleSwitch(checked);
                    int newFaction;
                    if (checked) {
                        newFaction = mCurrentFaction + 10;
                    } else {
                        newFaction = mCurrentFaction - 10;
                    }
                    adapter.notifyItemChanged(position);
                    updateFaction(newFaction, mCurrentFaction);
                    AppPrefs.saveSafetyFaction(newFaction);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The adapter must be attached before this call, because startSafetyCheck calls
        // adapter.notifyDataSetChanged().
        startSafetyCheck();
    }

    private void findViews() {
        // These lookups must run before initWaveView and initAdapter, which use these fields.
        waveView = findViewById(R.id.safety_wv);
        logoView = findViewById(R.id.safety_logo_iv);
        tipView = findViewById(R.id.safety_tip_tv);
        tipSubView = findViewById(R.id.safety_tip_sub_tv);
        fractionView = findViewById(R.id.safety_fraction_tv);
        topBgLayout = findViewById(R.id.safety_top_bg_ly);
        recyclerView = findViewById(R.id.safety_recy);
    }

    private void initWaveView() {
        waveView.setLocationPersent(10);
        waveView.setWaveColor1(ContextCompat.getColor(this, R.color.wave_one_col));
        waveView.setWaveColor2(ContextCompat.getColor(this, R.color.wave_two_col));
        waveView.setWaveColor3(ContextCompat.getColor(this, R.color.wave_three_col));
        // The wave stays hidden until startSafetyCheck shows it and starts its animation.
        waveView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcsafety);
        initSuper();
        // Order matters: the views are found first, then the wave is configured, and initAdapter
        // finishes by starting the check.
        findViews();
        initWaveView();
        initAdapter();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * The positive button opens LoginActivity and finishes this activity, so it is not left behind
     * the login screen. Cancel has a null listener and only dismisses the dialog.
     */
    private void showLoginDialog() {
        String                               message;
        ThemedAlertDialog.Builder builder;
        message = getString(R.string.permission_refresh_dialog_message);
        builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitle(R.string.tip_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.key_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(SafetyCenterActivity.this, LoginActivity.class));
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void updateSubTip(String text) {
        // Null or empty text hides the sub-tip with GONE, which frees its layout space instead of
        // showing a blank line.
        if (!TextUtils.isEmpty(text)) {
            tipSubView.setText(text);
            tipSubView.setVisibility(View.VISIBLE);
        } else {
            tipSubView.setVisibility(View.GONE);
        }
    }

    /**
     * mCurrentFaction is set first; callers pass mCurrentFaction as the old value, which Java
     * evaluates before the call. The background animation runs only when SafetyUtil.isStageChanged
     * reports a stage change between the two scores.
     */
    private void updateFaction(int newFaction, int oldFaction) {
        mCurrentFaction = newFaction;
        fractionView.setText(String.valueOf(newFaction));
        if (SafetyUtil.isStageChanged(newFaction, oldFaction)) {
            SafetyUtil.createBackgroundAnimator(topBgLayout, newFaction, oldFaction).start();
        }
    }

    /**
     * Puts the screen into checking mode: the loading animation runs, the wave is shown, the score
     * text reads 0, and the first background colour is set. The text reads 0, but mCurrentFaction
     * is not reset here; it changes when onStateLoaded calls updateFaction.
     */
    public void startSafetyCheck() {
        checking = true;

        //start check animation
        logoView.setImageDrawable(loadingAnimation);
        loadingAnimation.start();
        waveView.startAnimations();
        waveView.setVisibility(View.VISIBLE);
        fractionView.setText(String.valueOf(0));

        tipView.setText(getString(R.string.safety_center_working_str));
        updateSubTip(null);
        topBgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.safety_bg_one));
        SafetyUtil.loadSafetyDetails(this);
        // Refreshes every row now that checking is true.
        adapter.notifyDataSetChanged();
    }

    /**
     * breakStage selects the tip pair from SafetyUtil.getStageTips: element 0 is the main tip and
     * element 1 is the sub-tip, which is hidden when empty. The saved score is always
     * mCurrentFaction, whatever breakStage is.
     */
    public void endSafetyCheck(int breakStage) {
        AppLog.logDefault(TAG, "endSafetyCheck faction: " + breakStage);
        AppPrefs.saveSafetyFaction(mCurrentFaction);
        checking = false;

        //stop loading animation
        loadingAnimation.stop();
        logoView.setImageResource(R.drawable.ic_shield);
        waveView.cancelAnimations();
        waveView.setVisibility(View.INVISIBLE);

        //update tips
        String[] stageTips = SafetyUtil.getStageTips(breakStage);
        tipView.setText(stageTips[0]);
        updateSubTip(stageTips[1]);
        // Refreshes the rows again now that checking is false.
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter's state is replaced before the score update, so later handlers that read
     * adapter.getStatus() see the loaded values.
     */
    @Override
    public void onStateLoaded(SafetyState state) {
        int newFaction = state.getTotalScore();
        // The old value comes from the state's segment score rather than mCurrentFaction, so the
        // stage comparison uses the state's own figures.
        int oldFaction = state.getSegmentScore();

        AppLog.logDefault(TAG, "checkUpdate checkItem: " + state.getStage() + " newFaction: " + newFaction + " oldFaction: " + oldFaction);
        adapter.setStatus(state);
        updateFaction(newFaction, oldFaction);
    }

    @Override
    public void onScoreUpdated(int stage) {
        // Only stage 0 counts as success, and any other value shows the failure toast alone. On
        // success, 10 is removed and the VIP score from checkVipStatus(status, false) is added;
        // for example, current 70 with vipFaction 15 gives 75.
        if (stage == 0) {
            Toast.makeText(this, R.string.safety_get_freevip_success_str, Toast.LENGTH_LONG).show();
            SafetyState status     = adapter.getStatus();
            int         vipFaction = SafetyChecker.getInstance().checkVipStatus(status, false);
            int         newFaction = mCurrentFaction - 10 + vipFaction;
            updateFaction(newFaction, mCurrentFaction);
            adapter.notifyDataSetChanged();
            AppLog.logDefault(TAG, "getFreeVipCallback vipFaction: " + vipFaction + " newFaction: " + newFaction);
        } else {
            Toast.makeText(this, R.string.safety_get_freevip_fail_str, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCheckError() {
        AppLog.logDefault(TAG, "checkError ");
        // An error ends the check with breakStage 0, so the stage-0 tips are shown whatever the
        // score is.
        endSafetyCheck(0);
    }

    @Override
    public void onCheckComplete() {
        AppLog.logDefault(TAG, "checkFinish mCurrentFaction: " + mCurrentFaction);
        // A completed check uses the current score to choose its tips.
        endSafetyCheck(mCurrentFaction);
    }
}
