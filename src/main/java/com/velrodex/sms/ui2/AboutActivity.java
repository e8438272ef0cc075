/*
 * Builds the About screen from three GroupListView tables. onCreate finds the tables, attaches
 * listeners to the info and contribute tables, fills rows through setupVersionRow, setupFaqRows
 * and setupCacheRows, then renders each table, so rows must exist before render. Info table
 * positions map to infoClickListener's cases: version, release notes, three web pages, Facebook,
 * and a consent row added only inside the GDPR region. The help table gets non-clickable rows for
 * a cache reset button and a sync and message-count summary. setupVersionRow also starts observing
 * the MMS work queue and logging each task's state.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ads2.ApplovinUmp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.rcs.MmsTaskScheduler;
import com.velrodex.sms.res.R;
import com.velrodex.sms.listitem.ListCustomItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.MessageActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.DebugSettingsFragment;
import com.velrodex.sms.widget3.GroupListView;
import com.velrodex.sms.widget3.GroupListView.ItemClickListener;

import java.util.List;

public class AboutActivity extends SkinActivity {
    private GroupListView infoTable;
    private GroupListView contributeTable;
    private GroupListView helpTable;
    /**
     * Counts taps on the version row; goes back to 0 when the debug screen opens.
     */
    private int versionTapCount = 0;

    private void initPlaceholder() {
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    private ItemClickListener infoClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            Intent i = new Intent();
            switch (pos) {
                case 0:
                    // tapping the version row more than five times opens the debug screen
                    versionTapCount++;
                    // Example: the sixth tap brings the count to 6, which is above 5, so the debug
                    // screen starts and the count restarts at 0.
                    if (versionTapCount > 5) {
                        versionTapCount = 0;
                        startActivity(new Intent(AboutActivity.this, DebugSettingsFragment.class));
                    }
                    break;
                case 1:
                    i.setClass(AboutActivity.this, MessageActivity.class);
                    i.putExtra("release", true);
                    startActivity(i);
                    break;
                case 2:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.smsapp.example/static/ApplicationPrivacyStatement.html")));
                    break;
                case 3:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://m.smsapp.example/sms-service")));
                    break;
                case 4:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.smsapp.example/")));

                    break;

                case 5:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://facebook.com/smsapp")));
                    break;

                case 6:
                    // Position 6 only exists when the consent row was added, which uses the same
                    // region check; the consent form is shown only for that region.
                    ApplovinUmp applovinUmp = ApplovinUmp.INSTANCE;
                    if (applovinUmp.isGdprRegion()) {
                        applovinUmp.showCmpForExistingUser(AboutActivity.this);
                    }
                    break;
            }
        }

    };

    protected GroupListView getInfoTable() {
        return infoTable;
    }

    protected GroupListView getContributeTable() {
        return contributeTable;
    }

    protected GroupListView getHelpTable() {
        return helpTable;
    }

    /**
     * Adds the custom version row at position 0 and then header rows at positions 1 to 5, plus 6
     * inside the GDPR region, in the order infoClickListener's cases expect; reordering these
     * calls changes what each tap opens.
     */
    protected void setupVersionRow() {
        PackageInfo pinfo;
        PackageManager pManager = getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            pinfo = pManager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (Exception e) {
            pinfo = null;
        }
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tableview_item, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView value = (TextView) layout.findViewById(R.id.value);
        value.setTextColor(0xff385487);
        title.setText(R.string.version);
        value.setText(pinfo.versionName);

        ListCustomItem info = new ListCustomItem(layout);
        getInfoTable().addCustomItem(info);
        getInfoTable().addHeader(getString(R.string.release_notes_title));
        getInfoTable().addHeader(getString(R.string.guide_super_link_str));
        getInfoTable().addHeader(getString(R.string.terms_service_str));
        getInfoTable().addHeader(getString(R.string.web_site));
        getInfoTable().addHeader(getString(R.string.key_facebook));

        if (ApplovinUmp.INSTANCE.isGdprRegion()) {
            getInfoTable().addHeader(getString(R.string.gdpr_str));
        }
        // Ties the MMS work observer to this activity's lifecycle while the screen is being built.
        observeMmsJobs(this);
    }

    /**
     * FAQ lands at position 0 and help at 1, matching contributeClickListener's cases.
     */
    protected void setupFaqRows() {
        getContributeTable().addHeader(getString(R.string.faq));
        getContributeTable().addHeader(getString(R.string.help));

    }

    protected void setupContributors() {
        TextView contributors = new TextView(this);
        contributors
                .setText(
                        " Alex Sample\n Jamie Example\n Taylor Placeholder\n Morgan Testperson"
                );
        ListCustomItem item = new ListCustomItem(contributors);
        item.setClickable(false);
        getHelpTable().addCustomItem(item);

    }

    /**
     * Adds two non-clickable rows to the help table: a reset row whose own button does the work,
     * and a status row with its button frame hidden.
     */
    protected void setupCacheRows() {

        View customView = LayoutInflater.from(this).inflate(R.layout.about_tab_item_layout, null);
        TextView title = (TextView) customView.findViewById(android.R.id.title);
        title.setText(R.string.str_reset_cache);
        TextView summary = (TextView) customView.findViewById(android.R.id.summary);
        summary.setText(R.string.str_reset_cache_summary);
        Button button = (Button) customView.findViewById(R.id.buttonWidget);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cache database is backed up, a short toast is shown, and the app restarts,
                // in that order.
                DebugUtil.backupCacheDb();
                Toast.makeText(AboutActivity.this, hcautz.getInstance().decryptString("110D4BF815E33270C49A1C47309581FA"), Toast.LENGTH_SHORT).show();
                AppUtils.restartApp(AboutActivity.this);
            }
        });
        ListCustomItem item = new ListCustomItem(customView);
        item.setClickable(false);

        getHelpTable().addCustomItem(item);

        customView = LayoutInflater.from(this).inflate(R.layout.about_tab_item_layout, null);
        title = (TextView) customView.findViewById(android.R.id.title);
        // The status label depends only on AppPrefs.isFloatingEnabled.
        title.setText("(" + (AppPrefs.isFloatingEnabled(this) ? "Messages synced" : "Messages are syncing") + ")");
        summary = (TextView) customView.findViewById(android.R.id.summary);
        // Puts the stock message store counts beside the ContentTypes counts plus an estimated
        // backup size, all read once when the row is built.
        summary.setText("Stock conversation count=" + MessageStore.getInstance(this).countConversations() + ",SMS count=" + MessageStore.getInstance(this).countDefaultSms() + ",MMS count=" + MessageStore.getInstance(this).countDefaultMms() + "\nHc Conversation count=" + ContentTypes.getConversationCount() + ",SMS counter=" + ContentTypes.getSmsCount() + ",MMS count=" + ContentTypes.getMmsCount() + ",NP count=" + ContentTypes.countNpMessages() + "\nEst. Backup=" + AppUtils.getStorageSizeText(this));
        // Hides the widget frame so this status row shows no button.
        customView.findViewById(android.R.id.widget_frame).setVisibility(View.GONE);
        item = new ListCustomItem(customView);
        item.setClickable(false);
        getHelpTable().addCustomItem(item);

    }

    private ItemClickListener contributeClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int pos) {

            Intent i = new Intent();
            switch (pos) {
                case 0:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://m.smsapp.example/faq")));
                    break;
                case 1:
                    // Position 1 opens an email to the help address with empty subject and body.
                    AppUtils.sendEmail(AboutActivity.this, "", "", null,
                            "help@smsapp.example");
                case 2:
                    break;

                case 3:
                    break;
            }
        }
    };

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Observes the work tagged with MmsTaskScheduler's unique work name while this activity's
     * lifecycle allows, logging each task's id and state on every change; any exception while
     * setting this up is swallowed.
     */
    public void observeMmsJobs(Context context) {
        try {
            AppLog.logMessage("", "Print mms jobs");
            WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWorkLiveData(MmsTaskScheduler.UNIQUE_WORK_NAME)
                    .observe(AboutActivity.this, new Observer<List<WorkInfo>>() {
                        @Override
                        public void onChanged(List<WorkInfo> workInfos) {

                            // A null update logs nothing beyond the opening line.
                            if (workInfos != null) {
                                for (WorkInfo workInfo : workInfos) {
                                    AppLog.logMessage("WorkStatus", "Work ID: " + workInfo.getId() + " State: " + workInfo.getState().name());
                                    // 根据任务状态显示结果
                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                        AppLog.logMessage("WorkStatus", "Task completed!");
                                    } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                        AppLog.logMessage("WorkStatus", "Task failed.");
                                    } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                                        AppLog.logMessage("WorkStatus", "Task running...");
                                    } else if (workInfo.getState() == WorkInfo.State.BLOCKED) {
                                        AppLog.logMessage("WorkStatus", "Task Blocked...");
                                    } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                                        AppLog.logMessage("WorkStatus", "Task Cancelled...");
                                    } else if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
                                        AppLog.logMessage("WorkStatus", "Task ENQUEUED...");
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_act);
        initSuper();

        updateTitle(getString(R.string.menu_about));

        initPlaceholder();

        // The tables must be found before the listeners and setup methods below use them.
        infoTable = (GroupListView) findViewById(R.id.table_info);
        contributeTable = (GroupListView) findViewById(R.id.table_contrubite);
        helpTable = (GroupListView) findViewById(R.id.table_help);

        infoTable.setClickListener(infoClickListener);
        contributeTable.setClickListener(contributeClickListener);

        setupVersionRow();
        setupFaqRows();
        setupCacheRows();
        // Rendering comes after every setup call has added its rows.
        infoTable.render();
        contributeTable.render();
        helpTable.render();

        // The skin is applied last, once all rows are rendered.
        setViewSkin();

    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }
}
