/*
 * Shows a list of past backup and restore records read from a local SQLite table, newest first,
 * with an empty view when there are none. The activity queries the table in loadRecords, which
 * either hands the cursor to a CursorAdapter or shows the empty view, and the adapter turns each
 * row into status, date, method and content lines. The toolbar's single visible item opens a
 * confirmation dialog that deletes every row and calls loadRecords again, so the screen refreshes
 * in place.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BackupRecordHelper;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 备份记录
 */
public class BackupRecordActivity extends SkinActivity {

    ListView recordListView;
    /**
     * Created only by a load that finds rows; a later load that finds the table empty just hands
     * this adapter the new cursor.
     */
    BackupRecordAdapter recordAdapter;
    View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_record);
        initSuper();
        recordListView = (ListView) findViewById(R.id.my_list);
        emptyView = findViewById(R.id.empty_view);
        updateTitle(getString(R.string.backup_record));
        // Needs emptyView and recordListView to be looked up first, because loadRecords uses both.
        loadRecords();
        recordListView = (ListView) findViewById(R.id.my_list);
        setViewSkin();
    }

    private void loadRecords() {
        // Reads every column of every row, ordered by the date column descending, so the most
        // recent record is on top.
        Cursor cursor = BackupRecordHelper.getInstance(this).getReadableDatabase().query("record_table", null,
                null, null, null, null,"date desc ");
        if (cursor != null && cursor.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // The adapter is null only if no earlier load found rows, so this updates the list
            // only when records existed and were then deleted.
            if (recordAdapter != null) {
                // changeCursor replaces the adapter's data with the empty cursor, so the list
                // empties behind the now-visible empty view.
                recordAdapter.changeCursor(cursor);
            }
            return;
        }
        // Every load that finds rows builds a new adapter and sets it on the list, rather than
        // swapping the cursor of an existing one.
        recordAdapter = new BackupRecordAdapter(this, cursor);
        recordListView.setAdapter(recordAdapter);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common_menu, menu);
        MenuItem item = menu.findItem(R.id.menu1);
        // menu1 from the shared menu is reused as the clear-records action, with its own icon and
        // title.
        item.setIcon(getCustomDrawable(R.string.dr_backup_journal_trash));
        item.setTitle(getString(R.string.backup_journal_trash));
        menu.findItem(R.id.menu2).setVisible(false);
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == R.id.menu1) {
            // The return value stays false even after the clear dialog is opened.
            showClearRecordDialog();
        }
        return false;
    }

    /**
     * Copies the four padding values before setting the background and restores them afterwards,
     * because a drawable background can replace the view's padding with the drawable's own.
     */
    public void setViewBackground(View v, Drawable background) {
        int paddingBottom = v.getPaddingBottom();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingLeft = v.getPaddingLeft();
        v.setBackgroundDrawable(background);
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    /**
     * Binds one record row per cursor position; it reads columns by name, so the query must return
     * result_status, date, inbox, pbox, task, setting, type, is_local_device, is_filling and
     * device_name.
     */
    private class BackupRecordAdapter extends CursorAdapter {

        Context context;

        public BackupRecordAdapter(Context context, Cursor c) {
            // Passing false turns off automatic requery; the list changes only when loadRecords
            // supplies a new cursor.
            super(context, c, false);
            this.context = context;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            //(备份完成状态:$TYPE，此处显示备份或恢复的时间：$DATE
            // 备份方式:$TYPE
            // 备份内容:$TYPE
            TextView statusView = (TextView) view.findViewById(R.id.status_tv);
            TextView dateView = (TextView) view.findViewById(R.id.date_tv);
            TextView typeView = (TextView) view.findViewById(R.id.type_tv);
            TextView contentView = (TextView) view.findViewById(R.id.content_tv);

            int bkstatus = cursor.getInt(cursor.getColumnIndex("result_status"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            // A date of zero or below leaves the date line as it is; otherwise the millisecond
            // value is formatted as year-month-day hour:minute after the record_date label.
            if (date > 0) {
                String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date(date));
                dateView.setText(getString(R.string.record_date)+dateStr);
            }

            String content = null;
            int inbox = cursor.getInt(cursor.getColumnIndex("inbox"));
            int pbox = cursor.getInt(cursor.getColumnIndex("pbox"));
            int task = cursor.getInt(cursor.getColumnIndex("task"));
            int setting = cursor.getInt(cursor.getColumnIndex("setting"));

            // Each flag equal to 1 appends its label, comma-separated, in the order inbox, pbox,
            // task, setting; for example inbox=1 and task=1 give the inbox label, a comma, then
            // the task label.
            if (inbox == 1) {
                content = getString(R.string.record_inbox);
            }

            if (pbox == 1) {
                if (TextUtils.isEmpty(content)) {
                    content = getString(R.string.record_pbox);
                } else {
                    content = content + "," + getString(R.string.record_pbox);
                }
            }

            if (task == 1) {
                if (TextUtils.isEmpty(content)) {
                    content = getString(R.string.record_task);
                } else {
                    content = content + "," + getString(R.string.record_task);
                }
            }

            if (setting == 1) {
                if (TextUtils.isEmpty(content)) {
                    content = getString(R.string.record_setting);
                } else {
                    content = content + "," + getString(R.string.record_setting);
                }
            }

            int type = cursor.getInt(cursor.getColumnIndex("type"));
            // Types 1 and 2 are rendered as backups; type 1 shows the record_click_backup method
            // and type 2 the record_auto_backup method.
            if (type == 1 || type == 2) {
                if (bkstatus == 1) {
                    statusView.setText(getString(R.string.record_backup_ok));
                } else {
                    statusView.setText(getString(R.string.record_backup_fail));
                }

                String bkType = "";
                if (type == 1) {
                    bkType += getString(R.string.record_backup_type) + getString(R.string.record_click_backup);
                } else if (type == 2) {
                    bkType += getString(R.string.record_backup_type) + getString(R.string.record_auto_backup);
                }
                typeView.setText(bkType);
                contentView.setText(getString(R.string.record_backup_content) + content);
            } else if (type == 3) {

                String restoreType = "";
                int islocal = cursor.getInt(cursor.getColumnIndex("is_local_device"));
                // The source is chosen in order: is_local_device=1 gives the self label, else
                // is_filling=1 gives the filing label, else the device_name column is shown.
                if (islocal == 1) {
                    restoreType = getString(R.string.record_restore_from) + getString(R.string.self);
                } else {
                    int isFilling = cursor.getInt(cursor.getColumnIndex("is_filling"));
                    if (isFilling == 1) {
                        restoreType = getString(R.string.record_restore_from) + getString(R.string.filing);
                    } else {
                        String device_name = cursor.getString(cursor.getColumnIndex("device_name"));
                        restoreType = getString(R.string.record_restore_from) + device_name;
                    }
                }
                typeView.setText(restoreType);

                if (bkstatus == 1) {
                    statusView.setText(getString(R.string.record_restore_ok));
                } else {
                    statusView.setText(getString(R.string.record_restore_fail));
                }

                contentView.setText(getString(R.string.record_restore_content) + content);
            }


        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // Inflates with the context saved in the constructor and no parent, so the row is not
            // attached here; the list attaches it.
            return LayoutInflater.from(this.context).inflate(R.layout.backup_record_item, null, false);
        }
    }


    private void showClearRecordDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setCancelable(true);
        builder.setTitleRes(R.string.bind_alert_title);
        builder.setMessage(getString(R.string.clear_backup_record));
        builder.positiveButtonRes(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null where clause deletes every row in record_table; loadRecords then
                        // finds no rows and switches to the empty view.
                        BackupRecordHelper.getInstance(MmsApp.getAppContext()).getWritableDatabase().delete("record_table", null, null);
                        loadRecords();
                    }
                });
        builder.negativeButtonRes(R.string.no, null);
        builder.show2();
    }
}
