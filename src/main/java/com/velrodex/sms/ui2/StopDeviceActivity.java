/*
 * Lets the user pick devices registered to an account and ask the server to stop them. The device
 * list and limit arrive as a JSON string in the starting intent, are parsed into DeviceInfo
 * objects before the layout is built, and a top bar reports how many devices are registered
 * against the limit for the user's membership level. A BaseAdapter keeps the ids of checked
 * devices; the stop button joins them, asks for confirmation and runs StopDeviceTask, which calls
 * the server off the main thread. On success the activity finishes with RESULT_OK, and backing out
 * sets RESULT_CANCELED. Non-members and silver members can tap the top bar to reach the membership
 * purchase screen.
 */
package com.velrodex.sms.ui2;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停用设备
 */
public class StopDeviceActivity extends SkinActivity {
    /**
     * Intent extra holding the JSON object with a deviceList array and a deviceNum value.
     */
    public static final String DEVICE_DATA_KEY = "device_data_key";
    /**
     * Intent extra with the account name passed to the server call when stopping devices.
     */
    public static final String ACCOUNT_NAME_KEY = "account_name_temp";
    /**
     * Device limit read from the JSON deviceNum field; stays 0 if parsing fails before that field
     * is read.
     */
    private int deviceNum = 0;
    /**
     * Number of entries in the JSON deviceList array, shown as the current device count.
     */
    private int deviceCount = 0;
    private ListView deviceListView;

    private TextView topNoticeTitle;
    private ActionButton stopDeviceButton;

    ProgressDialog2 loadingDialog;

    private DeviceListAdapter deviceAdapter;

    private List<DeviceInfo> devices = new ArrayList<>();

    private String accountName = "";

    private int status = -1;
    /**
     * Non-null from the moment a stop request is started until its result is handled, which blocks
     * a second request while one is running.
     */
    private StopDeviceTask stopDeviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(DEVICE_DATA_KEY);
        accountName = getIntent().getStringExtra(ACCOUNT_NAME_KEY);
        // Parsing runs before the layout is set up because the top bar text below needs
        // deviceCount and deviceNum.
        parseDeviceList(json);

        setContentView(R.layout.activity_stop_device);

        initSuper();
        setTitle(R.string.stop_device_prompt);
        topNoticeTitle = (TextView) findViewById(R.id.top_notice_bar_title);

        int level = MyInfoCache.getInstance().getServerLevel2();
        String text = "";
        // Levels 1, 2 and 3 each pick their own middle phrase, giving for example "title1 + 3 +
        // phrase + 2 + title3" with three devices and a limit of two.
        switch (level) {
            case 1:
                //非会员
                text = getString(R.string.stop_device_topbar_title1) + deviceCount + getString(R.string.stop_device_topbar_title_free) +
                        deviceNum + getString(R.string.stop_device_topbar_title3);
                break;
            case 2:
                //slivervip
                text = getString(R.string.stop_device_topbar_title1) + deviceCount + getString(R.string.stop_device_topbar_title_siliver) +
                        deviceNum + getString(R.string.stop_device_topbar_title3);
                break;
            case 3:
                //goldvip
                text = getString(R.string.stop_device_topbar_title1) + deviceCount + getString(R.string.stop_device_topbar_title_gold) +
                        deviceNum + getString(R.string.stop_device_topbar_title3);
                break;
            // Any other level leaves text empty, so only the highlighted prompt appears.
            default:
                break;
        }

        // Html.fromHtml renders the font tag, so the increase-devices prompt is shown in its own
        // color after the count text.
        topNoticeTitle.setText(Html.fromHtml(text + "<font  color=\"#fc3768\">" + getString(R.string.increase_device_number_prompt) + "</font>"));
        topNoticeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only levels 1 and 2 react to the tap; level 3 and others do nothing.
                switch (level) {
                    case 1:
                    case 2:
                        showBuyServiceDialog();
                        break;
                }
            }
        });
        stopDeviceButton = (ActionButton) findViewById(R.id.stop_device_btn);
        stopDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送停用设备请求
                if (deviceAdapter != null) {
                    String selectedIds = deviceAdapter.getSelectedIds();
                    AppLog.logDefault("dana", "select device ids=" + selectedIds);
                    // An empty string means no device is checked, so a toast is shown and no
                    // request is sent.
                    if (TextUtils.isEmpty(selectedIds)) {
                        Toast.makeText(StopDeviceActivity.this, "not select device", Toast.LENGTH_SHORT).show();
                    } else {
                        showStopDeviceConfirm(selectedIds);
                    }
                }
            }
        });

        deviceListView = (ListView) findViewById(R.id.list);
        deviceAdapter = new DeviceListAdapter();
        deviceListView.setAdapter(deviceAdapter);
        updateTitle(getString(R.string.return_title));
        setViewSkin();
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
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void backOnNormalMode() {
        super.backOnNormalMode();
        // Tells the caller that no device was stopped when the user leaves through the normal back
        // action.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();

    }

    /**
     * Reads deviceNum and every deviceList entry's displayName, id and userId; a JSONException
     * stops parsing and keeps the devices added before it.
     */
    private void parseDeviceList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("deviceList");
            deviceNum = object.getInt("deviceNum");
            deviceCount = array.length();
            for (int i = 0; i < array.length(); i++) {
                DeviceInfo info = new DeviceInfo();
                JSONObject deviceJson = array.getJSONObject(i);
                info.deviceName = deviceJson.getString("displayName");
                info.deviceId = deviceJson.getString("id");
                info.userId = deviceJson.getString("userId");
                devices.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps which devices are checked in its own list of ids, so selection survives row views
     * being recycled while scrolling.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private List<String> selectedIds = new ArrayList<>();

        /**
         * Joins the selected ids with commas in the order they were checked, for example ["a",
         * "b"] gives "a,b" and an empty list gives "".
         */
        public String getSelectedIds() {
            String ids = "";

            for (String id : selectedIds) {
                if (TextUtils.isEmpty(ids)) {
                    ids = id;
                } else {
                    ids += "," + id;
                }
            }
            return ids;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is built only for a fresh view; a recycled view already carries its
            // holder as a tag.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.stop_device_item, null);
                final DeviceViewHolder holder = new DeviceViewHolder();
                holder.checkBox = (CheckBoxView) convertView.findViewById(R.id.box);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            }

            final DeviceInfo info = devices.get(position);
            final DeviceViewHolder holder = (DeviceViewHolder) convertView.getTag();
            // The checkbox state is reset from selectedIds on every bind, since a recycled view
            // may still show the state of another device.
            if (selectedIds.contains(info.deviceId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.titleView.setText(info.deviceName);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the box state after the click and mirrors it into selectedIds; the
                    // contains checks keep each id in the list at most once.
                    if (!holder.checkBox.isChecked()) {
                        if (selectedIds.contains(info.deviceId)) {
                            selectedIds.remove(info.deviceId);
                        }
                    } else {
                        if (!selectedIds.contains(info.deviceId)) {
                            selectedIds.add(info.deviceId);
                        }
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body toggles the box itself, then applies the same sync to
                    // selectedIds as a direct tap on the box.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (!holder.checkBox.isChecked()) {
                        if (selectedIds.contains(info.deviceId)) {
                            selectedIds.remove(info.deviceId);
                        }
                    } else {
                        if (!selectedIds.contains(info.deviceId)) {
                            selectedIds.add(info.deviceId);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    private void showStopDeviceConfirm(final String deviceIds) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setMessageRes(R.string.stop_device_content_promt);
        builder.positiveButtonRes(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a task only when none is running, so repeated taps on Yes do not
                        // send duplicate requests.
                        if (stopDeviceTask == null) {
                            stopDeviceTask = new StopDeviceTask();
                            stopDeviceTask.execute(deviceIds);
                        }
                    }
                });
        builder.negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.build().show();
    }

    private void showBuyServiceDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setMessageRes(R.string.stop_device_buy_service_dialog_msg);
        builder.positiveButtonRes(R.string.dilaog_level_change_btn8,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the membership screen so the user can move to a level with a
                        // higher device limit.
                        HcGoogleBillingUtil.openMemberActivity(StopDeviceActivity.this);
                    }
                });
        builder.negativeButtonRes(R.string.dilaog_level_change_btn1, null);
        builder.build().show();
    }


    private class DeviceViewHolder {
        public CheckBoxView checkBox;
        public ImageView icon;
        public TextView titleView;
    }

    private class DeviceInfo {
        public String deviceId;
        public String deviceName;
        public String userId;
    }


    private void showLoadingDialog() {
        // Creates and shows the dialog only when none exists, so repeated calls do not stack
        // dialogs; it cannot be cancelled by the user.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showLoadingDialog call create a new dialog.
            loadingDialog = null;
        }
    }

    /**
     * 发送停用设备请求
     */
    private class StopDeviceTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String deviceIds = params[0];
            // Runs on a background thread; the single parameter is the comma-joined id string from
            // the adapter.
            return ResclientBusiness.stopDevice(StopDeviceActivity.this, deviceIds, accountName);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success the activity returns RESULT_OK and closes; on failure it stays open with
            // the selection intact so the user can try again.
            if (aBoolean) {
                AppLog.logDefault("dana", "stopDevice success");
                setResult(RESULT_OK);
                finish();
            } else {
                AppLog.logDefault("dana", "stopDevice false");
            }
            dismissLoadingDialog();
            stopDeviceTask.cancel(true);
            // Clearing the reference lets the confirm dialog start a new task after this one has
            // finished.
            stopDeviceTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }
}
