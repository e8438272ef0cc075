/*
 * Shows a theme's two thumbnail images in a swipeable pager with a page indicator, and applies the
 * theme when the commit button is pressed. onCreate reads the intent extras (preview mode, theme
 * id, theme type, import mode, suffix), builds the two image URLs through ThemeManager or
 * BackupManager depending on the mode, and hands them to ThemePreviewAdapter. The commit handler
 * checks login and mounted storage, then either asks which part of the theme to apply or starts
 * ApplyThemeTask directly. The task downloads and applies off the main thread, then dismisses the
 * progress dialog and, on success, shows a toast.
 */
package com.velrodex.sms.onlinegallery;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.cloud.BackupManager;
import com.velrodex.sms.cloud.ThemeManager;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.localmedia.views.CircleIndicator;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import android.widget.ArrayAdapter;
import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemePreviewActivity extends SkinActivity {

    /**
     * Intent extra key for the preview mode; when it is absent, loadPreviewImages falls back to
     * MODE_LOCAL.
     */
    public static final String PREVIEW_MODE_KEY = "preview_mode_key";

    /**
     * MODE_LOCAL builds URLs and applies through ThemeManager, MODE_REMOTE through BackupManager;
     * any other value leaves the pager without pages and makes ApplyThemeTask call neither, yet it
     * still returns SUCCESS_RESULT.
     */
    public static final int MODE_LOCAL = 1;
    public static final int MODE_REMOTE = 2;

    private ViewPager previewPager;
    private CircleIndicator pageIndicator;
    private Button commitButton;

    private int previewMode;
    private String themeId;
    private String themeType;
    private List<String> previewUrls;
    private ThemePreviewAdapter previewAdapter;

    private ProgressDialog2 progressDialog;
    /**
     * Read from the import_mode extra; 1 or 2 skips the part chooser and is passed straight
     * through as the part, while anything else (default 0) falls back to the themeType check.
     */
    private int importMode = 0;
    /**
     * Replaced in initViews by the suffix extra, which may be null; ApplyThemeTask treats null and
     * empty alike through TextUtils.isEmpty.
     */
    private String suffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_themes_preview);
        // initViews must run before loadPreviewImages, because loadPreviewImages sets the adapter
        // on the pager and indicator that initViews looks up.
        initSuper();
        initViews();
        loadPreviewImages();
        initTitle();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int index) {
        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    private void initViews() {
        previewPager = findViewById(ResourceIds.IdRes.themes_preview_vpg);
        pageIndicator = findViewById(ResourceIds.IdRes.themes_circleindicator);
        commitButton = findViewById(ResourceIds.IdRes.themes_commit_btn);
        suffix = getIntent().getStringExtra("suffix");
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each gate shows a dialog and returns without applying: first the login check,
                // then the mounted external storage check.
                if (!hcautz.getInstance().isLogined(getApplicationContext())) {
                    AppUtils.showSimpleDialog(ThemePreviewActivity.this
                            , getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title)
                            , getApplicationContext().getString(ResourceIds.StringRes.permission_refresh_dialog_message));
                    return;
                }
                if (!AppUtils.isExternalStorageMounted()) {
                    AppUtils.showSimpleDialog(ThemePreviewActivity.this
                            , getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title)
                            , getApplicationContext().getString(ResourceIds.StringRes.no_storage));
                    return;
                }
                // Import modes 1 and 2 apply that part at once; otherwise a theme type of "0"
                // opens the part chooser, and any other type, including null, applies part 0
                // through the no-argument constructor.
                if (importMode == 1 ||
                        importMode == 2) {
                    showProgress(getString(ResourceIds.StringRes.apply_theme_title));
                    new ApplyThemeTask(importMode).execute((Void) null);
                } else {
                    if ("0".equals(themeType)) {
                        showPartDialog();
                    } else {
                        showProgress(getString(ResourceIds.StringRes.apply_theme_title));
                        new ApplyThemeTask().execute((Void) null);
                    }
                }
            }
        });
    }

    /**
     * Runs the download-and-apply call on a background thread; any exception is printed and
     * becomes ERROR_RESULT, which still closes the progress dialog but shows no toast.
     */
    private class ApplyThemeTask extends AsyncTask<Void, Integer, Integer> {

        private int ERROR_RESULT = 1;
        private int SUCCESS_RESULT = 5;

        /**
         * Part index handed to the download calls: 0 from the no-argument constructor, the chosen
         * row index 0 to 2 from the part dialog, or 1 or 2 from the import mode.
         */
        private int part;

        public ApplyThemeTask() {
            part = 0;
        }

        public ApplyThemeTask(int part) {
            this.part = part;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                if (previewMode == MODE_REMOTE) {
                    BackupManager.downloadThemeFilesDefault(getApplicationContext(), themeId, part);
                } else if (previewMode == MODE_LOCAL) {
                    // Without a suffix the default ThemeManager call is used; with one, the suffix
                    // is passed along as an extra argument.
                    if (TextUtils.isEmpty(suffix))
                        ThemeManager.downloadAndApplyDefault(getApplicationContext(), themeId, part);
                    else
                        ThemeManager.downloadAndApply(getApplicationContext(), themeId, part, suffix);
                }
                return SUCCESS_RESULT;
            } catch (Exception e) {
                e.printStackTrace();
                return ERROR_RESULT;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Any exception from dismissing is swallowed, so execution still reaches the success
            // check and toast below.
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            ;
            if (result == SUCCESS_RESULT) {
                showAppliedToast();
            }
            super.onPostExecute(result);
        }
    }

    private void loadPreviewImages() {
        previewMode = getIntent().getIntExtra(PREVIEW_MODE_KEY, MODE_LOCAL);

        themeId = getIntent().getStringExtra("mtid");
        themeType = getIntent().getStringExtra("mttype");
        importMode = getIntent().getIntExtra("import_mode", 0);

        previewUrls = new ArrayList<String>();
        String thumUrl1 = null;
        String thumUrl2 = null;
        // Only the two thumbnail files are previewed, so whenever the pager gets an adapter it has
        // exactly two pages.
        if (previewMode == MODE_LOCAL) {
            thumUrl1 = ThemeManager.buildDetailUrl(themeId, "convlist_thumbnail.png");
            thumUrl2 = ThemeManager.buildDetailUrl(themeId, "conv_thumbnail.png");
        } else if (previewMode == MODE_REMOTE) {
            thumUrl1 = BackupManager.buildThemeFileUrl(themeId, "convlist_thumbnail.png");
            thumUrl2 = BackupManager.buildThemeFileUrl(themeId, "conv_thumbnail.png");
        }

        // If either URL is empty, including the null left by an unknown mode, the method returns
        // before creating an adapter, leaving the pager and indicator without pages.
        if (TextUtils.isEmpty(thumUrl1) || TextUtils.isEmpty(thumUrl2)) {
            return;
        }

        previewUrls.add(thumUrl1);
        previewUrls.add(thumUrl2);

        previewAdapter = new ThemePreviewAdapter(previewUrls);
        previewPager.setAdapter(previewAdapter);
        pageIndicator.setViewPager(previewPager);
    }

    private void initTitle() {
        updateTitle(getString(ResourceIds.StringRes.preview));
    }

    /**
     * Used for remote previews; it loads an ImageRequest wrapping the URL rather than the bare
     * string, sized to 216 x 364 density-independent units cast down to whole pixels, e.g. 324 x
     * 546 at density 1.5 or 432 x 728 at density 2.0. A placeholder shows while loading, a failure
     * image on error, and results are cached on disk.
     */
    private void loadImage(ImageView imageView, String url) {
        int width = (int) (216 * AppUtils.getDisplayDensity());
        int height = (int) (364 * AppUtils.getDisplayDensity());
        BaseRequestOptions<RequestOptions> requestOption = new RequestOptions();
        requestOption.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ResourceIds.DrawableRes2.ic_image_load).fitCenter().dontAnimate().override(width, height)
                .error(ResourceIds.DrawableRes2.ic_image_failure);
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.url = url;
        Glide.with(this).load(imageRequest).apply(requestOption).transition(new DrawableTransitionOptions().crossFade()).into(imageView);
    }

    /**
     * Each page is inflated and attached in instantiateItem and removed in destroyItem; the
     * inflated view itself is the page key, which isViewFromObject compares by identity.
     */
    class ThemePreviewAdapter extends PagerAdapter {

        private List<String> urls;

        public ThemePreviewAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(ResourceIds.LayoutRes2.themes_preview_item, null);
            ImageView previewImageView = view.findViewById(ResourceIds.IdRes.themes_preview_iv);

            int width = (int) (216 * AppUtils.getDisplayDensity());
            int height = (int) (364 * AppUtils.getDisplayDensity());
            // Both modes use the same pixel size and placeholder and error images, but local
            // previews load the plain URL string here while remote ones go through loadImage; the
            // URL comes from the activity's previewUrls, the same list given to the constructor.
            if (previewMode == MODE_LOCAL) {
                BaseRequestOptions<RequestOptions> requestOption = new RequestOptions();
                requestOption.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter().override(width, height).placeholder(ResourceIds.DrawableRes2.ic_image_load)
                        .error(ResourceIds.DrawableRes2.ic_image_failure);
                Glide.with(container.getContext()).load(previewUrls.get(position)).apply(requestOption).into(previewImageView);
            } else if (previewMode == MODE_REMOTE) {
                loadImage(previewImageView, previewUrls.get(position));
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The tapped row index (0, 1 or 2, in the order of items) becomes the part passed to
     * ApplyThemeTask.
     */
    private void showPartDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String[] items = new String[]{
                getString(ResourceIds.StringRes.theme_part_select_both),
                getString(ResourceIds.StringRes.conversation_list_setting_title),
                getString(ResourceIds.StringRes.bubble_setting_title)
        };

        ArrayAdapter arrayAdapterCompat = new ArrayAdapter(ctw, android.R.layout.simple_list_item_1, items);
        ThemedAlertDialog.Builder itemsDialog = ThemedAlertDialog.Builder.createAdaptive(ctw);
        itemsDialog.setTitleRes(ResourceIds.StringRes.theme_part_select_title);
        itemsDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                dialogInterface.dismiss();
                showProgress(getApplicationContext().getString(ResourceIds.StringRes.apply_theme_title));
                new ApplyThemeTask(index).execute((Void) null);

            }
        });

        itemsDialog.show2();
    }

    private void showAppliedToast() {
        Toast.makeText(this, ResourceIds.StringRes.theme_applied_toast_message, Toast.LENGTH_LONG).show();
    }

    private void showProgress(String message) {
        // Each call creates a new dialog and overwrites progressDialog, so onPostExecute dismisses
        // only the most recent one.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
