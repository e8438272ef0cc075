/*
 * Shows the app's skin packages in a three-column grid: the two default skins first, then the
 * installed ones. A tap on a row opens it through Router. The row button applies the skin, except
 * for member-level 999 skins that have not been purchased, which lead to a login prompt or a
 * convert dialog instead. A broadcast receiver is registered in onResume and unregistered in
 * onDestroy. It rebuilds, rebinds or trims the same appList that the adapter displays, according
 * to a command code in the intent.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.font.MineFontAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MineAppThemeActivity extends SkinActivity implements RecyButtonListener {

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference. loadApps and the add command put the default skin
     * built with true at index 0 and the one built with false at index 1, followed by the
     * installed skins.
     */
    private List<SkinPackageInfo> appList;
    private MineFontAdapter adapter;
    /**
     * Null until the first onResume, so only one receiver is registered across pause and resume;
     * onDestroy unregisters it and sets it back to null.
     */
    private AppChangeReceiver appReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_mine_theme);
        initSuper();
        initRecyclerView();
        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
            appReceiver = null;
        }
    }

    private void loadApps() {
        updateTitle(getString(R.string.ic_sp_theme));
        appList = new ArrayList<>();
        appList.add(SkinStoreUtil.buildDefaultSkin(true));
        appList.add(SkinStoreUtil.buildDefaultSkin(false));
        appList.addAll(SkinStoreUtil.getInstalledSkins());
        // The adapter gets the same list object, so the receiver's later edits show after
        // notifyDataSetChanged.
        adapter = new MineFontAdapter(this, appList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void refreshApps() {
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.mine_theme_recy);
        GridLayoutManager lam = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(lam);
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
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
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public boolean onRecyItemLongClick(View view) {
        return false;
    }

    @Override
    public void onRecyItemClick(View view) {
        // The adapter puts the item's position in the view tag, and an untagged view is ignored. A
        // tag of 0 selects the default skin built with true.
        Integer index = (Integer) view.getTag();
        if (index == null) return;
        SkinPackageInfo item = appList.get(index);
        Router.getInstance().openMessage(this, item, null, -1, true);
    }

    @Override
    public void onRecyButtonItemClick(View view) {
        Integer index = (Integer) view.getTag();
        if (index == null) return;
        SkinPackageInfo item = appList.get(index);
        // Pressing the button on the theme already in use does nothing.
        if (SkinStoreUtil.isCurrentTheme(item.getPackageName())) {
            return;
        }
        // A member level of 999 with no purchase never reaches applyTheme: a logged-out user gets
        // the login prompt, a logged-in user gets the convert dialog, and the method returns in
        // both cases.
        if (item.getMemberLevel() == 999 && !SkinStoreUtil.isThemePurchased(item.getPackageName())) {
            if (!hcautz.getInstance().isLogined(this)) {
                SkinStoreUtil.showLoginPrompt(this);
            } else {
                SkinStoreUtil.showConvertDialog(this, item.getPackageName(), new SkinStoreUtil.ThemeCallback() {
                    @Override
                    public void onSuccess(String result, int resultCode) {
                        try {
                            // The dialog's result is read as JSON. Status 0 calls refreshApps, any
                            // other status is only logged, and a malformed result is printed.
                            JSONObject jo = new JSONObject(result);
                            int status = jo.getInt("status");
                            if (status == 0) {
                                refreshApps();
                            } else {
                                AppLog.logDefault(TAG, "convert error conde: " + status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
            return;
        }
        // Reached for every skin that is not current and is either purchased or below member level
        // 999.
        SkinStoreUtil.applyTheme(this,item);
    }

    private class AppChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing cmd defaults to 0, which matches no case, so only the log line runs.
            int cmd = intent.getIntExtra("cmd", 0);
            String id = intent.getStringExtra("id");
            String packageName = intent.getStringExtra("packagename");
            int progress = intent.getIntExtra("value", 0);
            AppLog.logDefault(TAG, "receive id=" + id + ",progress=" + progress + "cmd :" + cmd);
            // Keeps the text after the first eight characters when it contains "package:", for
            // example "package:com.example.skin" becomes "com.example.skin".
            if (packageName.contains("package:")) {
                packageName = packageName.substring("package:".length());
            }
            switch (cmd) {
                case 51:
                    AppLog.logDefault(TAG, "APP_ADDED" + cmd);
                    if (!TextUtils.isEmpty(packageName)) {
                        // Rebuilds the list in the same order as loadApps instead of inserting the
                        // one new package.
                        appList.clear();
                        appList.add(SkinStoreUtil.buildDefaultSkin(true));
                        appList.add(SkinStoreUtil.buildDefaultSkin(false));
                        appList.addAll(SkinStoreUtil.getInstalledSkins());
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 24:
                    AppLog.logDefault(TAG, "APP_ACTIVE" + cmd);
                    // Only rebinds the rows, so the adapter can redraw which skin is active.
                    adapter.notifyDataSetChanged();
                    break;
                case 52:
                    AppLog.logDefault(TAG, "APP_REMOVE" + cmd);
                    if (!TextUtils.isEmpty(packageName)) {
                        for (SkinPackageInfo info : appList) {
                            if (packageName.equals(info.getPackageName())) {
                                // Only the first match is removed. Breaking right after remove
                                // stops the for-each iterator from throwing
                                // ConcurrentModificationException.
                                appList.remove(info);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appReceiver == null) {
            appReceiver = new AppChangeReceiver();
            IntentFilter fIlter = new IntentFilter();
            // Listens for this single action string. All commands arrive through it and are told
            // apart by the "cmd" extra.
            fIlter.addAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
            AppUtils.registerReceiverCompat(this,appReceiver, fIlter);
        }
    }

}
