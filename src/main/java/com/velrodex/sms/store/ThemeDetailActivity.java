/*
 * Shows a store theme described by ThemeInfo with six preview images and download, delete and
 * update buttons. The theme comes from the intent or, when only a name is given, is loaded
 * asynchronously. Downloads run through PageSkinDownloader and report back by broadcast:
 * downloadReceiver matches the skin name against getCurrentThemeName, updates themeMode, clears
 * the downloading flag and redraws the buttons. themeMode, the downloading flag and latestThemes
 * are shared by the click handlers, the receiver and the progress callback. A toolbar refresh icon
 * runs checkUpdate, which spins while the check runs and reveals the update button when a newer
 * data value is found.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.font.StorePreviewAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.PageSkinDownloader;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeDetailActivity extends SkinActivity {


    /**
     * Six preview images, numbered 1 to 6 when passed to getPagePreviewUrl.
     */
    private static final int PREVIEW_COUNT = 6;

    public static final String EXTRA_THEME_MODE = "themeMode";
    public static final String EXTRA_THEME_NAME = "theme_name";

    private ImageView vipIcon;
    private Button downloadButton;
    private Button deleteButton;
    private Button updateButton;

    private RecyclerView previewRecycler;
    private StorePreviewAdapter previewAdapter;
    private ThemeInfo themeMode;
    private String themeName;
    private String title;
    /**
     * True from a download that the downloader accepted until its result broadcast arrives;
     * meanwhile it blocks further downloads and switches labels to the downloading text.
     */
    private boolean downloading = false;

    private List<String> previewPaths;

    /**
     * Newest known theme per skin name, read from local storage and extended by checkUpdate;
     * updateUpdateButton compares against it.
     */
    private Map<String, ThemeInfo> latestThemes;

    /**
     * Handles three actions. The update and download branches first compare the skin_name extra
     * with getCurrentThemeName and ignore results for any other theme.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_skin_page_theme_update".equals(intent.getAction())) {
                downloading = false;
                String skinName = intent.getStringExtra("skin_name");
                int type = intent.getIntExtra("page_type", -1);
                boolean success = intent.getBooleanExtra("download_result", false);
                ThemeInfo mode = intent.getParcelableExtra("theme_mode");
                AppLog.logMessage(TAG, "ACTION_SKIN_PAGE_THEME_UPDATE : " + skinName);
                if (!TextUtils.equals(skinName, getCurrentThemeName())) {
                    return;
                }
                // A theme carried by the broadcast replaces the field and the intent extra, so
                // later reads see its data value in the update comparison.
                if (mode != null) {
                    themeMode = mode;
                    getIntent().putExtra(EXTRA_THEME_MODE, mode);
                }
                // updateUpdateButton rechecks against latestThemes and hides the button once the
                // current data value is no longer lower.
                updateUpdateButton(null);
                clearThemeCache();
                NightModeManager.sendNightModeBroadcast();
            } else if ("action_skin_page_download".equals(intent.getAction())) {
                downloading = false;
                String skinName = intent.getStringExtra("skin_name");
                int type = intent.getIntExtra("page_type", -1);
                boolean success = intent.getBooleanExtra("download_result", false);
                ThemeInfo mode = intent.getParcelableExtra("theme_mode");
                if (!TextUtils.equals(skinName, getCurrentThemeName())) {
                    return;
                }
                if (mode != null) {
                    themeMode = mode;
                }
                // On success the theme is marked selected, which moves the button from download to
                // active; on failure a toast is shown and the selection is left unchanged.
                if (success) {
                    AppLog.logMessage(TAG, "mDownloadReceiver Download success : " + skinName);
                    themeMode.setSelected(true);
                    getIntent().putExtra(EXTRA_THEME_MODE, mode);

                } else {
                    Toast.makeText(ThemeDetailActivity.this, getString(ResourceIds.StringRes.str_download_fail), Toast.LENGTH_LONG).show();
                }
                clearThemeCache();
                refreshButtons();
                updateUpdateButton(null);

            } else if ("action_delete_theme".equals(intent.getAction())) {
                // This branch has no skin-name check, so any delete broadcast marks this theme
                // unselected and relabels the buttons.
                themeMode.setSelected(false);
                refreshButtons();
            }
        }
    };


    /**
     * With no theme and an empty name nothing is loaded and the list stays empty. The async path
     * fills previewPaths after the adapter exists, which is why it calls notifyDataSetChanged. The
     * receiver is registered last and stays registered until onDestroy.
     */
    private void setupContent() {
        updateTitle(title);
        // The update menu is shown only for a selected theme, which a successful download sets.
        setUpdateMenuVisible(themeMode != null && themeMode.isSelected());
        loadLatestThemes();
        previewPaths = new ArrayList<>();
        if (themeMode != null) {
            loadPreviewImages();
            refreshButtons();
            updateUpdateButton(null);
        } else if (!TextUtils.isEmpty(themeName)) {
            StoreSkinPageUtil.loadThemeBySkinNameAsync(themeName, new StoreSkinPageUtil.ThemeDetailListener() {
                @Override
                public void onThemeLoaded(ThemeInfo mode, boolean success) {
                    if (success && mode != null) {
                        themeMode = mode;
                        title = themeMode.getBaseSkinName();
                        loadPreviewImages();
                        previewAdapter.notifyDataSetChanged();
                        updateTitle(title);
                        refreshButtons();
                        updateUpdateButton(null);
                        setUpdateMenuVisible(themeMode.isSelected());
                    }
                }
            });
        }

        previewRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previewAdapter = new StorePreviewAdapter(this, previewPaths);
        previewRecycler.setAdapter(previewAdapter);
        IntentFilter filter = new IntentFilter("action_skin_page_download");
        filter.addAction("action_delete_theme");
        filter.addAction("action_skin_page_theme_update");
        AppUtils.registerReceiverCompat(this, downloadReceiver, filter);
    }


    private void loadPreviewImages() {
        // The VIP badge is chosen from the theme position, the same value downloadTheme checks for
        // purchase and VIP access.
        vipIcon.setImageDrawable(StoreSkinPageUtil.getVipIcon(themeMode.getPosition(), true));

        for (int i = 0; i < PREVIEW_COUNT; i++) {
            String page = StoreSkinPageUtil.getPagePreviewUrl(themeMode.getPriority(), themeMode.getSkinName(), i + 1);
            previewPaths.add(page);
        }
    }


    private void bindViews() {
        previewRecycler = findViewById(ResourceIds.IdRes.theme_detal_priview_recy);
        vipIcon = findViewById(ResourceIds.IdRes.theme_detal_vip_iv);
        downloadButton = findViewById(ResourceIds.IdRes.theme_detal_download_btn);
        deleteButton = findViewById(ResourceIds.IdRes.theme_detal_delete_btn);
        updateButton = findViewById(ResourceIds.IdRes.theme_detal_update_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button reuses downloadTheme with the update flag, so its result comes
                // back as the theme-update broadcast.
                downloadTheme(themeMode.getPosition(), true);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected theme already in use needs nothing; a selected theme not in use is
                // applied by its priority type; an unselected theme is downloaded first.
                boolean selected = themeMode.isSelected();
                int position = themeMode.getPosition();

                if (selected) {
                    if (isThemeInstalled()) {
                        return;
                    }

                    ThemeSkinUtil.getInstance().applySkinByType(themeMode.getPriority(), themeMode);
                    refreshButtons();
                    Toast.makeText(ThemeDetailActivity.this, getString(ResourceIds.StringRes.str_apply_theme_success), Toast.LENGTH_LONG).show();
                } else {
                    downloadTheme(position, false);
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion runs only for a selected theme. The buttons are not redrawn here; that
                // happens in the receiver's delete branch.
                if (themeMode.isSelected()) {
                    AppLog.logMessage(TAG, "start delete theme ： " + themeMode.getSkinName());
                    ThemeSkinUtil.getInstance().deleteTheme(themeMode.getSkinName(), themeMode.getPackageName(), themeMode.getSourceUrl(), themeMode.getDetail(), true);
                    clearThemeCache();
                }
            }
        });
    }


    /**
     * A login is required first; otherwise the convert dialog opens, and its outcome reaches
     * downloadListener.
     */
    private void startPurchase() {
        if (!hcautz.getInstance().isLogined(this)) {
            SkinStoreUtil.showLoginPrompt(this);
            return;
        }

        SkinStoreUtil.showConvertDialogWithCallback(this, themeMode.getSkinName(), downloadListener);
    }

    /**
     * Resets the drawable and attaches the endless rotation from createRotateAnimation to the
     * refresh action view; stopUpdateAnimation clears it again.
     */
    private void startUpdateAnimation() {
        ImageView refreshIcon = (ImageView) getNormalMenus().findItem(ResourceIds.IdRes.menu1).getActionView();
        refreshIcon.setImageDrawable(null);
        refreshIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.btn_reset));
        refreshIcon.setAnimation(createRotateAnimation());

    }

    private void stopUpdateAnimation() {
        View actionView = getNormalMenus().findItem(ResourceIds.IdRes.menu1).getActionView();
        actionView.clearAnimation();
    }

    private void refreshButtons() {
        updateDownloadButton(null);
    }

    /**
     * Example for an unselected theme: position 2 and not purchased gives the convert label.
     * Otherwise, while downloading with progress "45", the label is the downloading text plus
     * "(45%)"; an empty progress drops the bracket.
     */
    private void updateDownloadButton(String progress) {
        int type = themeMode.getPriority();
        String skinName = themeMode.getSkinName();
        int position = themeMode.getPosition();
        String buttonText;
        if (themeMode.isSelected()) {
            if (isThemeInstalled()) {
                deleteButton.setVisibility(View.GONE);
                buttonText = getString(ResourceIds.StringRes.onuse);
            } else {
                boolean blue = ThemeSkinUtil.getInstance().isBlueSkin(skinName);
                boolean black = ThemeSkinUtil.getInstance().isBlackSkin(skinName);

                // Delete stays hidden for the blue and black skins; this branch never hides it, so
                // otherwise it keeps its earlier visibility.
                if (!blue && !black) {
                    deleteButton.setVisibility(View.VISIBLE);
                }

                buttonText = getString(ResourceIds.StringRes.active);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            buttonText = position == 2 && !SkinStoreUtil.isThemePurchased(skinName)
                    ? getString(ResourceIds.StringRes.convert)
                    : (downloading
                    ? getString(ResourceIds.StringRes.downloading)
                    + (TextUtils.isEmpty(progress) ? "" : "(" + progress + "%)")
                    : getString(ResourceIds.StringRes.download));
        }
        downloadButton.setText(buttonText);

    }

    private void loadLatestThemes() {
        latestThemes = StoreSkinPageUtil.loadLocalThemeUpdateMap();
    }

    private void clearThemeCache() {
        ThemeSkinUtil.getInstance().removeThemeResource(themeMode.getPackageName());
        ThemeSkinUtil.getInstance().removeThemeResource(themeMode.getSourceUrl());
        ThemeSkinUtil.getInstance().removeThemeResource(themeMode.getDetail());
    }

    private void setUpdateMenuVisible(boolean visible) {
        MenuItem menu = getNormalMenus().findItem(ResourceIds.IdRes.menu1);

        if (menu != null) {
            menu.setVisible(visible);
        }
    }


    /**
     * Shown only for a selected theme whose entry in latestThemes has a larger data value, both
     * parsed as integers; for example a newest value of "5" against a current "3" shows it. The
     * text is the update title, with the progress in brackets while downloading.
     */
    private void updateUpdateButton(String progress) {
        boolean selected = themeMode.isSelected();
        boolean show = false;
        if (selected && latestThemes != null) {
            String skinName = themeMode.getSkinName();
            if (latestThemes.containsKey(skinName)) {
                ThemeInfo newest = latestThemes.get(themeMode.getSkinName());
                if (Integer.parseInt(newest.getDataJson()) > Integer.parseInt(themeMode.getDataJson())) {
                    updateButton.setVisibility(View.VISIBLE);
                    show = true;
                }
            }

        }

        updateButton.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            String text;
            if (downloading) {
                text = getString(ResourceIds.StringRes.update_service_btn_title);
                if (!TextUtils.isEmpty(progress)) {
                    text = text + "(" + progress + "%)";
                }
            } else {
                text = getString(ResourceIds.StringRes.update_service_btn_title);
            }
            updateButton.setText(text);
        }

    }

    private void removeThemeListener() {

        // Reloads the purchase list, with downloadListener as the callback.
        SkinStoreUtil.loadUserBuyList(downloadListener);

    }

    /**
     * The spin starts only when checkThemeUpdateBySkinName returns true. Its callback always stops
     * the spin and shows the finished toast, then reveals the update button and records the newer
     * theme in latestThemes when its data value is higher.
     */
    private void checkUpdate() {
        if (themeMode == null) {
            return;
        }
        boolean updating = StoreSkinPageUtil.checkThemeUpdateBySkinName(themeMode.getSkinName(), new StoreSkinPageUtil.ThemeDetailListener() {
            @Override
            public void onThemeLoaded(ThemeInfo mode, boolean success) {
                stopUpdateAnimation();
                Toast.makeText(ThemeDetailActivity.this, ResourceIds.StringRes.str_check_update_finish, Toast.LENGTH_LONG).show();
                if (!success || mode == null) {
                    return;
                }
                if (Integer.parseInt(mode.getDataJson()) > Integer.parseInt(themeMode.getDataJson())) {

                    updateButton.setVisibility(View.VISIBLE);
                    String text = getString(ResourceIds.StringRes.update_service_btn_title);
                    updateButton.setText(text);
                    latestThemes.put(mode.getSkinName(), mode);
                }
            }
        });
        if (updating) {
            startUpdateAnimation();
        }
    }

    /**
     * Checks run in order: an unpurchased position-2 theme goes to purchase, a running download
     * blocks, and a failed VIP check shows a toast. The id flag picks the broadcast action, update
     * or download, and the receiver uses that action to choose its branch.
     */
    private void downloadTheme(int position, boolean id) {
        if (position == 2 && !SkinStoreUtil.isThemePurchased(themeMode.getSkinName())) {
            startPurchase();
            return;
        }

        if (downloading) {
            return;
        }
        if (!StoreSkinPageUtil.checkVipPermission(position)) {
            Toast.makeText(this, getResources().getString(ResourceIds.StringRes.str_theme_only_vip_toast), Toast.LENGTH_LONG).show();
            return;
        }
        String action = id ? "action_skin_page_theme_update" : "action_skin_page_download";
        boolean show = PageSkinDownloader.getInstance().downloadSkinPageModes(themeMode, action, new PageSkinDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(int index, ThemeInfo mode) {

            }

            @Override
            public void onDownloadFail(int index, String skinName) {

            }

            @Override
            public void onDownloadProgress(int index, String skinName, int progress, boolean success) {
                AppLog.logMessage(TAG, "donwnloadProgress skinName : " + skinName + " currentSkinName: " + themeMode.getSkinName());
                // Progress for other skins is ignored; both buttons receive the percent as text.
                if (themeMode.getSkinName().equals(skinName)) {
                    updateDownloadButton("" + progress);
                    updateUpdateButton("" + progress);
                }


            }
        });

        // Only a download the downloader accepted marks the screen busy. The download and update
        // broadcasts clear the flag.
        if (show) {
            downloading = true;
            refreshButtons();
        }
    }

    /**
     * With no parcelled theme the title stays unset, and setupContent falls back to the name
     * extra.
     */
    private void readIntent() {
        themeMode = getIntent().getParcelableExtra(EXTRA_THEME_MODE);
        themeName = getIntent().getStringExtra(EXTRA_THEME_NAME);
        if (themeMode == null
        ) {
            AppLog.logMessage(TAG, "getHcIntent PageItemMode is null");
            return;
        }
        title = themeMode.getBaseSkinName();
    }

    /**
     * onConvertResponse relabels the buttons so they reflect any new purchase;
     * onConvertValueLoaded reloads the purchase list through removeThemeListener.
     */
    private StoreSkinPageUtil.ThemeConvertListener downloadListener = new StoreSkinPageUtil.ThemeConvertListener() {
        @Override
        public void onConvertEmpty(int width) {

        }

        @Override
        public void onConvertResponse(String res) {
            refreshButtons();
        }

        @Override
        public void onConvertValueLoaded(int res) {
            removeThemeListener();
        }


    };

    /**
     * One full turn around the view centre every 1500 ms at constant speed, repeating without end
     * until cleared.
     */
    public static RotateAnimation createRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);                      //设置动画持续周期
        rotate.setInterpolator(new LinearInterpolator());       //设置插入器
        rotate.setRepeatCount(-1);                               //设置重复次数
        rotate.setRepeatMode(Animation.RESTART);                //重复类型
        rotate.setStartTime(Animation.START_ON_FIRST_FRAME);
        rotate.setFillAfter(false);
        return rotate;
    }


    /**
     * Picks the identifier that the broadcasts use for this theme, by priority: 3 gives the skin
     * name, 0 the package name, 1 the source URL and 2 the detail. Any other priority, or no
     * theme, gives null, which matches only a null skin_name.
     */
    private String getCurrentThemeName() {
        if (themeMode == null) {
            return null;
        }
        if (themeMode.getPriority() == 3) {
            return themeMode.getSkinName();
        } else if (themeMode.getPriority() == 0) {
            return themeMode.getPackageName();
        } else if (themeMode.getPriority() == 1) {
            return themeMode.getSourceUrl();
        } else if (themeMode.getPriority() == 2) {
            return themeMode.getDetail();
        }
        return null;
    }

    /**
     * Passes the package name, source URL and detail to StoreSkinPageUtil.isCurrentSkin; the
     * buttons treat true as the theme being in use.
     */
    protected boolean isThemeInstalled() {
        return StoreSkinPageUtil.isCurrentSkin(themeMode.getPackageName(), themeMode.getSourceUrl(), themeMode.getDetail());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_hc_store_theme_detal);
        initSuper();
        readIntent();
        bindViews();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration at the end of setupContent, which onCreate reaches on every
        // normal start.
        unregisterReceiver(downloadReceiver);

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Gives menu1 a 10dp-padded refresh icon as its action view that runs checkUpdate, hides
        // menu2, and applies the update-menu visibility now that the item exists.
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        ImageView refreshIcon = new ImageView(this);
        int padding = CommonUtils.dpToPx(10.0F);
        refreshIcon.setPaddingRelative(padding, padding, padding, padding);
        refreshIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.btn_reset));
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        menu.findItem(ResourceIds.IdRes.menu1).setActionView(refreshIcon);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);

        setUpdateMenuVisible(themeMode != null && themeMode.isSelected());

        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        // Selecting menu1 also runs checkUpdate; false is returned in every case.
        if (id == ResourceIds.IdRes.menu1) {
            checkUpdate();
            return false;
        }

        return false;

    }


}
