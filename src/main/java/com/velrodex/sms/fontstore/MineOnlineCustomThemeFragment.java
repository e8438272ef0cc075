/*
 * Lists the user's online custom themes in a three-column grid that loads page by page, and lets
 * each theme be opened or deleted. onCreateView binds the list, calls loadData and registers a
 * broadcast receiver. loadData resets paging, reads the local custom skin names, builds the
 * adapter, installs the page listener on the shared OnlineSkinModeUtil and requests the first
 * page. Each loaded page is appended and decides whether scrolling may request another, using the
 * running loadedCount as the offset. The receiver refreshes or removes rows when broadcasts report
 * a state change or a deletion, and it is unregistered in onDestroy.
 */
package com.velrodex.sms.fontstore;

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
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.font.OnlineThemeAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.skin.OperationListener;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.store.CustomSkinDetailActivity;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

public class MineOnlineCustomThemeFragment extends ActionModeFragment implements LoadMoreRecyclerView.LoadMoreListener {
    private static final String TAG = "HcStoreMineOnlineCustomThemeFragment";
    private LoadMoreRecyclerView recyclerView;
    private OnlineThemeAdapter themeAdapter;
    private int skinMode;
    /**
     * Set by onPageCountLoaded and compared with the adapter's item count to decide whether more
     * pages remain.
     */
    private int serverSkinCount;//存储皮肤的总数
    private List<String> customSkinNames;
    OnlineSkinModeUtil presenter;
    /**
     * Running number of themes received so far, used as the offset of the next page request;
     * loadData resets it to 0.
     */
    private int loadedCount = 0;
    private int pageSize;

    public MineOnlineCustomThemeFragment() {
    }

    public MineOnlineCustomThemeFragment(int skinMode) {
        this.skinMode = skinMode;
        // Computed only here, so the page size follows the mode passed to this constructor.
        pageSize = getPageSize();
    }


    /**
     * Maps skin mode to items per page: 0 gives 10, 1 gives 11, 2 gives 12, and any other mode
     * falls back to 10.
     */
    private int getPageSize() {
        if (skinMode == 0) {
            return 10;
        } else if (skinMode == 1) {
            return 11;
        } else if (skinMode == 2) {
            return 12;
        }
        return 10;
    }

    @Override
    public void updateTopBarViewContent() {
    }

    private void deleteThemeSkin(final int position) {
        // The position comes from a dialog opened earlier; a null item is only logged and nothing
        // is deleted.
        ThemeInfo mode = themeAdapter.getItemAt(position);
        if (mode == null) {
           AppLog.logMessage(TAG,"deleteThemeSkinMode null mode");
            return;
        }
        // Deletes by skin name through the presenter. The row is removed from the adapter only in
        // onFailure when isMyOnline is true, and the other callbacks do nothing.
        getPresenter().deleteOnlineSkinModeAsync(mode.getSkinName(), new OperationListener() {
            @Override
            public void onSuccess(boolean isMyOnline, String message) {

            }

            @Override
            public void onFailure(boolean isMyOnline, String message) {
                if (isMyOnline) {
                    themeAdapter.removeItemAt(position);
                }
            }

            @Override
            public void onResult(boolean isMyOnline, boolean success, String message) {

            }

            @Override
            public void onError(boolean isMyOnline, String message) {

            }
        });
    }


    /**
     * Created lazily and kept, so loadData's page listener and later delete calls share one
     * instance.
     */
    private OnlineSkinModeUtil getPresenter() {
        if (presenter == null) {
            presenter = new OnlineSkinModeUtil();
        }
        return presenter;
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
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }


    private void loadData() {
        // Restarting at offset 0 keeps a reload from skipping the first page.
        loadedCount = 0;
        // Must come before setupAdapter, because the adapter's isDownloaded callback reads
        // customSkinNames through isCustomSkin.
        refreshCustomSkinNames();
        setupAdapter();
        getPresenter().setListener(new StoreSkinPageUtil.SkinPageListener() {
            @Override
            public void onPagesFailed(int pageType, String errorMessage) {
            }

            @Override
            public void onPageCountLoaded(int type, int count) {
                AppLog.logMessage(TAG, "updateThemeCount lastCount: " + serverSkinCount + " newCount: " + count);
                // Only stored here; it takes effect when the next page arrives and is compared
                // with the item count.
                serverSkinCount = count;
            }

            @Override
            public void onPagesLoaded(int pageType, List<ThemeInfo> themes) {
                // Counted before the null-adapter check, so the next offset advances even if the
                // page is not shown.
                loadedCount += themes.size();
                if (themeAdapter == null) return;
                themeAdapter.appendItems(themes);
                // More pages are allowed only while items are fewer than the server total and the
                // last page was not empty. With a total of 25 and pages of 10, loads reaching 10
                // and 20 items enable more, and at 25 the check fails and load-more is switched
                // off; an empty page also stops it even if the count falls short.
                if (themeAdapter.getItemCount() < serverSkinCount && themes.size() != 0) {
                    AppLog.logMessage(TAG, "loadFinish  enable load more ");
                    recyclerView.enableLoadMore();
                } else {
                    AppLog.logMessage(TAG, "loadFinish current coutn: " + themeAdapter.getItemCount() + " mServerAllSkinCount: " + serverSkinCount);
                    AppLog.logMessage(TAG, "loadFinish disable load more enable ");
                    recyclerView.disableLoadMore();
                }
                themeAdapter.notifyDataSetChanged();
            }
        });
        // The listener is set before this first request so the reply has a handler.
        requestThemes(loadedCount, pageSize);
    }

    private void setupAdapter() {
        themeAdapter = new OnlineThemeAdapter(getActivity(), new ArrayList<ThemeInfo>());
        themeAdapter.setListener(new OnlineThemeAdapter.OnlineThemeListener() {
            @Override
            public boolean isViewEnabled(View view) {
                return false;
            }

            @Override
            public boolean isDownloaded(String name) {
                return isCustomSkin(name);
            }

            @Override
            public void onRecyButtonItemClick(View view) {
                // The view tag carries the adapter position of the row whose button was tapped.
                Integer position = (Integer) view.getTag();
                showDeleteConfirm(position);
            }


            @Override
            public void onRecyItemClick(View view) {


                Integer position = (Integer) view.getTag();

                ThemeInfo item = themeAdapter.getItemAt(position);
                // Marks the item selected when its name is among the local custom skins, before it
                // is sent to the detail screen.
                item.setSelected(isCustomSkin(item.getSkinName()));

                Intent skinMainIntent = new Intent(getActivity(), CustomSkinDetailActivity.class);
                skinMainIntent.putExtra("key_skin_main_state", 0);
                // The ThemeInfo object itself goes into the intent, so it must be Parcelable or
                // Serializable for putExtra to accept it.
                skinMainIntent.putExtra("key_skin_mode", item);
                skinMainIntent.putExtra("key_skin_position", position);
                startActivity(skinMainIntent);


            }
        });

        recyclerView.setAdapter(themeAdapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setLoadMoreView(ResourceIds.LayoutRes2.hc_loadmore_layout);
        recyclerView.setAdapter(themeAdapter);
        ClassicSpanGridLayoutManager layoutmanager = new ClassicSpanGridLayoutManager(getActivity(), 3, themeAdapter);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemViewCacheSize(themeAdapter.getCacheSize());
        recyclerView.setOnLoadMoreListener(this);
        // Starts disabled; onPagesLoaded turns it on once a page shows that more remain.
        recyclerView.disableLoadMore();
    }

    @Override
    public void onLoadMore(int addedItems, int totalItemsCount) {
        // Continues from loadedCount, so with a page size of 10 and 10 items received, the request
        // asks from offset 10.
        requestThemes(loadedCount, pageSize);
    }


    private void bindViews(View view) {
        recyclerView = view.findViewById(ResourceIds.IdRes.custom_theme_uirecy);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    /**
     * Deletion runs only from the positive button; the negative button just closes the dialog.
     */
    private void showDeleteConfirm(final int position) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteThemeSkin(position);
            }


        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        builder.setMessageRes(ResourceIds.StringRes.confirm_delete_theme_mode);
        builder.show2();
    }

    private void requestThemes(int offset, int pageSize) {
        // Passes the page size, then the offset, then a fixed 10; results come back through the
        // listener set in loadData.
        getPresenter().loadMySkinModesAsync(pageSize, offset, 10);
    }

    private void refreshCustomSkinNames() {
        customSkinNames = StoreSkinPageUtil.loadLocalCustomSkinPageNames(skinMode);
    }

    public boolean isCustomSkin(String name) {
        // Plain list membership by exact name; customSkinNames must be loaded first or this call
        // throws.
        return customSkinNames.contains(name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceIds.LayoutRes2.mine_online_custom_theme_frag, container, false);
        bindViews(fragmentView);
        loadData();
        IntentFilter filter = new IntentFilter("action_ui_state_change");
        filter.addAction("action_delete_success");
        // Registered each time the view is created, and unregistered in onDestroy.
        AppUtils.registerReceiverCompat(getActivity(),stateReceiver, filter);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null)
            getActivity().unregisterReceiver(stateReceiver);
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_ui_state_change")) {
                // A position of -1 means none was sent, so the whole list is redrawn instead of
                // one row.
                int position = intent.getIntExtra("key_theme_position", -1);
                // Reloads the local names first, so isDownloaded answers from the current state
                // when rows rebind.
                refreshCustomSkinNames();
                if (themeAdapter != null) {
                    if (position != -1)
                        themeAdapter.notifyItemChanged(position);
                    else
                        themeAdapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals(intent.getAction(), "action_delete_success")) {
                int position = intent.getIntExtra("key_theme_position", -1);
                String skinName = intent.getStringExtra("key_theme_skinname");
                // A broadcast without a position is ignored.
                if (position != -1) {
                    themeAdapter.removeItemAt(position);
                    AppLog.logMessage(TAG, "delete online ThemeSkinMode delete custom skin by brokecast:  " + skinName);
                }
            }
        }
    };
}
