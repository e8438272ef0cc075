/*
 * Shows the categories of one pending backup, lets the user choose what to restore from each, and
 * starts the restore. The backup comes from the static sPendingData, which must be set before
 * launch: onCreate reads it through init() and builds the RestoreDeviceAdapter3 from its restore
 * list, and onDestroy clears it. Each row's selection lives in the adapter as a QueryParams. A row
 * is changed by toggling it directly, by editing it in an in-dialog record list, or by handing it
 * to RestoreDetailActivity and merging the result back in onActivityResult. Selection changes end
 * in updateSelectAll or refreshRestoreButton so the toolbar checkbox icon and the restore button
 * follow the adapter. The restore button opens a summary dialog, then a confirmation, and
 * startRestore is called only from that confirmation to pass a RestoreRecord to HcRestoreUtil.
 */
package com.velrodex.sms.restore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreDetailActivity2 extends SkinActivity {

    /**
     * Values for restoreMode, which picks the branch taken in startRestore and in
     * ItemClickHandler.onItemClick; MODE_ALL is 0, so it is also the field's default.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_SINGLE = 1;
    public static final String EXTRA_ITEM_TYPE = "intent_key_item_type";
    public static final String EXTRA_DATA_KEY = "intent_key_data";
    /**
     * Static handoff of the backup to show. It is read once in init() and set to null in
     * onDestroy, and it is shared by every instance in the process.
     */
    public static RestoreItem sPendingData;
    /**
     * onActivityResult merges a returned selection only when the result carries this request code.
     */
    public static final int REQUEST_CODE_DETAIL = 11;
    /**
     * Padding in dp, converted with CommonUtils.dpToPx for the summary lines and the icon gap in
     * the select dialog.
     */
    private static final float DEFAULT_PADDING = 10f;
    /**
     * Toolbar item that toggles select-all; updateMenuIcon swaps its icon between checked and
     * unchecked.
     */
    private static final int MENU_CHECKBOX_ID = ResourceIds.IdRes.menu1;
    private ListView listView;
    private Button restoreButton;
    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver;

    private RestoreDeviceAdapter3 adapter;
    /**
     * Mirrors adapter.isAllSelected() and decides which checkbox icon updateMenuIcon shows.
     */
    private boolean allSelected;
    private TextView countView;
    private TextView tipView;
    private RestoreItem backupInfo;
    private int restoreMode;

    private Context context;


    /**
     * Copies the pending backup and derives restoreMode from EXTRA_ITEM_TYPE: "files" gives
     * MODE_SINGLE, while any other value or a missing extra leaves the field at 0 (MODE_ALL). It
     * must run before the adapter is built in onCreate, because the adapter reads
     * backupInfo.getRestore().
     */
    private void init() {
        this.backupInfo = RestoreDetailActivity2.sPendingData;

        String itemType = getIntent().getStringExtra(EXTRA_ITEM_TYPE);
        if ("files".equals(itemType)) {
            this.restoreMode = MODE_SINGLE;
        } else if ("files".equals(itemType)) {
            this.restoreMode = MODE_ALL;
        }
    }


    /**
     * Opens RestoreDetailActivity for a "pbox" or "sms" row, passing the matching section of the
     * restore entry at the same position. For any other key the section extra is null. The row
     * position and its current selection travel with the intent, and onActivityResult writes the
     * edited selection back to that same position.
     */
    private void openItemDetail(RestoreDeviceAdapter3 adapter, int position) {
        String itemKey = adapter.getPosKey(position);
        boolean isPbox = TextUtils.equals(itemKey, "pbox");
        boolean isMsg = TextUtils.equals(itemKey, "sms");
        RestoreSection itemToDetell = null;

        if (isPbox) {
            itemToDetell = backupInfo.getRestore().get(position).getPbox();
        } else if (isMsg) {
            itemToDetell = backupInfo.getRestore().get(position).getSms();
        }

        Intent intent = new Intent(this, RestoreDetailActivity.class);
        intent.putExtra(RestoreDetailActivity.restoreDataKey, itemToDetell);
        intent.putExtra(RestoreDetailActivity.postKey, itemKey);
        int mode = 0;
        intent.putExtra(RestoreDetailActivity.itemTypeKey, mode);
        intent.putExtra(RestoreDetailActivity.childPosKey, position);
        QueryParams selection = this.adapter.getSelection(position);
        intent.putExtra(RestoreDetailActivity.selectDataKey, selection);
        startActivityForResult(intent, REQUEST_CODE_DETAIL);

    }

    /**
     * Hands the chosen data to HcRestoreUtil, first prepareRestore and then startUserRestore.
     * MODE_ALL builds the record from the adapter's selection map and passes the backup's name and
     * isSelf flag. MODE_SINGLE marks the record as file mode instead.
     */
    private void startRestore() {

        if (this.restoreMode == MODE_ALL) {
            RestoreRecord record = RestoreRecord.create(adapter.buildSelectionMap(), BackUpRestoreService.OperationType.RESTORE);
            record.setSourceName(this.backupInfo.getName());
            record.setSameDevice(this.backupInfo.isSelf());
            // The same isSelf value set as sameDevice on the record is passed as the last argument
            // of prepareRestore.
            boolean smsOrMms = this.backupInfo.isSelf();
            String id = backupInfo.getId() + "";
            HcRestoreUtil.getInstance().prepareRestore(id, record, adapter.buildSelectionMap(), 1, false, 1, -1, smsOrMms);
            HcRestoreUtil.getInstance().startUserRestore();
        } else if (this.restoreMode == MODE_SINGLE) {
            HashMap param = null;
            final RestoreItem tempBackupData = backupInfo;
            String id = tempBackupData.getId() + "";
            int fileType = tempBackupData.getMsgtype();

            // Local backups use mode 3 and leave param null, so RestoreRecord.create and
            // prepareRestore both get a null map. Other single-file backups use mode 2 with the
            // adapter's selection map. The message type from getMsgtype is passed as fileType in
            // both cases.
            int mode = 2;
            if (tempBackupData.isLocalType()) {
                mode = 3;
            } else {
                param = adapter.buildSelectionMap();
            }
            RestoreRecord record = RestoreRecord.create(param, BackUpRestoreService.OperationType.RESTORE);
            record.setFileMode(true);
            HcRestoreUtil.getInstance().prepareRestore(id, record, param, 1, false, mode, fileType, false);
            HcRestoreUtil.getInstance().startUserRestore();

        }

    }

    /**
     * Enables the button only when no backup or restore task is running and at least one row has a
     * selection. For example, a running task with three rows selected still leaves it disabled.
     * The state is recomputed only when this method is called.
     */
    private void refreshRestoreButton() {

        boolean hasBR = BackUpRestoreService.isTaskRunning();

        boolean empty = adapter.isSelectionEmpty();

        this.restoreButton.setEnabled(!hasBR && !empty);
    }

    /**
     * Any result other than RESULT_OK returns early, so cancelling the detail screen keeps the
     * row's previous selection. A missing position extra defaults to row 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_DETAIL && data != null) {
            int itemPos = data.getIntExtra(RestoreDetailActivity.childPosKey, 0);
            QueryParams param = (QueryParams) data.getSerializableExtra(RestoreDetailActivity.selectDataKey);
            if (adapter == null) {
                return;
            }
            // A null selection from the detail screen clears the row; any other value replaces the
            // row's selection.
            if (param == null) {
                adapter.removeSelection(itemPos);
            } else {
                adapter.putSelection(itemPos, param);

            }
            // Re-syncs the select-all icon and the restore button before the list redraws with the
            // merged row.
            updateSelectAll();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds the pre-restore summary with one line per category. All four lines start GONE and are
     * shown only when a selected row's key matches. The "mms" and "sms" keys share smsTextView, so
     * when both are present the later row's text wins.
     */
    private void showRestoreDialog() {
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView smsTextView = new TextView(context);
        final TextView pboxTextView = new TextView(context);
        final TextView taskTextView = new TextView(context);
        final TextView restoreTextView = new TextView(context);

        smsTextView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_backup_numerical_color));
        pboxTextView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_backup_numerical_color));
        taskTextView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_backup_numerical_color));
        restoreTextView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_backup_numerical_color));

        smsTextView.setPadding(0, CommonUtils.dpToPx(DEFAULT_PADDING), 0, 0);
        pboxTextView.setPadding(0, CommonUtils.dpToPx(DEFAULT_PADDING), 0, 0);
        taskTextView.setPadding(0, CommonUtils.dpToPx(DEFAULT_PADDING), 0, 0);
        restoreTextView.setPadding(0, CommonUtils.dpToPx(DEFAULT_PADDING), 0, 0);

        smsTextView.setVisibility(View.GONE);
        pboxTextView.setVisibility(View.GONE);
        taskTextView.setVisibility(View.GONE);
        restoreTextView.setVisibility(View.GONE);

        linearLayout.addView(smsTextView);
        linearLayout.addView(pboxTextView);
        linearLayout.addView(taskTextView);
        linearLayout.addView(restoreTextView);


        int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            QueryParams param = adapter.getSelection(i);
            // Rows with no selection add nothing to the summary.
            if (param == null) {
                continue;
            }
            String posKey = adapter.getPosKey(i);
            int selectCount = adapter.getSelectedCount(i);
            int totalCount = 0;

            // An enabled selection uses the adapter's restore count as the total. Otherwise the
            // total is the sum of the selection map's values read as integers, so
            // {"a":"3","b":"5"} gives 8. A value that is not an integer makes Integer.parseInt
            // throw NumberFormatException.
            if (param.isEnabled()) {
                totalCount = adapter.getRestoreCount(i);
            } else {
                Map<String, String> map = param.getParams();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String value = entry.getValue();
                    totalCount += Integer.parseInt(value);
                }

            }
            if ("mms".equals(posKey)) {
                smsTextView.setText(getString(ResourceIds.StringRes.restore_box_count, selectCount, totalCount));
                smsTextView.setVisibility(View.VISIBLE);
            } else if ("pbox".equals(posKey)) {
                pboxTextView.setText(getString(ResourceIds.StringRes.restore_pbox_count, selectCount, totalCount));
                pboxTextView.setVisibility(View.VISIBLE);
            } else if ("settings".equals(posKey)) {
                restoreTextView.setVisibility(View.VISIBLE);
                restoreTextView.setText(getString(ResourceIds.StringRes.restore_setting_count, selectCount, totalCount));
            } else if ("sms".equals(posKey)) {
                smsTextView.setVisibility(View.VISIBLE);
                smsTextView.setText(getString(ResourceIds.StringRes.restore_box_count, selectCount, totalCount));
            } else if ("task".equals(posKey)) {
                // The task line is a fixed string with no counts.
                taskTextView.setText(getString(ResourceIds.StringRes.restore_task_count));
                taskTextView.setVisibility(View.VISIBLE);
            }
        }


        // The positive button opens a second confirmation, and the negative button closes the
        // summary without restoring. The summary views go in with the material dialog padding on
        // the left only.
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(getString(ResourceIds.StringRes.str_contact_selected));
        builder.positiveButtonText(getString(ResourceIds.StringRes.restore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Second confirmation. Its only button is the one that calls startRestore.
                ThemedAlertDialog.Builder.createAdaptive(pContext)
                        .setTitle(getString(ResourceIds.StringRes.tip_dialog_title))
                        .setMessage(getString(ResourceIds.StringRes.restore_pre_tip))
                        .positiveButtonText(getString(ResourceIds.StringRes.dilaog_level_change_btn5), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRestore();
                            }
                        }).show2();


            }
        }).negativeButtonText(getString(ResourceIds.StringRes.no), null).setViewWithPadding(linearLayout, (int) getResources().getDimension(ResourceIds.DimenRes.alert_dialog_padding_material), 0, 0, 0).show2();


    }

    /**
     * Edit mode adds no toolbar items.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Inflates the shared menu, gives the checkbox item its unchecked icon, and hides menu2, so
     * select-all is the only visible action.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(MENU_CHECKBOX_ID).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_checkbox));
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        return menu;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Order matters here. context is set before anything uses it, and init() must run before the
     * adapter is built from backupInfo. If sPendingData was not set before launch,
     * backupInfo.getRestore() throws a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        setContentView(ResourceIds.LayoutRes2.restore_detail_main);
        initSuper();
        updateTitle(getString(ResourceIds.StringRes.restore));

        init();

        this.listView = (ListView) findViewById(ResourceIds.IdRes.list);
        this.listView.setOnItemClickListener(new ItemClickHandler());

        this.adapter = new RestoreDeviceAdapter3(this.context, this.backupInfo.getRestore());
        // A checkbox tap inside a row re-syncs the select-all icon and the restore button.
        adapter.setOnCheckListener(new RestoreDeviceAdapter3.OnCheckListener() {
            @Override
            public void onItemCheck(View view, int position) {
                updateSelectAll();
            }
        });
        this.listView.setAdapter(this.adapter);
        this.listView.setSelector(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_reduction_selector_bg));


        this.restoreButton = (Button) findViewById(ResourceIds.IdRes.tv_restore);
        this.restoreButton.setText(getString(ResourceIds.StringRes.restore_right_now));
        this.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestoreDialog();
            }
        });
        // Sets the button's initial state from the adapter before any user input.
        refreshRestoreButton();

        // Registers a single receiver per instance; the "intentfilter-finish" broadcast closes
        // this screen.
        if (this.finishReceiver == null) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("intentfilter-finish");
            this.finishReceiver = new BroadcastReceiver() {
                public void onReceive(Context context,
                                      Intent intent) {
                    RestoreDetailActivity2.this.finish();
                }
            };
            AppUtils.registerReceiverCompat(this.context, this.finishReceiver, intentfilter);
        }

        goNormalMode();
        setViewSkin();

    }

    /**
     * Unregisters the finish receiver and clears the static handoff, so a later launch needs the
     * caller to set sPendingData again.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(this.finishReceiver);
        RestoreDetailActivity2.sPendingData = null;

        super.onDestroy();
    }

    /**
     * The checkbox item toggles every row. If not all rows are selected, each row gets a full
     * selection built from an empty map, with enabled set to true, its record list size and its
     * restore count. Otherwise all selections are cleared. Every id returns true.
     */
    @Override
    public boolean onOptionsItemSelected(int id) {

        if (id == MENU_CHECKBOX_ID) {

            boolean selectAll = adapter.isAllSelected();
            if (!selectAll) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    QueryParams param = adapter.createSelection(new HashMap<String, String>(), true, adapter.getRecordListSize(i), adapter.getRestoreCount(i));
                    adapter.putSelection(i, param);
                }
                this.allSelected = true;
            } else {
                adapter.clearSelections();
                this.allSelected = false;
            }
            updateMenuIcon();
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Recomputes allSelected from the adapter rather than from the last toggle, because single-row
     * edits can complete or break a full selection.
     */
    private void updateSelectAll() {
        if (adapter.isAllSelected()) {
            this.allSelected = true;
        } else {
            this.allSelected = false;
        }
        updateMenuIcon();
    }

    /**
     * Also refreshes the restore button, so every path that updates the icon keeps the button in
     * step.
     */
    private void updateMenuIcon() {
        if (this.allSelected) {
            getNormalMenus().findItem(MENU_CHECKBOX_ID).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_checkbox_selected));
        } else {
            getNormalMenus().findItem(MENU_CHECKBOX_ID).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_checkbox));
        }

        refreshRestoreButton();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
    }

    /**
     * Routes row taps to one of three actions: toggling the whole row, opening the in-dialog
     * record picker, or opening RestoreDetailActivity.
     */
    private class ItemClickHandler implements AdapterView.OnItemClickListener {

        /**
         * A fully selected row loses its selection, and any other row, including a partly selected
         * one, becomes fully selected. This path skips updateSelectAll, so only the button is
         * refreshed.
         */
        private void toggleSelection(AdapterView<?> parent, View view, int position, long id) {
            RestoreDeviceAdapter3 adapter = (RestoreDeviceAdapter3) parent.getAdapter();

            if (!adapter.isAllSelectedAt(position)) {
                QueryParams selection = adapter.createSelection(new HashMap(), true, adapter.getRecordListSize(position), adapter.getRestoreCount(position));
                adapter.putSelection(position, selection);
            } else {
                adapter.removeSelection(position);
            }
            adapter.notifyDataSetChanged();
            refreshRestoreButton();
        }

        /**
         * For supported row types, shows the row's records in a dialog where single records can be
         * picked. Other types fall back to toggleSelection.
         */
        private void showSelectDialog(AdapterView<?> parent, View view, int position, long id) {
            final RestoreDeviceAdapter3 adapter = (RestoreDeviceAdapter3) parent.getAdapter();
            String posKey = adapter.getPosKey(position);
            if (adapter.isSupportedType(position)) {

                LayoutInflater inflater = LayoutInflater.from(context);
                View selectView = inflater.inflate(ResourceIds.LayoutRes2.restore_select_info_dialog, null);
                final TextView textView = (TextView) selectView.findViewById(ResourceIds.IdRes.tv_show);
                final ImageView select = (ImageView) selectView.findViewById(ResourceIds.IdRes.iv_select);
                final ListView listView = (ListView) selectView.findViewById(ResourceIds.IdRes.lv);
                final View botton = selectView.findViewById(ResourceIds.IdRes.rl_bottom);
                TextView close = (TextView) selectView.findViewById(ResourceIds.IdRes.tv_close);
                close.setText(getString(ResourceIds.StringRes.yes));
                botton.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_backup_window_bg2_s));
                selectView.findViewById(ResourceIds.IdRes.rl_top).setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_backup_window_bg_s));
                selectView.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_backup_window_bg));


                RestoreSection tempRestoreSection = null;

                if (restoreMode == MODE_ALL) {

                    textView.setText(RestoreDetailActivity2.this.adapter.getItem(position).getName() + "(" + RestoreDetailActivity2.this.adapter.getRecordListSize(position) + ")");
                } else {

                    textView.setText(RestoreDetailActivity2.this.adapter.getItem(position).getName() + "(" + RestoreDetailActivity2.this.adapter.getRecordListSize(position) + ")");
                }
                // The section is chosen by key: "task", "pbox" or "sms". Any other key only gets
                // the settings icon and no section.
                if (TextUtils.equals(posKey, "task")) {
                    tempRestoreSection = backupInfo.getRestore().get(position).getTask();
                    textView.setCompoundDrawablesWithIntrinsicBounds(getCustomDrawable(ResourceIds.StringRes.dr_reduction_timing), null, null, null);
                } else if (TextUtils.equals(posKey, "pbox")) {
                    tempRestoreSection = backupInfo.getRestore().get(position).getPbox();
                    textView.setCompoundDrawablesWithIntrinsicBounds(getCustomDrawable(ResourceIds.StringRes.dr_reduction_private), null, null, null);
                } else if (TextUtils.equals(posKey, "sms")) {
                    tempRestoreSection = backupInfo.getRestore().get(position).getSms();
                    textView.setCompoundDrawablesWithIntrinsicBounds(getCustomDrawable(ResourceIds.StringRes.dr_reduction_sms), null, null, null);

                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(getCustomDrawable(ResourceIds.StringRes.dr_reduction_set), null, null, null);
                }

                textView.setCompoundDrawablePadding(CommonUtils.dpToPx(DEFAULT_PADDING));

                List<RestoreRecord2> records = null;

                if (tempRestoreSection != null) {
                    records = tempRestoreSection.getList();
                }

                // With no section or no records the method returns before any dialog is built, and
                // the row's selection is unchanged.
                if (records == null || records.isEmpty()) {
                    return;
                }
                // The item adapter starts from the row's current selection. Edits stay in it until
                // the bottom bar commits them.
                final BackupItemAdapter itemAdapter = new BackupItemAdapter(RestoreDetailActivity2.this.context, records, posKey, tempRestoreSection.getCount());
                itemAdapter.setState(adapter.getSelectionAt(position));
                itemAdapter.setSelectionListener(new BackupItemAdapter.SelectionListener() {
                    @Override
                    public void onSelectionChanged(boolean selected) {

                        select.setImageDrawable(getCustomDrawable(selected ? ResourceIds.StringRes.dr_reduction_whole_selected : ResourceIds.StringRes.dr_reduction_whole_normal));

                    }
                });
                // Sets the whole-select icon's starting state; later changes arrive through the
                // selection listener.
                if (itemAdapter.getSelection().isSelectAll()) {
                    select.setImageDrawable(getCustomDrawable(ResourceIds.StringRes.dr_reduction_whole_selected));
                } else {
                    select.setImageDrawable(getCustomDrawable(ResourceIds.StringRes.dr_reduction_whole_normal));
                }
                // Select-all here changes only the dialog's item adapter, not the row's stored
                // selection.
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemAdapter.getSelection().isSelectAll()) {
                            itemAdapter.getSelection().unselectAll();
                        } else {
                            itemAdapter.getSelection().selectAllItems();
                        }
                        itemAdapter.notifyDataSetChanged();
                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Offset the position by the list's header rows
                        int realPosition = position - listView.getHeaderViewsCount();

                        if (realPosition >= 0) {
                            itemAdapter.bindCheckbox(realPosition, view);
                        }
                    }
                });
                listView.setAdapter(itemAdapter);


                // Cancelling with back discards the dialog's edits but still re-syncs the icon and
                // the button. Outside touches do not close the dialog, so it closes only through
                // back or the bottom bar.
                final AlertDialog alertDialog = ThemedAlertDialog.Builder.createAdaptive(context).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        updateSelectAll();
                    }
                }).setView(selectView)
                        .build();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // Commits the dialog's state to the row: a non-empty list stores
                // itemAdapter.getState(), and an empty one removes the row's selection.
                botton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.isSupportedType(position)) {
                            if (!itemAdapter.isEmptyList()) {
                                adapter.putSelection(position, itemAdapter.getState());
                            } else {
                                adapter.removeSelection(position);
                            }
                        }
                        alertDialog.dismiss();
                        updateSelectAll();
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                toggleSelection(parent, view, position, id);
            }
        }

        /**
         * In MODE_ALL, and for single-file backups that are not local, "pbox" and "sms" rows open
         * the detail screen and other rows open the select dialog. Local single-file backups only
         * toggle whole rows.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (restoreMode == MODE_ALL) {

                RestoreDeviceAdapter3 adapter = (RestoreDeviceAdapter3) parent.getAdapter();
                String posKey = adapter.getPosKey(position);
                boolean isPBox = TextUtils.equals(posKey, "pbox");
                boolean isMMS = TextUtils.equals(posKey, "sms");
                if (isPBox || isMMS) {
                    openItemDetail(adapter, position);
                } else {
                    showSelectDialog(parent, view, position, id);
                }
            } else if (backupInfo.isLocalType()) {
                toggleSelection(parent, view, position, id);
            } else {

                RestoreDeviceAdapter3 adapter = (RestoreDeviceAdapter3) parent.getAdapter();
                String posKey = adapter.getPosKey(position);
                boolean isPBox = TextUtils.equals(posKey, "pbox");
                boolean isMMS = TextUtils.equals(posKey, "sms");
                if (isPBox || isMMS) {
                    openItemDetail(adapter, position);
                } else {
                    showSelectDialog(parent, view, position, id);
                }
            }
        }
    }

}
