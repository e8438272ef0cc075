/*
 * Shows a five-column grid of theme skins for the theme mode the host callback reports, under
 * three tabs: a paged store list, a downloaded list and a mine list. A tab click resets the list,
 * sets loadType from the theme mode and asks StoreSkinPageUtil for pages. The loader's listener
 * then appends (store) or replaces (other tabs) the adapter's items, and drops any reply whose
 * load type no longer matches loadType. Local skin names are left out of store pages, so the page
 * size and the load-more test both allow for them. Tapping a tile applies a usable skin through
 * ThemeModeCallback, starts a download, or opens a color dialog for the HSV tile; download results
 * come back as broadcasts that skinReceiver turns into list refreshes.
 */
package com.velrodex.sms.bubblestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.dialog2.HueColorDialog2;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.model2.SkinInfo;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.PageSkinDownloader;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

/**
 * Ties the tab icons, the loader listener and the adapter together; loadType is the shared state
 * that every load request sets and every listener reply is checked against.
 */
public class CustomThemeModeFragment extends BaseFragment
        implements View.OnClickListener, EmptyViewListener, LoadMoreRecyclerView.LoadMoreListener {
    private static final String TAG = "HcCustomTabThemeModeFrag";
    /**
     * Matches the literal 5 used by the grid in setupRecyclerView and by the tile width in
     * ThemeSkinAdapter.
     */
    private static final int SPAN_COUNT = 5;
    /**
     * Tab codes of the kind selectTab takes: 2 is the store icon, 3 the downloaded icon, 4 the
     * mine icon. They are not the loadType codes sent to the loader.
     */
    private static final int LOAD_TYPE_STORE = 2;
    private static final int LOAD_TYPE_DOWNLOAD = 3;
    private static final int LOAD_TYPE_MINE = 4;
    /**
     * Receives results of downloads started from this grid (action_skin_page_download) and skin
     * change notices (action_skin_page_change); registered in onCreateView.
     */
    private final BroadcastReceiver skinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A success for the current theme mode re-reads the local skin names, so
            // isSkinAvailable and the store exclusion see the new skin. Any other case, including
            // a success for another theme mode, shows the failure toast.
            if ("action_skin_page_download".equals(intent.getAction())) {
                String skinName = intent.getStringExtra("skin_name");
                int themeMode = intent.getIntExtra("page_type", -1);
                boolean downloadResult = intent.getBooleanExtra("download_result", false);
                AppLog.logMessage("HcCustomTabThemeModeFrag", "Download  : " + downloadResult + " Name: " + skinName);
                if (themeMode == CustomThemeModeFragment.this.callback.getThemeMode() && downloadResult) {
                    CustomThemeModeFragment.this.refreshLocalSkins();
                } else {
                    Toast.makeText(CustomThemeModeFragment.this.getActivity(), CustomThemeModeFragment.this.getString(ResourceIds.StringRes.str_download_fail), Toast.LENGTH_LONG).show();
                }
                // Rebinds every tile so download icons and checkboxes follow the refreshed local
                // names.
                if (CustomThemeModeFragment.this.adapter != null) {
                    CustomThemeModeFragment.this.adapter.notifyDataSetChanged();
                }
            } else if ("action_skin_page_change".equals(intent.getAction())) {
                // A skin change can add or remove owned custom skins, so owned names are re-read
                // before the active tab's list is loaded again in one request.
                CustomThemeModeFragment.this.refreshOwnedSkins();
                CustomThemeModeFragment.this.loadSkinsOfType(CustomThemeModeFragment.this.loadType);
            }

        }
    };
    private LoadMoreRecyclerView recyclerView;
    private ImageView resetIv;
    private ImageView storeIv;
    private ImageView downloadIv;
    private ImageView mineIv;
    private ImageView manageIv;
    private ThemeSkinAdapter adapter;
    private ThemeModeCallback callback;
    private StoreSkinPageUtil skinLoader;
    /**
     * Loader request code for the active tab: 3 to 5 for store, 0 to 2 for downloaded, 15 to 17
     * for mine, picked by theme mode 0, 1 or 2. Listener replies carrying a different code are
     * ignored.
     */
    private int loadType;
    /**
     * Offset into the server's store list. It grows by the raw page size, counted before local
     * skins are removed, so the next request starts where the server left off.
     */
    private int loadedCount = 0;
    /**
     * Skins present locally for the current theme mode; they are removed from store pages and
     * decide availability of non-custom keys in isSkinAvailable.
     */
    private List<String> localSkinNames;
    /**
     * Owned custom skin names for the theme mode, checked by isSkinAvailable for custom keys; set
     * by refreshOwnedSkins.
     */
    private List<String> ownedSkinNames;
    /**
     * Store total reported by onPageCountLoaded for the active load type; resetList sets it back
     * to 0.
     */
    private int serverSkinCount;
    /**
     * Number of local names taken when a store list starts. It is added to the adapter count in
     * the load-more test, because those skins never show up in store pages.
     */
    private int localSkinCount;
    private String tag;

    /**
     * Builds the fragment without a tag; the callback supplies the theme mode and receives every
     * skin choice.
     */
    public CustomThemeModeFragment(@NonNull ThemeModeCallback callback) {
        this((String) null, callback);
    }

    /**
     * Keeps the tag and the callback only; views, adapter and loader are made later in
     * onCreateView.
     */
    public CustomThemeModeFragment(String tag, @NonNull ThemeModeCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Builds the adapter and the loader and sends the first store page request. It needs bindViews
     * to have run first, because it touches the tab icons and the recycler.
     */
    private void setupLoader() {
        this.loadedCount = 0;
        this.selectTab(2);
        this.setResetEnabled(false);
        // Local names must be read before the request, since loadPage sizes the request from them
        // and the listener removes them from the page.
        this.refreshLocalSkins();
        this.setupRecyclerView();
        this.localSkinCount = this.localSkinNames.size();
        // The listener is attached before the request below so the first reply reaches it.
        this.skinLoader = new StoreSkinPageUtil(this.getActivity());
        this.skinLoader.setPageListener(new StoreSkinPageUtil.SkinPageListener() {
            @Override
            public void onPagesFailed(int loadType, String errorMsg) {
                // Failures skip the load type check; they only turn the spinner off and show the
                // empty state when the adapter holds nothing.
                CustomThemeModeFragment.this.updateEmptyView(CustomThemeModeFragment.this.adapter.getDataCount() == 0, false);
            }

            @Override
            public void onPageCountLoaded(int loadType, int totalCount) {
                // Only the active tab's total is kept, since a late count from a tab the user has
                // left would skew the load-more test.
                if (CustomThemeModeFragment.this.isCurrentLoadType(loadType)) {
                    AppLog.logMessage("HcCustomTabThemeModeFrag", "updateThemeCount lastCount: " + CustomThemeModeFragment.this.serverSkinCount + " newCount: " + totalCount);
                    CustomThemeModeFragment.this.serverSkinCount = totalCount;
                } else {
                    AppLog.logMessage("HcCustomTabThemeModeFrag", "updateThemeCount no current loadType data loadType: " + loadType + " current: " + CustomThemeModeFragment.this.loadType);
                }
            }

            @Override
            public void onPagesLoaded(int loadType, List<ThemeInfo> themes) {
                boolean isEmpty = false;
                // A reply for a tab the user has since left is logged and dropped, so it cannot
                // overwrite the new tab's items.
                if (CustomThemeModeFragment.this.isCurrentLoadType(loadType)) {
                    List loadedThemes;
                    List finalThemes;
                    // Store codes are paged and appended. Example: a page of 13 items with 3 local
                    // matches moves loadedCount on by 13 but adds only 10 tiles.
                    if (loadType == 3 || loadType == 4 || loadType == 5) {
                        CustomThemeModeFragment.this.loadedCount = CustomThemeModeFragment.this.loadedCount + themes.size();
                        loadedThemes = themes;
                        finalThemes = StoreSkinPageUtil.excludeSkinNames(loadedThemes, CustomThemeModeFragment.this.localSkinNames);
                        if (CustomThemeModeFragment.this.adapter != null) {
                            CustomThemeModeFragment.this.adapter.appendItems(finalThemes);
                            // Load more stays on only while listed plus local skins are under the
                            // server total and this page added something. Example: 20 listed, 4
                            // local, total 30 gives 24 < 30, so it stays on; an empty page turns
                            // it off even below the total.
                            if (CustomThemeModeFragment.this.localSkinCount + CustomThemeModeFragment.this.adapter.getItemCount() < CustomThemeModeFragment.this.serverSkinCount && finalThemes.size() != 0) {
                                AppLog.logMessage("HcCustomTabThemeModeFrag", "loadFinish  enable load more ");
                                CustomThemeModeFragment.this.recyclerView.enableLoadMore();
                            } else {
                                AppLog.logMessage("HcCustomTabThemeModeFrag", "loadFinish current coutn: " + CustomThemeModeFragment.this.adapter.getItemCount() + " mServerAllSkinCount: " + CustomThemeModeFragment.this.serverSkinCount);
                                AppLog.logMessage("HcCustomTabThemeModeFrag", "loadFinish disable load more enable ");
                                CustomThemeModeFragment.this.recyclerView.disableLoadMore();
                            }
                            CustomThemeModeFragment.this.adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Downloaded codes 0 to 2 get the built-in blue theme for the theme mode
                        // put first; mine codes 15 to 17 do not.
                        if (loadType == 0 || loadType == 1 || loadType == 2) {
                            themes.add(0, StoreSkinPageUtil.createBlueTheme(CustomThemeModeFragment.this.callback.getThemeMode()));
                        }
                        // Non-store lists arrive whole, so no further pages are requested.
                        CustomThemeModeFragment.this.recyclerView.disableLoadMore();
                        if (CustomThemeModeFragment.this.adapter != null) {
                            loadedThemes = themes;
                            finalThemes = new ArrayList();
                            // For load type 1, when the callback reports a downloaded skin, an HSV
                            // entry goes first, ahead of the blue theme.
                            if (loadType == 1 && !TextUtils.isEmpty(CustomThemeModeFragment.this.callback.getDownloadedSkin())) {
                                finalThemes.add(new ThemeInfo("HSV", "HSV", 1, 1, true));
                            }
                            finalThemes.addAll(loadedThemes);
                            // replaceItems empties and refills the adapter's list, so no tile from
                            // the previous tab remains.
                            CustomThemeModeFragment.this.adapter.replaceItems(finalThemes);
                            CustomThemeModeFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                    CustomThemeModeFragment fragment = CustomThemeModeFragment.this;
                    // The empty state follows whether the adapter holds data; the spinner is
                    // turned off either way.
                    if (CustomThemeModeFragment.this.adapter.getDataCount() == 0) {
                        isEmpty = true;
                    }

                    fragment.updateEmptyView(isEmpty, false);
                } else {
                    AppLog.logMessage("HcCustomTabThemeModeFrag", "loadFinish no current loadType data loadType: " + loadType + " current: " + CustomThemeModeFragment.this.loadType);
                }
            }
        });
        // The first load is always the store tab for the current theme mode, starting at offset 0.
        this.setStoreLoadType();
        this.loadPage(this.loadedCount, this.loadType);
    }

    /**
     * Creates an empty adapter and a five-column grid. Load more starts off until a store page
     * shows there is more, and the spinner is shown while the first page loads.
     */
    private void setupRecyclerView() {
        this.adapter = new ThemeSkinAdapter(this.getActivity(), new ArrayList());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setSaveEnabled(true);
        this.recyclerView.setClipToPadding(false);
        // The empty view comes from a layout resource; onEmptyViewShow styles it and
        // updateEmptyView treats it as an EmptyStateView.
        this.recyclerView.setEmptyView(ResourceIds.LayoutRes2.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_VIEW_POLICY, this);
        this.recyclerView.setLoadMoreView(ResourceIds.LayoutRes2.hc_loadmore_layout);
        this.recyclerView.setAdapter(this.adapter);
        ClassicSpanGridLayoutManager gridLayoutManager = new ClassicSpanGridLayoutManager(this.getActivity(), 5, this.adapter);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemViewCacheSize(this.adapter.getCacheSize());
        this.recyclerView.setOnLoadMoreListener(this);
        this.recyclerView.disableLoadMore();
        this.updateEmptyView(this.adapter.getDataCount() == 0, true);
    }

    /**
     * Finds the tab icons and the recycler in the inflated layout and sends all five icon clicks
     * to onClick. The three tab icons get selector drawables, so setSelected marks the active tab.
     */
    private void bindViews(View view) {
        this.resetIv = view.findViewById(ResourceIds.IdRes.custom_theme_mode_reset_iv);
        this.storeIv = view.findViewById(ResourceIds.IdRes.custom_theme_mode_store_iv);
        this.downloadIv = view.findViewById(ResourceIds.IdRes.custom_theme_mode_download_iv);
        this.manageIv = view.findViewById(ResourceIds.IdRes.custom_theme_mode_manage_iv);
        this.mineIv = view.findViewById(ResourceIds.IdRes.custom_theme_mode_mine_iv);
        this.recyclerView = view.findViewById(ResourceIds.IdRes.custom_theme_mode_recy);
        this.resetIv.setOnClickListener(this);
        this.storeIv.setOnClickListener(this);
        this.downloadIv.setOnClickListener(this);
        this.mineIv.setOnClickListener(this);
        this.manageIv.setOnClickListener(this);
        this.manageIv.setImageResource(ResourceIds.DrawableRes2.ic_my_theme_mode);
        this.storeIv.setImageResource(ResourceIds.DrawableRes2.custom_setting_tab_shop_selector);
        this.downloadIv.setImageResource(ResourceIds.DrawableRes2.custom_setting_tab_downloaded_selector);
        this.mineIv.setImageResource(ResourceIds.DrawableRes2.custom_setting_tab_mymode_selecter);
    }

    /**
     * Compares a loader reply's code with loadType; onPageCountLoaded and onPagesLoaded use it to
     * drop stale replies.
     */
    private boolean isCurrentLoadType(int loadType) {
        AppLog.logMessage("HcCustomTabThemeModeFrag", "isCurrentLoadData mCurrentLoadType: " + this.loadType + " loadType: " + loadType);
        return this.loadType == loadType;
    }

    /**
     * Only the three tab icons are cleared; manageIv opens settings and never holds a selected
     * state.
     */
    private void clearTabSelection() {
        this.storeIv.setSelected(false);
        this.downloadIv.setSelected(false);
        this.mineIv.setSelected(false);
    }

    /**
     * Prepares for a new tab: zeroes the paging offset and the server total and empties the
     * adapter. Load more is switched on here and switched off again by onPagesLoaded when the
     * reply is not a store page or nothing is left.
     */
    private void resetList() {
        this.loadedCount = 0;
        this.serverSkinCount = 0;
        this.recyclerView.enableLoadMore();
        this.adapter.clearItems();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Loads a whole list in one request; the downloaded and mine tabs use it because they do not
     * page.
     */
    private void loadSkinsOfType(int loadType) {
        this.skinLoader.loadSkinPages(loadType);
    }

    private void loadPage(int loadedCount, int loadType) {
        // Request extra items to make up for local skins removed from the page.
        int plusCount = this.localSkinNames.size();
        // Example: with 3 local skins the page size is 13, so 13 server items are asked for
        // starting at loadedCount.
        int pageSize = plusCount + 10;
        this.skinLoader.loadSkinPagesPaged(loadType, loadedCount, pageSize);
    }

    /**
     * Mine codes 15, 16 and 17 follow theme modes 0, 1 and 2; any other mode leaves loadType as it
     * was.
     */
    private void setMineLoadType() {
        int themeMode = this.callback.getThemeMode();
        if (themeMode == 0) {
            this.loadType = 15;
        } else if (themeMode == 1) {
            this.loadType = 16;
        } else if (themeMode == 2) {
            this.loadType = 17;
        }

    }

    /**
     * Downloaded codes 0, 1 and 2 follow theme modes 0, 1 and 2; any other mode leaves loadType as
     * it was.
     */
    private void setDownloadLoadType() {
        int themeMode = this.callback.getThemeMode();
        if (themeMode == 0) {
            this.loadType = 0;
        } else if (themeMode == 1) {
            this.loadType = 1;
        } else if (themeMode == 2) {
            this.loadType = 2;
        }

    }

    /**
     * Store codes 3, 4 and 5 follow theme modes 0, 1 and 2; these are the only codes onLoadMore
     * and onPagesLoaded treat as paged.
     */
    private void setStoreLoadType() {
        int themeMode = this.callback.getThemeMode();
        if (themeMode == 0) {
            this.loadType = 3;
        } else if (themeMode == 1) {
            this.loadType = 4;
        } else if (themeMode == 2) {
            this.loadType = 5;
        }

    }

    /**
     * Takes a tab code, not a loader code: 2 store, 3 downloaded, 4 mine. Any other value leaves
     * every tab unselected.
     */
    private void selectTab(int loadType) {
        this.clearTabSelection();
        if (loadType == 2) {
            this.storeIv.setSelected(true);
        } else if (loadType == 3) {
            this.downloadIv.setSelected(true);
        } else if (loadType == 4) {
            this.mineIv.setSelected(true);
        }

    }

    /**
     * Shows or hides the empty view and sets its spinner and empty hint; isLodProgress true means
     * a load is still running. Nothing changes when the recycler has no empty view.
     */
    private void updateEmptyView(boolean isEmpty, boolean isLodProgress) {
        AppLog.logMessage("HcCustomTabThemeModeFrag", "updateEmptyListUi isEmpty: " + isEmpty + " isLodProgress: " + isLodProgress);
        View emptyVIew = this.recyclerView.getEmptyView();
        if (emptyVIew != null) {
            EmptyStateView view = (EmptyStateView) emptyVIew;
            if (isEmpty) {
                this.recyclerView.showEmpty();
            } else {
                this.recyclerView.hideEmpty();
            }

            view.setProgressVisible(isLodProgress);
            view.setEmptyVisible(isEmpty);
        }

    }

    /**
     * Reads owned custom skin names for the current theme mode; runs before the mine list loads
     * and on skin change broadcasts.
     */
    private void refreshOwnedSkins() {
        this.ownedSkinNames = StoreSkinPageUtil.loadLocalCustomSkinPageNames(this.callback.getThemeMode());
    }

    /**
     * Reads local skin names for the current theme mode; the store tab recounts them into
     * localSkinCount right after.
     */
    private void refreshLocalSkins() {
        this.localSkinNames = StoreSkinPageUtil.loadLocalCovPageNames(this.callback.getThemeMode());
    }

    protected void initData() {
    }

    @Override
    public void onLoadMore(int count, int position) {
        AppLog.logMessage("HcCustomTabThemeModeFrag", "START load more");
        int currentType = this.loadType;
        if (currentType != 3 && currentType != 4 && currentType != 5) {
            this.updateEmptyView(this.adapter.getDataCount() == 0, false);
        } else {
            this.loadPage(this.loadedCount, currentType);
        }
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Reset is turned on after a skin or color is applied and turned off once reset runs or when
     * the loader is first set up.
     */
    public void setResetEnabled(boolean isResetEnabled) {
        this.resetIv.setEnabled(isResetEnabled);
    }

    /**
     * Custom skin keys count as available when owned, other keys when present locally; every bound
     * tile is checked this way.
     */
    public boolean isSkinAvailable(String key) {
        return ThemeSkinUtil.getInstance().isCustomSkinKey(key) ? this.ownedSkinNames.contains(key) : this.localSkinNames.contains(key);
    }

    @Override
    public void modeChangeAfter() {
    }

    /**
     * Tab clicks follow one order: clear the list, refresh the names the tab is checked against,
     * show the spinner, set loadType, then request. Because loadType changes before the request,
     * replies meant for the old tab fail the load type check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.custom_theme_mode_manage_iv) {
            // Opens a settings screen built by Router for this activity.
            Intent intent = Router.getInstance().buildSettingsIntent(this.getActivity(), 5);
            this.getActivity().startActivity(intent);
        } else if (id == ResourceIds.IdRes.custom_theme_mode_reset_iv) {
            // Reset goes through the callback; rebinding lets each checkbox follow the callback's
            // selected skin afterwards.
            this.callback.resetSkin();
            this.adapter.notifyDataSetChanged();
            this.setResetEnabled(false);
        } else if (id == ResourceIds.IdRes.custom_theme_mode_store_iv) {
            this.resetList();
            // Local names are re-read and recounted before loadPage, because both the page size
            // and the load-more test depend on them.
            this.refreshLocalSkins();
            this.localSkinCount = this.localSkinNames.size();
            this.updateEmptyView(true, true);
            this.setStoreLoadType();
            this.loadPage(this.loadedCount, this.loadType);
            this.selectTab(2);
        } else if (id == ResourceIds.IdRes.custom_theme_mode_download_iv) {
            this.resetList();
            this.updateEmptyView(true, true);
            this.setDownloadLoadType();
            // The downloaded list is requested whole, with no offset.
            this.loadSkinsOfType(this.loadType);
            this.selectTab(3);
        } else if (id == ResourceIds.IdRes.custom_theme_mode_mine_iv) {
            this.resetList();
            // Owned names are refreshed first because isSkinAvailable checks custom keys against
            // them while the mine tiles bind.
            this.refreshOwnedSkins();
            this.updateEmptyView(true, true);
            this.setMineLoadType();
            this.loadSkinsOfType(this.loadType);
            this.selectTab(4);
        }

    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before setupLoader, which reads the tab icons and the recycler.
        View rootView = inflater.inflate(ResourceIds.LayoutRes2.hc_custom_tab_theme_mode_frag, container, false);
        this.bindViews(rootView);
        this.setupLoader();
        IntentFilter filter = new IntentFilter("action_skin_page_download");
        filter.addAction("action_skin_page_change");
        // One receiver takes both download results and skin changes; onDestroy removes it.
        AppUtils.registerReceiverCompat(this.getActivity(), this.skinReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity, matching the registration made in onCreateView.
        this.getActivity().unregisterReceiver(this.skinReceiver);
    }

    @Override
    public void onEmptyViewShow(View emptyView) {
        EmptyStateView view = (EmptyStateView) emptyView;
        view.setIsVerticallyCentered(true);
        view.setImageHint(ResourceIds.DrawableRes2.ic_bg_logo_next);
        view.setIsImageVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {
    }

    /**
     * Binds ThemeInfo items to tiles sized from the screen width. A tile's look and tap action
     * depend on its theme type, whether it is a custom skin, and whether its files are present.
     */
    public class ThemeSkinAdapter extends BaseRecyclerAdapter<ThemeInfo, ThemeSkinAdapter.ThemeSkinViewHolder> {
        /**
         * Height-to-width ratio of a tile; the constructor uses the same literal 1.77.
         */
        public static final float ITEM_RATIO = 1.77F;
        private Context context;
        private ConstraintLayout.LayoutParams labelLayoutParams;
        private ConstraintLayout.LayoutParams imageLayoutParams;
        /**
         * One progress string shared by all tiles: every progress callback overwrites it, and
         * bindItem shows it on any tile whose skin is downloading.
         */
        private String progressText;

        public ThemeSkinAdapter(Context context, List<ThemeInfo> themeList) {
            super(themeList);
            this.context = context;
            // Five tiles share the screen width minus 24 dp. Example: 1080 px at density 3 leaves
            // 1080 - 72 = 1008, so tiles are 201 px wide and, after truncating 201 × 1.77 =
            // 355.77, 355 px tall.
            int itemWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 24.0F)) / 5;
            int imageHeight = (int) ((float) itemWidth * 1.77F);
            this.imageLayoutParams = new ConstraintLayout.LayoutParams(itemWidth, imageHeight);
            // The label gets the same size as the image.
            this.labelLayoutParams = new ConstraintLayout.LayoutParams(itemWidth, imageHeight);
        }

        /**
         * Adds a store page at the end. If no list exists yet, the given list itself becomes the
         * adapter's list, so later appends change that list.
         */
        public void appendItems(List<ThemeInfo> themes) {
            if (this.data == null) {
                this.data = themes;
            } else {
                this.data.addAll(themes);
            }

        }

        /**
         * Empties the list in place; a null list stays null.
         */
        public void clearItems() {
            if (this.data != null) {
                this.data.clear();
            }

        }

        @Override
        public ThemeSkinViewHolder createEmptyHolder(View itemView) {
            return new ThemeSkinViewHolder(itemView, false);
        }

        @Override
        protected ThemeSkinViewHolder createItemHolder(View view) {
            return new ThemeSkinViewHolder(view, true);
        }

        /**
         * Swaps in a whole list: it takes the given list when none exists, otherwise it clears and
         * copies, keeping the adapter's own list object.
         */
        public void replaceItems(List<ThemeInfo> themes) {
            if (this.data == null) {
                this.data = themes;
            } else {
                this.data.clear();
                this.data.addAll(themes);
            }

        }

        @Override
        protected void bindItem(ThemeSkinViewHolder holder, ThemeInfo item, int position) {
            String skinName = item.getSkinName();
            String baseSkin = item.getBaseSkinName();
            int pageType = item.getPriority();
            int type = item.getThemeType();
            boolean skinAvailable = CustomThemeModeFragment.this.isSkinAvailable(skinName);
            int vipLevel = item.getPosition();
            // Clears the circle background that a palette tile bound earlier to this reused holder
            // may have left.
            holder.stateIcon.setBackground((Drawable) null);
            boolean showCheckBox = true;
            if (type == 1) {
                holder.vipIcon.setVisibility(View.GONE);
                holder.skinBgText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                Drawable iconDrawable = ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.ic_palette);
                // The palette icon is tinted with the callback's page type.
                Drawable tintDrawable = ColorStyles.tintDrawable(iconDrawable, CustomThemeModeFragment.this.callback.getPageType());
                holder.stateIcon.setImageDrawable(tintDrawable);
                holder.stateIcon.setBackgroundResource(ResourceIds.DrawableRes2.custom_hsv_circle_shape);
                holder.skinImage.setImageDrawable(new ColorDrawable(Color.GRAY));
                String hsvCoverPath = SkinStoreUtil.resourceUri(ResourceIds.RawRes.btn_template_hsv_bg).toString();
                // The HSV cover loads from a raw resource URI and bypasses Glide's disk cache.
                Glide.with(this.context).load(hsvCoverPath).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.skinImage);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThemeSkinAdapter.this.showSkinOptions();
                    }
                });
            } else {
                holder.stateIcon.setVisibility(View.GONE);
                holder.vipIcon.setVisibility(View.VISIBLE);
                Drawable vipDrawable = StoreSkinPageUtil.getVipIcon(vipLevel, false);
                holder.vipIcon.setImageDrawable(vipDrawable);
                // A custom skin loads its cover from a local file and is usable only when its base
                // skin file exists for this page type or its base is blue. Otherwise baseSkin
                // keeps the base name, so the downloading check below looks for the base skin's
                // download.
                if (ThemeSkinUtil.getInstance().isCustomSkinKey(skinName)) {
                    String coverPath = ThemeSkinUtil.getCustomCoverPath(skinName);
                    Glide.with(this.context).load(new File(coverPath)).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.skinImage);
                    SkinInfo currentSkinInfo = ThemeSkinUtil.getInstance().getSkinConfig(skinName);
                    baseSkin = currentSkinInfo.getBaseSkinName();
                    if (!AppUtils.fileExists(ThemeSkinUtil.getSkinPathForPage(pageType, baseSkin)) && !TextUtils.equals(baseSkin, "blue")) {
                        showCheckBox = false;
                    } else {
                        baseSkin = skinName;
                    }
                } else {
                    String coverUrl = StoreSkinPageUtil.getDefaultPreviewUrl(pageType, skinName);
                    Glide.with(this.context).load(coverUrl).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.skinImage);
                    // A store skin is usable only when isSkinAvailable finds it locally.
                    showCheckBox = skinAvailable;
                    baseSkin = skinName;
                }

                if (showCheckBox) {
                    holder.skinBgText.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The tile matching the callback's selected skin is checked and gets a ring
                    // background; all others get none.
                    boolean isSelected = TextUtils.equals(CustomThemeModeFragment.this.callback.getSelectedSkin(), skinName);
                    holder.checkBox.setChecked(isSelected);
                    Drawable lineDrawable = isSelected ? ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.circleline_ship) : null;
                    holder.itemLayout.setBackground(lineDrawable);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.skinBgText.setVisibility(View.VISIBLE);
                    // The downloading check uses baseSkin, so a custom skin shows the pause icon
                    // while its base skin downloads.
                    boolean isDownloading = PageSkinDownloader.getInstance().isDownloadingSkinPage(baseSkin);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    int iconRes = isDownloading ? ResourceIds.DrawableRes2.btn_template_pause : ResourceIds.DrawableRes2.btn_template_download;
                    holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(this.context, iconRes));
                    AppLog.logMessage("HcCustomTabThemeModeFrag", "isDownloading : " + isDownloading);
                    if (isDownloading) {
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressText.setText(this.progressText);
                    } else {
                        holder.progressText.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // skinAvailable holds the value from bind time; a tap sees a later
                        // download only after the tile is bound again.
                        if (skinAvailable) {
                            // A custom skin whose base file is missing opens the download dialog
                            // instead of being applied.
                            if (ThemeSkinAdapter.this.promptBaseSkinDownload(skinName, pageType, item, holder)) {
                                return;
                            }
                            // 1. 应用所选皮肤
                            CustomThemeModeFragment.this.callback.applySkin(skinName);
                            // 2. 刷新适配器，让勾选框更新
                            ThemeSkinAdapter.this.notifyDataSetChanged();
                            // 3. 刷新重置按钮状态
                            CustomThemeModeFragment.this.setResetEnabled(true);
                        } else {
                            // Unavailable skins first need VIP permission for their level; 1 is
                            // Toast.LENGTH_LONG. When permitted, the download is given the action
                            // skinReceiver listens for, so its result comes back through the
                            // receiver.
                            if (!StoreSkinPageUtil.checkVipPermission(vipLevel)) {
                                String toastMsg = CustomThemeModeFragment.this.getResources().getString(ResourceIds.StringRes.str_theme_only_vip_toast);
                                Toast.makeText(ThemeSkinAdapter.this.context, toastMsg, 1).show();
                            } else if (PageSkinDownloader.getInstance().downloadSkinPageModes(item, "action_skin_page_download", new PageSkinDownloader.DownloadCallback() {
                                @Override
                                public void onDownloadSuccess(int downloadType, ThemeInfo item) {
                                }

                                @Override
                                public void onDownloadProgress(int downloadType, String skinName, int progress, boolean isFormServer) {
                                    // Writes progress into the shared string and into the label of
                                    // the holder captured at bind time.
                                    ThemeSkinAdapter.this.progressText = progress + "%";
                                    AppLog.logMessage("HcCustomTabThemeModeFrag", "donwnloadProgress : " + progress);
                                    holder.progressText.setText(ThemeSkinAdapter.this.progressText);
                                }

                                @Override
                                public void onDownloadFail(int downloadType, String skinName) {
                                }
                            })) {
                                // A started download shows 0% and a pause icon at once, before any
                                // progress arrives.
                                ThemeSkinAdapter.this.progressText = "0%";
                                holder.progressText.setVisibility(View.VISIBLE);
                                holder.progressText.setText(ThemeSkinAdapter.this.progressText);
                                Drawable pauseIcon = ContextCompat.getDrawable(ThemeSkinAdapter.this.context, ResourceIds.DrawableRes2.btn_template_pause);
                                holder.stateIcon.setImageDrawable(pauseIcon);
                            }
                        }
                        
                    }
                });
            }

        }

        /**
         * Returns true only after showing a dialog, for a custom key with a config whose base skin
         * is not blue and whose base file for this page type is missing. Confirming downloads the
         * custom skin page; cancel does nothing. False tells the caller to go on and apply the
         * skin.
         */
        private boolean promptBaseSkinDownload(final String skinKey, int pageType, final ThemeInfo item, final ThemeSkinViewHolder holder) {
            boolean showDialog = false;
            if (ThemeSkinUtil.getInstance().isCustomSkinKey(skinKey)) {
                SkinInfo currentSkinInfo = ThemeSkinUtil.getInstance().getSkinConfig(skinKey);
                if (currentSkinInfo != null) {
                    String baseSkinName = currentSkinInfo.getBaseSkinName();
                    String baseSkinPath = ThemeSkinUtil.getSkinPathForPage(pageType, baseSkinName);
                    if (!TextUtils.equals("blue", baseSkinName)) {
                        if (!AppUtils.fileExists(baseSkinPath)) {
                            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this.context);
                            builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title);
                            builder.setMessageRes(ResourceIds.StringRes.dialog_download_custom_skin_bast_mode_msg);
                            builder.negativeButtonRes(ResourceIds.StringRes.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.positiveButtonRes(ResourceIds.StringRes.key_comfirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This download also uses the action skinReceiver listens for,
                                    // so its end refreshes the local names and the tiles.
                                    boolean startDownLoad = PageSkinDownloader.getInstance().downloadCustomSkinPage(item, "action_skin_page_download", new PageSkinDownloader.DownloadCallback() {
                                        @Override
                                        public void onDownloadSuccess(int downloadType, ThemeInfo item) {
                                        }

                                        @Override
                                        public void onDownloadProgress(int downloadType, String skinName, int progress, boolean isFormServer) {
                                            ThemeSkinAdapter.this.progressText = progress + "%";
                                            AppLog.logMessage("HcCustomTabThemeModeFrag", "donwnloadProgress : " + progress);
                                            holder.progressText.setText(ThemeSkinAdapter.this.progressText);
                                        }

                                        @Override
                                        public void onDownloadFail(int downloadType, String skinName) {
                                        }
                                    });
                                    if (startDownLoad) {
                                        ThemeSkinAdapter.this.progressText = "0%";
                                        holder.progressText.setVisibility(View.VISIBLE);
                                        holder.progressText.setText(ThemeSkinAdapter.this.progressText);
                                        Drawable pauseIcon = ContextCompat.getDrawable(ThemeSkinAdapter.this.context, ResourceIds.DrawableRes2.btn_template_pause);
                                        holder.stateIcon.setImageDrawable(pauseIcon);
                                    }

                                }
                            });
                            builder.show2();
                            showDialog = true;
                        }
                    }
                }
            }

            return showDialog;
        }

        /**
         * Opens the hue dialog for the callback's page type with its reset button hidden.
         * Confirming stores the chosen color through setSkinIndex, rebinds the tiles and turns
         * reset on.
         */
        private void showSkinOptions() {
            HueColorDialog2 colorDialog = new HueColorDialog2(this.context, CustomThemeModeFragment.this.callback.getPageType());
            colorDialog.setShowResetButton(false);
            colorDialog.setListener(new HueColorDialog2.ColorDialogListener() {
                @Override
                public void onCancel(DialogInterface dialog, int which) {
                }

                @Override
                public void onReset(DialogInterface dialog, int which) {
                    // Clears the choice in the callback and rebinds, so the checkboxes follow the
                    // cleared state.
                    CustomThemeModeFragment.this.callback.clearSkinChoice();
                    CustomThemeModeFragment.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onConfirm(DialogInterface dialog, int which, int color) {
                    CustomThemeModeFragment.this.callback.setSkinIndex(color);
                    CustomThemeModeFragment.this.adapter.notifyDataSetChanged();
                    CustomThemeModeFragment.this.setResetEnabled(true);
                }
            });
            colorDialog.show();
        }

        /**
         * Holds a tile's views; the image and label are sized from the adapter's layout params.
         */
        public class ThemeSkinViewHolder extends BaseViewHolder {
            private ImageView skinImage;
            private TextView skinBgText;
            private ImageView stateIcon;
            private CheckBox checkBox;
            private ConstraintLayout itemLayout;
            private TextView progressText;
            private ImageView vipIcon;

            /**
             * infalteViews is false for empty holders, which leave every field null.
             */
            public ThemeSkinViewHolder(View itemView, boolean infalteViews) {
                super(itemView);
                if (infalteViews) {
                    this.skinImage = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_iv);
                    this.skinBgText = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_bg_tv);
                    this.stateIcon = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_state_iv);
                    this.checkBox = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_cb);
                    this.itemLayout = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_ly);
                    this.progressText = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_progress_tv);
                    this.vipIcon = itemView.findViewById(ResourceIds.IdRes.theme_skin_mode_item_vip_iv);
                    // The copy constructor gives each view its own params object, so no two views
                    // share one.
                    this.skinImage.setLayoutParams(new ConstraintLayout.LayoutParams(ThemeSkinAdapter.this.imageLayoutParams));
                    this.skinBgText.setLayoutParams(new ConstraintLayout.LayoutParams(ThemeSkinAdapter.this.labelLayoutParams));
                }


            }
        }

        @Override
        protected int getItemLayoutId() {
            return ResourceIds.LayoutRes2.theme_skin_mode_item_ly;
        }
    }

    /**
     * Implemented by the host: supplies the theme mode and page type that pick load codes and
     * tints, and receives apply, reset, clear and color choices.
     */
    public interface ThemeModeCallback {
        void resetSkin();

        void applySkin(String skinName);

        void clearSkinChoice();

        void setSkinIndex(int index);

        int getPageType();

        /**
         * Values 0, 1 and 2 pick the load codes; any other value leaves loadType as it was.
         */
        int getThemeMode();

        /**
         * A non-empty value adds the HSV entry to the load type 1 list.
         */
        String getDownloadedSkin();

        /**
         * Compared with each tile's skin name to decide which checkbox is checked.
         */
        String getSelectedSkin();
    }
}
