/*
 * Shows the notification step of the privacy setup guide. setViewSkin binds each row, seeds four
 * switches from AppPrefs, and gives each switch and the two text rows a click handler that writes
 * straight to AppPrefs, so changes take effect as the user makes them rather than on the next
 * button. onCreate must run setViewSkin before updateDependentViews, which reads the "forward"
 * extra and enables or dims the title and message rows according to the hidden-content switch. The
 * next button passes "forward" on to PrivacyBackupGuide and finishes, so the two screens form one
 * forward flow.
 */
package com.velrodex.sms.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.skinwidget.SkinDefaultWidget;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class PrivacyNotificationGuide extends SkinActivity {

    private TextView lockTitleView;
    private TextView backupTitleView;
    private TextView ntfTitleTitleView;
    private TextView ntfTitleSummaryView;
    private TextView ntfMsgTitleView;
    private TextView ntfMsgSummaryView;

    private SkinDefaultWidget ntfCheck;

    private SkinDefaultWidget popupCheck;

    private LinearLayout ntfTitleLayout;
    private LinearLayout ntfMsgLayout;

    private SkinDefaultWidget screenOnCheck;
    private TextView ntfTitleView;

    private SkinDefaultWidget hiddenNtfCheck;
    private ActionButton nextButton;
    private Context context;
    /**
     * Read from the "forward" extra with default true; this screen only relays it to the backup
     * step.
     */
    private boolean forward;
    private Intent forwardIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.privacy_guide_ntf);
        initSuper();
        context = this;
        setViewSkin();
        updateDependentViews();

    }

    /**
     * Uses the same enable/dim logic as the hidden-content click handler: alpha 255 for full text,
     * 80 (about 31%) for dimmed, so the two copies must be kept in step. Unlike the handler it
     * writes no preference, so running it at startup leaves stored state unchanged.
     */
    private void updateDependentViews() {
        forwardIntent = getIntent();
        // The extra is read here rather than in setViewSkin, so forward stays unset until onCreate
        // reaches this call.
        forward = forwardIntent.getBooleanExtra("forward", true);
        if (hiddenNtfCheck.isChecked()) {
            ntfTitleLayout.setEnabled(true);
            ntfMsgLayout.setEnabled(true);
            ntfTitleTitleView.setTextColor(ntfTitleTitleView.getTextColors().withAlpha(255));
            ntfTitleSummaryView.setTextColor(ntfTitleSummaryView.getTextColors().withAlpha(255));
            ntfMsgTitleView.setTextColor(ntfMsgTitleView.getTextColors().withAlpha(255));
            ntfMsgSummaryView.setTextColor(ntfMsgSummaryView.getTextColors().withAlpha(255));
        } else {
            ntfTitleLayout.setEnabled(false);
            ntfMsgLayout.setEnabled(false);
            ntfTitleTitleView.setTextColor(ntfTitleTitleView.getTextColors().withAlpha(80));
            ntfTitleSummaryView.setTextColor(ntfTitleSummaryView.getTextColors().withAlpha(80));
            ntfMsgTitleView.setTextColor(ntfMsgTitleView.getTextColors().withAlpha(80));
            ntfMsgSummaryView.setTextColor(ntfMsgSummaryView.getTextColors().withAlpha(80));
        }
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.privacy_guide_title));
        lockTitleView = (TextView) findViewById(ResourceIds.IdRes.lock_title);
        lockTitleView.setText(ResourceIds.StringRes.privacy_guide_lock_title);
        ntfTitleView = (TextView) findViewById(ResourceIds.IdRes.ntf_title);
        ntfTitleView.setText(ResourceIds.StringRes.global_notificaiton);
        // Only the notification header gets the highlight colour here, marking it as the current
        // one of the three steps.
        ntfTitleView.setTextColor(getTineSkin().getHighlightColor(this));
        backupTitleView = (TextView) findViewById(ResourceIds.IdRes.backup_title);
        backupTitleView.setText(ResourceIds.StringRes.velrodex_backup);
        ((TextView) findViewById(ResourceIds.IdRes.ntf_t)).setText(ResourceIds.StringRes.pref_title_notification_enabled);
        ((TextView) findViewById(ResourceIds.IdRes.ntf_s)).setText(ResourceIds.StringRes.pref_summary_notification_enabled);
        ntfCheck = (SkinDefaultWidget) findViewById(ResourceIds.IdRes.ntf_ck);
        // Read through smsCounterKey and written through setNotificationsEnabled on every click;
        // moving where this value lives means changing both calls.
        ntfCheck.setChecked(AppPrefs.smsCounterKey(context, null));
        ntfCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPrefs.setNotificationsEnabled(context, ntfCheck.isChecked());

            }
        });
        ((TextView) findViewById(ResourceIds.IdRes.ntf_popup_t)).setText(ResourceIds.StringRes.privacy_popup_enable_title);
        ((TextView) findViewById(ResourceIds.IdRes.ntf_popup_s)).setText(ResourceIds.StringRes.privacy_popup_enable_summary);
        popupCheck = (SkinDefaultWidget) findViewById(ResourceIds.IdRes.popup_ck);
        // Read through isPrivateMode and written through savePrivacyFlag on each click, with no
        // confirm step.
        popupCheck.setChecked(AppPrefs.isPrivateMode(context, null));
        popupCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPrefs.savePrivacyFlag(context, popupCheck.isChecked());

            }
        });
        ((TextView) findViewById(ResourceIds.IdRes.ntf_screen_t)).setText(ResourceIds.StringRes.notif_screenon_title);
        ((TextView) findViewById(ResourceIds.IdRes.ntf_screen_s)).setText(ResourceIds.StringRes.notif_screenon_summary);
        screenOnCheck = (SkinDefaultWidget) findViewById(ResourceIds.IdRes.screenon_ck);
        // Read through bubbleShowCallBtnKey and written through setNotificationScreenOn.
        screenOnCheck.setChecked(AppPrefs.bubbleShowCallBtnKey(context));
        screenOnCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPrefs.setNotificationScreenOn(context, screenOnCheck.isChecked());

            }
        });
        ntfTitleLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ntf_title_ll);
        ntfTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                // The editor opens prefilled with the stored title passed through unwrapStyle, and
                // it is built with the builder's context rather than the activity's.
                View content = DialogViews.createEditorContent(builder.getContext(), 0, AppUtils.unwrapStyle(AppPrefs.getNotificationTitle(context, null)));
                builder.setView(content);
                // Looked up before the dialog is shown and captured as final, so the positive
                // handler can read the typed text later.
                final EditTextView editText = (EditTextView) content.findViewById(ResourceIds.IdRes.editorText_et);
                builder.setTitle(getString(ResourceIds.StringRes.privacy_notification_title_title));
                builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the raw typed text through savePrivacyValue, so an empty field is
                        // stored as an empty string; the no button has no listener, so cancelling
                        // stores nothing.
                        AppPrefs.savePrivacyValue(context, editText.getText().toString());
                    }
                });
                builder.negativeButtonRes(ResourceIds.StringRes.no, null);
                builder.show2();
            }
        });
        ntfMsgLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ntf_msg_ll);
        ntfMsgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                // Prefilled from getPrivateDisplayName via unwrapStyle; as in the title dialog,
                // the view is set before show2.
                View content = DialogViews.createEditorContent(builder.getContext(), 0,
                        AppUtils.unwrapStyle(AppPrefs.getPrivateDisplayName(context, null)));
                final EditTextView editText = (EditTextView) content.findViewById(ResourceIds.IdRes.editorText_et);
                builder.setTitle(getString(ResourceIds.StringRes.privacy_notification_message_title));
                builder.setView(content);
                builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved through savePrivacyAccount, a different accessor from the one that
                        // supplied the prefill.
                        AppPrefs.savePrivacyAccount(context, editText.getText().toString());
                    }
                });
                builder.negativeButtonRes(ResourceIds.StringRes.no, null);
                builder.show2();
            }
        });

        ntfTitleTitleView = (TextView) findViewById(ResourceIds.IdRes.ntf_title_title);
        ntfTitleTitleView.setText(ResourceIds.StringRes.privacy_notification_title_title);
        ntfTitleSummaryView = (TextView) findViewById(ResourceIds.IdRes.ntf_title_summary);
        ntfTitleSummaryView.setText(ResourceIds.StringRes.privacy_notification_title_summary);
        ntfMsgTitleView = (TextView) findViewById(ResourceIds.IdRes.ntf_msg_title);
        ntfMsgTitleView.setText(ResourceIds.StringRes.privacy_notification_message_title);

        ntfMsgSummaryView = (TextView) findViewById(ResourceIds.IdRes.ntf_msg_summary);
        ntfMsgSummaryView.setText(ResourceIds.StringRes.privacy_notification_message_summary);

        ((TextView) findViewById(ResourceIds.IdRes.ntf_hidden_t)).setText(ResourceIds.StringRes.privacy_hidden_content_title);
        ((TextView) findViewById(ResourceIds.IdRes.ntf_hidden_s)).setText(ResourceIds.StringRes.privacy_hidden_content_summary);
        hiddenNtfCheck = (SkinDefaultWidget) findViewById(ResourceIds.IdRes.hidden_ntf_ck);
        // Seeded from isContactSettingEnabled; updateDependentViews applies this state to the two
        // rows once setViewSkin returns.
        hiddenNtfCheck.setChecked(AppPrefs.isContactSettingEnabled(context, null));
        hiddenNtfCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the logic of updateDependentViews inline and then persists the new state
                // with setPrivacyTnFlag; disabling the rows stops taps on them from opening their
                // editor dialogs.
                if (hiddenNtfCheck.isChecked()) {
                    ntfTitleLayout.setEnabled(true);
                    ntfMsgLayout.setEnabled(true);
                    ntfTitleTitleView.setTextColor(ntfTitleTitleView.getTextColors().withAlpha(255));
                    ntfTitleSummaryView.setTextColor(ntfTitleSummaryView.getTextColors().withAlpha(255));
                    ntfMsgTitleView.setTextColor(ntfMsgTitleView.getTextColors().withAlpha(255));
                    ntfMsgSummaryView.setTextColor(ntfMsgSummaryView.getTextColors().withAlpha(255));
                } else {
                    ntfTitleLayout.setEnabled(false);
                    ntfMsgLayout.setEnabled(false);
                    ntfTitleTitleView.setTextColor(ntfTitleTitleView.getTextColors().withAlpha(80));
                    ntfTitleSummaryView.setTextColor(ntfTitleSummaryView.getTextColors().withAlpha(80));
                    ntfMsgTitleView.setTextColor(ntfMsgTitleView.getTextColors().withAlpha(80));
                    ntfMsgSummaryView.setTextColor(ntfMsgSummaryView.getTextColors().withAlpha(80));
                }
                AppPrefs.setPrivacyTnFlag(context, hiddenNtfCheck.isChecked());

            }
        });

        nextButton = (ActionButton) findViewById(ResourceIds.IdRes.next_btn);
        nextButton.setText(ResourceIds.StringRes.button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the same forward flag on, so the backup step decides the final
                // destination; finish removes this screen from the back stack.
                startActivity(new Intent(context, PrivacyBackupGuide.class).putExtra("forward", forward));
                finish();

            }
        });

    }

    /**
     * The guide adds no bar items in either mode, and it reports every option id as unhandled.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {

        return false;
    }

    @Override
    public void modeChangeAfter() {

    }
}
