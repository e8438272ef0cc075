/*
 * Shows one store skin package with a strip of preview images and two buttons. The package comes
 * either from a parcelled SkinPackageInfo or, when none is passed, from a single theme fetched
 * through StoreAsyncTaskUtil, whose first parsed entry becomes the package. onCreate runs
 * readIntent, bindViews and initContent in that order, so the views exist before previews and
 * button labels are filled. The download button applies the package, buys it or opens its market
 * page depending on isLocal, member level and purchase state, and updateButtons redraws both
 * buttons from that same state. A receiver registered in onResume flips isLocal when the package
 * is added or removed.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.cloud.SkinInfo;
import com.velrodex.sms.font.StorePreviewAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.privacy.SkinUpgradeUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.StoreAsyncTaskUtil;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PackageDetailActivity extends SkinActivity implements StoreAsyncTaskUtil.StoreLoadListener {


    /**
     * Number of preview images built per package; loadPreviews names them skin_1.png up to
     * skin_4.png.
     */
    private static final int PREVIEW_COUNT = 4;

    public static final String EXTRA_THEME_MODE = "themeMode";
    public static final String EXTRA_IS_LOCAL = "isloacal";
    public static final String EXTRA_THEME_ID = "themeId";
    public static final String EXTRA_THEME_NAME = "themeName";


    private ImageView vipIcon;
    private Button downloadButton;
    private Button deleteButton;

    private RecyclerView previewRecycler;
    private StorePreviewAdapter previewAdapter;
    private SkinPackageInfo packageItem;
    private String title;
    private int themeId;
    /**
     * True when the package is held locally; it decides between applying the skin and sending the
     * user to the market page, and the receiver changes it on add and remove commands.
     */
    private boolean isLocal;
    /**
     * Created only when no package came in the intent; onDestroy cancels it when set.
     */
    private StoreAsyncTaskUtil themeLoader;


    /**
     * The adapter is given this same list, so refilling it in place and then calling
     * notifyDataSetChanged refreshes the strip.
     */
    private List<String> previewPaths;
    private PackageStateReceiver packageReceiver;

    /**
     * With a parcelled package the title comes from it; otherwise the id (default -1) and name
     * extras are kept for the remote lookup. isLocal defaults to false.
     */
    private void readIntent() {
        packageItem = getIntent().getParcelableExtra(EXTRA_THEME_MODE);
        isLocal = getIntent().getBooleanExtra(EXTRA_IS_LOCAL, false);
        if (packageItem == null) {
            themeId = getIntent().getIntExtra(EXTRA_THEME_ID, -1);
            title = getIntent().getStringExtra(EXTRA_THEME_NAME);
        } else {
            title = packageItem.getName();
        }
    }

    /**
     * The adapter is built after the list is created; when the theme is loaded remotely, onLoaded
     * fills that same list later.
     */
    private void initContent() {
        updateTitle(title);
        previewPaths = new ArrayList<>();
        if (packageItem != null) {
            loadPreviews(packageItem);
        } else {
            themeLoader = new StoreAsyncTaskUtil(this, this);
            themeLoader.loadSingleTheme();
        }

        previewRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previewAdapter = new StorePreviewAdapter(this, previewPaths);
        previewRecycler.setAdapter(previewAdapter);
    }


    private void loadPreviews(SkinPackageInfo packageItem) {
        if (packageItem == null) {
            return;
        }
        // Clearing first keeps a second load from appending another set of four URLs.
        previewPaths.clear();
        vipIcon.setImageDrawable(SkinStoreUtil.levelBadgeDrawable(packageItem.getMemberLevel(), true));

        for (int i = 0; i < PREVIEW_COUNT; i++) {

            // Example: for package name p, i = 0 gives SKIN_BASE_URL + "p/skin_1.png" and i = 3
            // gives "p/skin_4.png". The URL reads the field rather than the parameter; both
            // current callers pass the field.
            String page = SkinInfo.SKIN_BASE_URL + this.packageItem.getPackageName() + "/skin_" + (i + 1) + ".png";
            previewPaths.add(page);
        }
        updateButtons();
    }

    private void bindViews() {
        previewRecycler = findViewById(ResourceIds.IdRes.theme_detal_priview_recy);
        vipIcon = findViewById(ResourceIds.IdRes.theme_detal_vip_iv);
        downloadButton = findViewById(ResourceIds.IdRes.theme_detal_download_btn);
        deleteButton = findViewById(ResourceIds.IdRes.theme_detal_delete_btn);


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageItem == null) {
                    return;
                }
                // A local package that is already the current theme needs nothing. Member level
                // 999 is applied only once purchased and otherwise starts convertPackage; other
                // levels are applied only when isLevelSufficient allows. A package not held
                // locally opens its market page with the download toast text.
                if (isLocal) {
                    if (SkinStoreUtil.isCurrentTheme(packageItem.getPackageName())) {
                        return;
                    }


                    if (packageItem.getMemberLevel() == 999) {
                        if (SkinStoreUtil.isThemePurchased(packageItem.getPackageName())) {
                            SkinStoreUtil.applyTheme(PackageDetailActivity.this, packageItem);
                            updateButtons();
                        } else {
                            convertPackage();
                        }
                    } else {
                        //Other skins
                        if (!SkinStoreUtil.isLevelSufficient(packageItem.getMemberLevel())) {
                            return;
                        }
                        if (!SkinStoreUtil.isCurrentTheme(packageItem.getPackageName())) {
                            SkinStoreUtil.applyTheme(PackageDetailActivity.this, packageItem);
                            updateButtons();
                        }
                    }
                } else {
                    String packagename = packageItem.getPackageName();
                    AppUtils.openMarketPage(packagename, PackageDetailActivity.this,
                            getString(ResourceIds.StringRes.download_app_toast));
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageItem == null) {
                    return;
                }

                // Uninstall is offered only when SkinUpgradeUtil reports the package installed;
                // the system delete screen takes a URI made of "package:" followed by the package
                // name.
                boolean isISNTALL = SkinUpgradeUtil.isSkinInstalled(packageItem.getPackageName());
                if (isISNTALL) {
                    Uri packageURI = Uri.parse("package:" + packageItem.getPackageName());
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                }
            }
        });
    }


    /**
     * Runs the purchase flow for this skin.
     */
    private void convertPackage() {
        // A login is required before the purchase dialog; without it only the login prompt is
        // shown.
        if (!hcautz.getInstance().isLogined(this)) {
            SkinStoreUtil.showLoginPrompt(this);
            return;
        }

        SkinStoreUtil.showConvertDialog(this, packageItem.getPackageName(), new SkinStoreUtil.ThemeCallback() {
            @Override
            public void onSuccess(String response, int code) {
                try {
                    JSONObject result = new JSONObject(response);
                    // The response must be JSON with an integer status. A status of 0 counts as
                    // success and any other value is logged, while unparsable text or a missing
                    // status ends in the catch.
                    int status = result.getInt("status");
                    if (status == 0) {
                        onConvertSuccess();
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


    /**
     * Labels follow three cases. The current local theme shows the in-use text and hides delete.
     * Other local themes show active, or convert for an unpurchased level-999 package. Non-local
     * packages show download and hide delete.
     */
    private void updateButtons() {
        String buttonText;
        if (isLocal) {
            if (SkinStoreUtil.isCurrentTheme(packageItem.getPackageName())) {
                deleteButton.setVisibility(View.GONE);
                buttonText = getString(ResourceIds.StringRes.onuse);

            } else {
                // Delete is made visible except for the default skin type and the name held in
                // AppPrefs.searchFilterName; this branch never hides it, so otherwise it keeps its
                // earlier visibility.
                if (!TextUtils.equals(packageItem.getPackageName(), AppPrefs.defaultSkinType)
                        && !TextUtils.equals(packageItem.getPackageName(), AppPrefs.searchFilterName)
                ) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                buttonText = getString(ResourceIds.StringRes.active);
                boolean needPay = packageItem.getMemberLevel() == 999
                        && !SkinStoreUtil.isThemePurchased(packageItem.getPackageName());

                if (needPay) {
                    buttonText = getString(ResourceIds.StringRes.convert);
                }
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            buttonText = getString(ResourceIds.StringRes.download);
        }
        downloadButton.setText(buttonText);

    }


    private void onConvertSuccess() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_hc_store_theme_detal);
        initSuper();
        readIntent();
        bindViews();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending single-theme load, and unregisters the receiver only if onResume
        // created it.
        if (themeLoader != null) {
            themeLoader.cancelLoad();
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps repeated resumes from registering a second receiver; registration
        // lasts until onDestroy, not until onPause.
        if (packageReceiver == null) {
            packageReceiver = new PackageStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The command and the package name arrive as the "cmd" and "packagename" extras of
            // this action.
            intentFilter.addAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
            AppUtils.registerReceiverCompat(this, packageReceiver, intentFilter);
        }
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
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onLoaded(String data, int total) {
        // Only the first parsed theme is used; if parsing yields nothing, packageItem stays as it
        // was, and loadPreviews returns early when it is null.
        List<SkinPackageInfo> parseList = SkinStoreUtil.parseThemes(data, SkinStoreUtil.THEME_LIST_KEY);
        if (parseList != null && parseList.size() > 0) {
            packageItem = parseList.get(0);
        }
        loadPreviews(packageItem);
        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIdsLoaded(List<Integer> ids) {

    }

    @Override
    public void onListLoaded(List<String> data) {

    }


    private class PackageStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int mType = intent.getIntExtra("cmd", 0);
            String mPackageName = intent.getStringExtra("packagename");

            // strip the "package:" prefix
            if (mPackageName.contains("package:")) {
                // Drops the first eight characters, the length of "package:", so "package:"
                // followed by a name leaves just the name.
                mPackageName = mPackageName.substring(8);
            }
            switch (mType) {
                // Command 51 is logged as added: a matching package becomes local and the buttons
                // switch to apply mode.
                case 51: {
                    AppLog.logDefault(TAG, "APP_ADDED" + mType);
                    if (!TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(mPackageName)
                            && TextUtils.equals(mPackageName, packageItem.getPackageName())) {
                        isLocal = true;
                        updateButtons();
                    }
                }
                break;
                // Command 52 is logged as removed: a matching package stops being local, the
                // buttons are relabelled and the screen closes.
                case 52: {
                    AppLog.logDefault(TAG, "APP_REMOVE" + mType);
                    if (!TextUtils.isEmpty(mPackageName) && TextUtils.equals(mPackageName, packageItem.getPackageName())) {
                        isLocal = false;
                        updateButtons();
                        finish();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
