/*
 * Lists the locally stored skin themes in a three-column grid, with a blue default theme always
 * added at the top. StoreSkinPageUtil loads page type 9 asynchronously, and its listener swaps the
 * results into themeList, which the adapter shares. A receiver for download, delete and update
 * actions is registered in onCreate and triggers the same load again. onDestroy disposes the
 * loader's tasks and unregisters the receiver. The activity is also the adapter's selection
 * checker, comparing each theme's version value with the locally stored one.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.font.ThemeAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.model2.ThemeSelectListener;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineSkinThemeActivity extends SkinActivity implements RecyButtonListener, ThemeSelectListener {

    private static final String TAG = "HcStoreMineSkinThemeActivity";
    private RecyclerView recyclerView;
    private StoreSkinPageUtil themeLoader;
    private ThemeAdapter adapter;
    private List<ThemeInfo> themeList;
    /**
     * Keyed by skin name and read once, in loadThemes. onThemeSelected compares against it.
     */
    private Map<String, ThemeInfo> localThemes;
    /**
     * Uses themeLoader, so it works only because loadThemes creates the loader before onCreate
     * registers this receiver.
     */
    private final BroadcastReceiver skinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_skin_page_download".equals(intent.getAction())
                    || "action_delete_theme".equals(intent.getAction())
                    || "action_skin_page_theme_update".equals(intent.getAction())) {
                // 主题下载、删除或更新后，重新加载本地主题列表
                themeLoader.loadSkinPages(9);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_mine_theme);
        initSuper();
        initRecyclerView();
        loadThemes();
        IntentFilter filter = new IntentFilter("action_skin_page_download");
        filter.addAction("action_delete_theme");
        filter.addAction("action_skin_page_theme_update");
        AppUtils.registerReceiverCompat(this, skinReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        themeLoader.disposeTasks();
        unregisterReceiver(skinReceiver);
    }

    private void loadThemes() {
        updateTitle(getString(R.string.ic_sp_theme));
        loadLocalThemes();
        themeList = new ArrayList<>();
        // themeList starts empty and is passed by reference. The page listener fills it later and
        // calls notifyDataSetChanged.
        adapter = new ThemeAdapter(this, themeList);
        adapter.setListener(this);
        // The adapter asks onThemeSelected to decide each theme's selected state.
        adapter.setSelectionChecker(this);
        recyclerView.setAdapter(adapter);
        // The loader is created after the adapter, so the listener's adapter null check passes
        // once pages arrive.
        themeLoader = new StoreSkinPageUtil(this);
        themeLoader.setPageListener(new StoreSkinPageUtil.SkinPageListener() {
            @Override
            public void onPageCountLoaded(int pageType, int count) {
                AppLog.logMessage(TAG, "has 【 " + count + " 】Local Theme");
            }

            @Override
            public void onPagesFailed(int pageType, String result) {
                AppLog.logMessage(TAG, "loadFail loadType " + pageType + " msg: " + result);
            }

            @Override
            public void onPagesLoaded(int pageType, List<ThemeInfo> themeInfos) {
                AppLog.logMessage(TAG, "loadFisish loadType " + pageType + " count: " + themeInfos.size());
                // The loaded list itself is changed. The theme built by createBlueTheme(3) is
                // inserted at position 0 on every load, so it always comes first.
                themeInfos.add(0, StoreSkinPageUtil.createBlueTheme(3));
                if (adapter != null) {
                    // Clearing and refilling the shared list, instead of assigning a new list,
                    // keeps the adapter looking at the current data.
                    themeList.clear();
                    themeList.addAll(themeInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        themeLoader.loadSkinPages(9);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.mine_theme_recy);
        GridLayoutManager lam = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(lam);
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
        Integer index = (Integer) view.getTag();
        if (index == null) return;
        // Positions follow themeList, so tag 0 opens the blue theme.
        ThemeInfo item = themeList.get(index);
        Router.getInstance().openProfile(this, item);
    }

    @Override
    public void onRecyButtonItemClick(View view) {
        Integer index = (Integer) view.getTag();
        if (index == null) return;
        ThemeInfo item = themeList.get(index);
        // Passes the package name, source URL, detail and true to setAllSkins. The success toast
        // is shown right after, without checking any result.
        ThemeSkinUtil.getInstance().setAllSkins(item.getPackageName(), item.getSourceUrl(), item.getDetail(), true);
        Toast.makeText(this, getString(R.string.str_apply_theme_success), Toast.LENGTH_LONG).show();
    }

    /**
     * 读取本地主题（用于判断是否有更新）
     */
    private void loadLocalThemes() {
        localThemes = StoreSkinPageUtil.loadLocalThemeMap();
    }

    @Override
    public boolean onThemeSelected(ThemeInfo theme) {
        // A null theme is never treated as selected.
        if (theme == null) {
            return false;
        }
        String skinName = theme.getSkinName();
        if (localThemes != null && localThemes.containsKey(skinName)) {
            ThemeInfo localInfo = localThemes.get(skinName);
            // Both getDataJson values are parsed as integers, so a non-numeric value throws
            // NumberFormatException. Example: a theme value of "2" and a local value of "3" return
            // true, and equal values return false.
            int serverVersion = Integer.parseInt(theme.getDataJson());
            int localVersion = Integer.parseInt(localInfo.getDataJson());
            return localVersion > serverVersion;
        }
        // Themes without a local entry by skin name are never selected.
        return false;
    }

}
