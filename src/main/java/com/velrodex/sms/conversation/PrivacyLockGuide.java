/*
 * Walks the user through choosing how the privacy space is locked: none, pattern, numeric PIN or
 * account. Four radio views hold the choice. Tapping pattern or PIN checks that radio at once and
 * launches its setup screen, and onActivityResult keeps or reverts the choice depending on whether
 * setup succeeded. On start the saved type is restored if a lock is in use. The "mode" extra picks
 * guide mode, whose next button leads to PrivacyNotificationGuide, or setting mode, whose button
 * opens PrivacyConversationList; both buttons run saveSelectedLock first and stop if it refuses,
 * and the "forward" extra is carried on.
 */
package com.velrodex.sms.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.skinwidget.SkinDefaultView;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.PatternLockActivity;

public class PrivacyLockGuide extends SkinActivity {
    /**
     * Values of the "mode" extra that ConversationActivity sends: guide while the guide is
     * incomplete, setting when it is complete but no lock is in use.
     */
    public static final int MODE_GUIDE = 1;
    public static final int MODE_SETTING = 2;
    /**
     * The type values match the label indices in pref_privacy_lock_type_entries and the values
     * restored from AppPrefs.getLockType; saveSelectedLock writes types 0 and 3 as the strings "0"
     * and "3".
     */
    private static final int LOCK_TYPE_NONE = 0;
    private static final int LOCK_TYPE_GRAPHIC = 1;
    private static final int LOCK_TYPE_NUMPIN = 2;
    private static final int LOCK_TYPE_ACCOUNT = 3;
    /**
     * Set to this in onCreate; the click listeners and restoreLockState use it.
     */
    private Context context;
    private TextView lockTitleView;
    private TextView notificationTitleView;
    private TextView backupTitleView;
    private TextView noneLockLabel;
    private TextView graphicLockLabel;
    private TextView numpinLockLabel;
    private TextView accountLockLabel;
    private SkinDefaultView noneRadio;
    private SkinDefaultView graphicRadio;
    private SkinDefaultView numpinRadio;
    private SkinDefaultView accountRadio;
    private ActionButton nextButton;
    private ActionButton pboxButton;
    private TextView memoView;
    /**
     * Last type tapped. It becomes -1 when a setup is cancelled and no lock is saved, which
     * unchecks every radio through updateRadioButtons.
     */
    private int selectedType = LOCK_TYPE_NONE;
    private int mode = MODE_GUIDE;
    /**
     * Overwritten in onCreate from the "forward" extra, which defaults there to true.
     */
    private boolean forward = false;

    // 从 AppPrefs 恢复之前保存的锁类型并更新 UI
    private void restoreLockState() {
        // Without a saved lock in use, selectedType keeps LOCK_TYPE_NONE and no radio is changed
        // here.
        boolean used = AppPrefs.isPrivacyLockUsed(context);
        if (used) {
            int savedType = AppPrefs.getLockType(context);
            // Needs the radio views, so it must run after setViewSkin has found them.
            updateRadioButtons(savedType);
            selectedType = savedType;
        }
    }

    // 选择锁类型时的处理：更新 UI 并启动对应验证页面/流程
    private void selectLockType(int type) {
        // The radio is checked before any setup screen starts, so a cancelled setup has to be
        // reverted in onActivityResult.
        updateRadioButtons(type);
        switch (type) {
            // None and account need no setup screen; the choice is stored only when a button runs
            // saveSelectedLock.
            case LOCK_TYPE_NONE:
                break;
            case LOCK_TYPE_GRAPHIC:
                Intent patternIntent = new Intent(context, PatternLockActivity.class);
                patternIntent.putExtra(PatternLockActivity.EXTRA_PRIVACY_MODE, AppPrefs.PrivacyMode.PRIV);
                // Request code 1 for pattern and 2 for PIN are the codes onActivityResult matches.
                startActivityForResult(patternIntent, 1);
                break;
            case LOCK_TYPE_NUMPIN:
                Intent numPinIntent = new Intent(context, NumPinActivity.class);
                numPinIntent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
                startActivityForResult(numPinIntent, 2);
                break;
            case LOCK_TYPE_ACCOUNT:
                break;
        }
    }

    // 根据当前已保存或选择的锁类型显示对应的 RadioButton 选中状态
    private void updateRadioButtons(int type) {
        // Exactly one radio ends up checked for types 0 to 3; any other value, such as -1,
        // unchecks all four.
        switch (type) {
            case LOCK_TYPE_NONE:
                noneRadio.setChecked(true);
                graphicRadio.setChecked(false);
                numpinRadio.setChecked(false);
                accountRadio.setChecked(false);
                break;
            case LOCK_TYPE_GRAPHIC:
                noneRadio.setChecked(false);
                graphicRadio.setChecked(true);
                numpinRadio.setChecked(false);
                accountRadio.setChecked(false);
                break;
            case LOCK_TYPE_NUMPIN:
                noneRadio.setChecked(false);
                graphicRadio.setChecked(false);
                numpinRadio.setChecked(true);
                accountRadio.setChecked(false);
                break;
            case LOCK_TYPE_ACCOUNT:
                noneRadio.setChecked(false);
                graphicRadio.setChecked(false);
                numpinRadio.setChecked(false);
                accountRadio.setChecked(true);
                break;
            default:
                noneRadio.setChecked(false);
                graphicRadio.setChecked(false);
                numpinRadio.setChecked(false);
                accountRadio.setChecked(false);
                break;
        }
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
    public void modeChangeAfter() {

    }

    // 处理子 Activity 返回结果，用于接收锁验证或设置页的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read fresh so a cancelled setup falls back to whatever lock was saved before.
        boolean used = AppPrefs.isPrivacyLockUsed(context);
        int savedType = AppPrefs.getLockType(context);

        // On RESULT_OK, selectedType keeps the tapped type; any other result reverts it. For
        // example, with saved type 1 and a lock in use, tapping PIN and backing out returns
        // selectedType to 1 and checks the pattern radio again. With no lock in use it becomes -1
        // and all radios clear.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
            } else {
                if (used) {
                    selectedType = savedType;
                } else {
                    selectedType = -1;
                }
            }
            updateRadioButtons(selectedType);
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
            } else {
                if (used) {
                    selectedType = savedType;
                } else {
                    selectedType = -1;
                }
            }
            updateRadioButtons(selectedType);
        }
    }

    /**
     * The radio states, not selectedType, decide what gets saved. With nothing checked this shows
     * the no-selection dialog and returns false; otherwise it turns the lock on, writes the lock
     * type for the account and none types only, and returns true.
     */
    private boolean saveSelectedLock() {
        boolean noneSelected = noneRadio.isChecked();
        boolean graphicSelected = graphicRadio.isChecked();
        boolean numpinSelected = numpinRadio.isChecked();
        boolean accountSelected = accountRadio.isChecked();

        // After a cancelled setup with no saved lock, all four radios are unchecked, and this
        // branch stops the button from moving on.
        if (!noneSelected && !graphicSelected && !numpinSelected && !accountSelected) {
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.create(context);
            builder.setTitleRes(R.string.privacy_lock_setting_title);
            builder.setMessageRes(R.string.privacy_lock_no_select_msg);
            builder.positiveButtonRes(R.string.yes, null);
            builder.show2();
            return false;
        }
        AppPrefs.setPrivacyUseLock(context, true);
        if (accountSelected) {
            AppPrefs.setPrivacyLockType(context, "3");
        } else if (noneSelected) {
            AppPrefs.setPrivacyLockType(context, "0");
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_guide_lock);
        initSuper();
        context = this;

        Intent it = getIntent();
        // Any mode other than the two constants leaves both buttons' visibility as the layout
        // defines it.
        mode = it.getIntExtra("mode", MODE_GUIDE);
        forward = it.getBooleanExtra("forward", true);

        // Must follow setContentView, since it looks up the views, and come before
        // restoreLockState, which uses the radios.
        setViewSkin();
        restoreLockState();
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        lockTitleView = (TextView) findViewById(R.id.lock_title);
        lockTitleView.setText(R.string.privacy_guide_lock_title);
        lockTitleView.setTextColor(getTineSkin().getTitleTextColor());

        notificationTitleView = (TextView) findViewById(R.id.ntf_title);
        notificationTitleView.setText(R.string.global_notificaiton);
        backupTitleView = (TextView) findViewById(R.id.backup_title);
        backupTitleView.setText(R.string.velrodex_backup);

        noneLockLabel = (TextView) findViewById(R.id.lock_none_tv);
        graphicLockLabel = (TextView) findViewById(R.id.lock_graphic_tv);
        numpinLockLabel = (TextView) findViewById(R.id.lock_numpin_tv);
        accountLockLabel = (TextView) findViewById(R.id.lock_account_tv);

        // Label indices 0 to 3 line up with the LOCK_TYPE constants of the radios next to them.
        noneLockLabel.setText(this.getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[0]);
        graphicLockLabel.setText(this.getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[1]);
        numpinLockLabel.setText(this.getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[2]);
        accountLockLabel.setText(this.getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[3]);

        noneRadio = (SkinDefaultView) findViewById(R.id.none_rb);
        graphicRadio = (SkinDefaultView) findViewById(R.id.graphic_rb);
        numpinRadio = (SkinDefaultView) findViewById(R.id.numpin_rb);
        accountRadio = (SkinDefaultView) findViewById(R.id.account_rb);

        noneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each radio sets selectedType before calling selectLockType, so onActivityResult
                // keeps the tapped type on success.
                selectedType = LOCK_TYPE_NONE;
                selectLockType(selectedType);
            }
        });
        graphicRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = LOCK_TYPE_GRAPHIC;
                selectLockType(selectedType);
            }
        });
        numpinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = LOCK_TYPE_NUMPIN;
                selectLockType(selectedType);
            }
        });
        accountRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = LOCK_TYPE_ACCOUNT;
                selectLockType(selectedType);
            }
        });

        nextButton = (ActionButton) findViewById(R.id.next_btn);
        nextButton.setText(R.string.button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a successful save moves on, and the guide screen finishes so back does not
                // return to it.
                if (saveSelectedLock()) {
                    PrivacyLockGuide.this.startActivity(new Intent(context, PrivacyNotificationGuide.class)
                            .putExtra("forward", forward));
                    finish();
                }
            }
        });

        pboxButton = (ActionButton) findViewById(R.id.pbox_btn);
        pboxButton.setText(R.string.privacy_menu_title);
        pboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveSelectedLock()) {
                    // On an entry with forward false, setPrivacyMoveReturn(true) is stored before
                    // the list opens; forward entries leave it unchanged.
                    if (forward == false) {
                        AppPrefs.setPrivacyMoveReturn(context, true);
                    }
                    PrivacyLockGuide.this.startActivity(new Intent(context, PrivacyConversationList.class));
                    finish();
                }
            }
        });

        memoView = (TextView) findViewById(R.id.memo_tv);
        memoView.setText(R.string.privacy_security_memo);

        if (mode == MODE_GUIDE) {
            // 向导模式：显示“下一步”按钮，隐藏 Pbox 按钮
            updateTitle(getString(R.string.privacy_guide_title));
            nextButton.setVisibility(View.VISIBLE);
            pboxButton.setVisibility(View.GONE);
        } else if (mode == MODE_SETTING) {
            // 设置模式：隐藏“下一步”按钮，显示 Pbox 按钮，并同时隐藏部分通知和备份界面元素
            updateTitle(getString(R.string.privacy_lock_setting_title));
            nextButton.setVisibility(View.GONE);
            pboxButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            notificationTitleView.setVisibility(View.INVISIBLE);
            backupTitleView.setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.privacy_ntf_iv)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.privacy_backup_iv)).setVisibility(View.INVISIBLE);
        }
    }

}
