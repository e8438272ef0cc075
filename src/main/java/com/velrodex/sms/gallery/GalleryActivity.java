/*
 * Shows one or more images full screen in a swipeable pager, with the image source and the
 * available actions chosen by the "Type" intent extra. The sources are a path list, a MediaStore
 * query, the gallery_table cursor, a single MMS part URI, a download link or a slideshow list.
 * onCreate builds the views, then initData loads the source into PreviewAdapter, then initPager
 * (or SlideshowLoadTask, once every file is cached) wires paging and taps. Pages report through
 * onPageReady into readyMap, and updateForPosition enables buttons and menu items only while the
 * current page is ready. Picker modes return their choice through setResult, while LocalSaveTask,
 * FavoriteTask and SlideshowLoadTask do download, upload, database and Glide work off the UI
 * thread and clear their own fields when they finish.
 */
package com.velrodex.sms.gallery;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.attachmentui.PreviewAdapter;
import com.velrodex.sms.audiomsg.AlphaImageView;
import com.velrodex.sms.audiomsg.PageIndicator;
import com.velrodex.sms.background2.DownloadService2;
import com.velrodex.sms.backup.GalleryFragment;
import com.velrodex.sms.backup2.GalleryDbHelper;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.cloud.CloudFile;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.FileUtils;
import com.velrodex.sms.emoji6.StorageUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.pager.PreviewViewPager;
import com.velrodex.sms.photo.PhotoView;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GalleryActivity extends ToolbarActivity2 implements View.OnClickListener, PreviewAdapter.Host {

    private static final String LOG_TAG = "GalleryActivity";
    /**
     * Request code for CropActivity, launched by the crop button; onActivityResult only acts on
     * results carrying this code.
     */
    private static final int REQUEST_CODE_SHARE = 6;
    private CheckBox originalCheckBox;
    private TextView picSizeText;
    private RelativeLayout bottomLayout;

    /*
     * ui
     */
    private View confirmButtonView;
    private TextView confirmButton;
    private ProgressBar progressBar;
    private PreviewViewPager previewPager;
    private AlphaImageView localSaveButton;

    /*
     * params
     */
    private boolean compression;
    /**
     * Snapshot of the intent's compression value; in main-activity mode, a difference between this
     * and compression is what switches the confirm text and makes confirm return a selection.
     */
    private boolean defaultCompression;
    /**
     * Total degrees applied to the page at rotatedPosition. rotateImage resets it to 0 when it
     * reaches 360, and onPageSelected passes -rotation back so the total returns to 0.
     */
    private int rotation = 0;
    private int rotatedPosition = 0;
    private boolean rotated = false;
    /**
     * Page whose original box was ticked, or -1 for none; it is reported to the caller as
     * "checkPos" and restored from it in cursor modes.
     */
    private int checkedPosition = -1;
    /**
     * When false, updateCheckState never shows the original box or size text; only collection mode
     * reads it, from "show_artwork".
     */
    private boolean showArtwork = true;
    private boolean favorited = false;
    /**
     * Positions whose image has finished loading, filled by onPageReady; a position never reported
     * reads as false, which keeps its buttons disabled.
     */
    public SparseBooleanArray readyMap;
    private ArrayList<String> pathList;
    /**
     * Value of the "Type" extra, compared against the TYPE_ constants throughout; equals is called
     * on it directly, so the extra must be present.
     */
    public String type;
    /**
     * From "from_key", defaulting to MyStoreActivity.STATE_COUNT; in collection mode 0 means hand
     * the image to another app, and STATE_COUNT means return it as the selection.
     */
    private int fromKey;
    /**
     * Once true, the bottom bar is never shown again: showBottomBars checks it and
     * updateButtonsForGif returns early.
     */
    boolean hidden = false;
    /**
     * Readiness of the current page, copied from readyMap by updateForPosition and used by
     * updateMenuState for the three MMS menu items.
     */
    boolean clickable = false;
    /**
     * Link extra in MMS plus mode; the download action uses it as the saved file's base name.
     */
    public String linkUrl;

    private PageIndicator circleIndicator;
    /**
     * Slideshow files cached by Glide, in the same order as pathList, so loadFileForPosition can
     * index both with one position.
     */
    private ArrayList<File> fileList;

    /* cursor params */
    private Cursor cursor;
    /**
     * Page count used in the "n/count" title; set from the list size or the cursor count in
     * initData.
     */
    private int count;

    private LocalSaveTask localSaveTask;
    private SlideshowLoadTask slideshowTask;
    private PreviewAdapter previewAdapter;
    private FavoriteTask favoriteTask;
    private FrameLayout collapseContainer;

    ProgressDialog2 progressDialog;

    public static final String TYPE_MAIN_ACTIVITY = "mainActivity";
    public static final String TYPE_CAMERA_RESULT = "cameraresult";
    public static final String TYPE_QUICK_COMPOSE = "hcquickcompose";
    public static final String TYPE_NORMAL = "nomalAhoto";
    public static final String TYPE_COLLECTION = "collectionAhoto";
    public static final String TYPE_MMS = "mms";
    public static final String TYPE_MMS_PLUS = "mmsplus";
    public static final String TYPE_SLIDESHOW = "slideshow";
    /**
     * Holds the same string as TYPE_SLIDESHOW, so a caller using either constant lands in
     * slideshow mode.
     */
    public static final String TYPE_SLIDESHOW_COPY = "slideshow";
    /**
     * Intent key of the picture list in slideshow mode.
     */
    public static final String EXTRA_MMS_PICTURES = "mmspicures";

    /**
     * Content URI of the shown MMS part in MMS and slideshow modes; forwarding, favoriting and
     * saving all start from it.
     */
    private String currentUri;
    private int currentPosition = 0;

    private AlphaImageView shearButton;

    private AlphaImageView rotateButton;

    /**
     * SHA-1 of the current file from loadFileHash; isHashExist and FavoriteTask's delete look up
     * gallery_table rows by it.
     */
    private String currentHash;

    /**
     * Local path or file URI of the current image; hashing, MMS plus forwarding and the favorite
     * upload read it.
     */
    private String currentPath;
    private File currentFile;

    /**
     * Registered only in MMS plus mode while the link is not yet local; on a broadcast with
     * update_type 1 and a non-empty file path it shows the downloaded file.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUpdated = (intent.getIntExtra("update_type", 0) == 1);
            if (isUpdated) {
                refreshAfterUpdate();
                String fielPath = intent.getStringExtra("update_filePath");
                boolean isAvad = (fielPath != null && fielPath.length() > 0 ? true : false);
                if (isAvad) {
                    currentPath = "file://" + fielPath;
                    previewAdapter.setSinglePath(currentPath);
                    // Setting the adapter again makes the pager rebuild its page with the new
                    // single path.
                    previewPager.setAdapter(previewAdapter);

                }
            }
        }
    };

    @Override
    public void modeChangeAfter() {

    }

    public void refreshAfterUpdate() {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {

        // MMS-style modes get three icon actions (forward, favorite, download); every other mode
        // gets the confirm action view instead.
        if (type.equals(TYPE_MMS_PLUS) || type.equals(TYPE_MMS) || type.equals(TYPE_SLIDESHOW)) {
            this.getMenuInflater().inflate(R.menu.common_menu_3, menu);
            menu.findItem(R.id.com_menu1).setIcon(ContextCompat.getDrawable(this, R.drawable.nav_forward));
            menu.findItem(R.id.com_menu2).setIcon(ContextCompat.getDrawable(this, R.drawable.nav_collect_normal));
            menu.findItem(R.id.com_menu3).setIcon(ContextCompat.getDrawable(this, R.drawable.nav_download));
            // favorited may already have been set by updateForPosition before the menu existed, so
            // the icon is chosen from it here as well.
            if (favorited) {
                menu.findItem(R.id.com_menu2)
                        .setIcon(R.drawable.nav_collect_selected);
            } else {
                menu.findItem(R.id.com_menu2)
                        .setIcon(R.drawable.nav_collect_normal);
            }
            // Items start disabled here unless the current page is already ready, because
            // updateMenuState copies clickable.
            updateMenuState();
        } else {
            this.getMenuInflater().inflate(R.menu.common_menu, menu);
            menu.findItem(R.id.menu1).setTitle(getString(R.string.main_confirm));
            // confirmButtonView was inflated in initViews; using it as the action view routes taps
            // to the listener set on confirmButton below.
            menu.findItem(R.id.menu1).setActionView(confirmButtonView);
            menu.findItem(R.id.menu2).setVisible(false);
            if (type.equals(TYPE_QUICK_COMPOSE)) {
                menu.findItem(R.id.menu1).setVisible(false);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (type.equals(TYPE_MAIN_ACTIVITY)) {

                        // A selection is returned only if the image was rotated or the original
                        // box differs from its default; otherwise the caller gets code 100 and
                        // "changeview" with no paths.
                        if (rotated || defaultCompression != compression) {
                            confirmSelection(null);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("code", 100);
                            intent.putExtra("changeview", "changeview");
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    } else if (type.equals(TYPE_CAMERA_RESULT)) {
                        confirmSelection(null);
                    } else if (type.equals(TYPE_NORMAL)) {
                        confirmSelection(null);

                    } else if (type.equals(TYPE_COLLECTION)) {

                        // Collection images live in the cache under the name built by
                        // currentFilePath; that call also moves the cursor to the current item, so
                        // the cursor read below reads its normal_path column.
                        String picpath = currentFilePath(true);
                        String linkUrl = cursor.getString(0);
                        File picFile = new File(picpath);
                        if (picFile.exists()) {
                            AppLog.logDefault("ferro", "picpath exit");
                            // The two fromKey checks are independent; any other value does nothing
                            // when the file is cached.
                            if (fromKey == MyStoreActivity.STATE_COUNT) {
                                confirmSelection(picpath);
                            }
                            if (fromKey == 0) {
                                viewImageExternally(picpath);
                            }

                        } else {
                            AppLog.logDefault("ferro", "picpath not exit,do load task");
                            if (localSaveTask != null) {
                                localSaveTask.cancel(true);
                                localSaveTask = null;
                            }
                            // When the image is not cached, it is downloaded first;
                            // LocalSaveTask's onPostExecute then makes the same fromKey choice
                            // with the downloaded path.
                            localSaveTask = new LocalSaveTask();
                            localSaveTask.execute(picpath, linkUrl, LocalSaveTask.NORMAL_SAVE);
                        }

                    }
                }
            });
        }

        return menu;

    }

    /**
     * True when MediaContentChecker finds the file size within the limit passed as 5000; such
     * files get no original-size option and are always returned uncompressed.
     */
    private boolean isNormalMms(String filePath) {
        long fileSize = AppUtils.getFileLength(Uri.parse(filePath).getPath());
        return !MediaContentChecker.isSizeExceeded(5000, fileSize);

    }

    /**
     * For small files, hides the box and size text and unticks the box. Otherwise the box is
     * ticked only on checkedPosition, and only while compression is off; for example, with
     * checkedPosition 2 and compression false, page 2 shows ticked and page 3 unticked.
     */
    private void updateCheckState(int position) {
        if (isNormalMms(pathAt(position))) {
            originalCheckBox.setChecked(false);
            originalCheckBox.setVisibility(View.GONE);
            picSizeText.setVisibility(View.GONE);
            return;
        }
        if (showArtwork) {
            originalCheckBox.setVisibility(View.VISIBLE);
            picSizeText.setVisibility(View.VISIBLE);

            if (position == checkedPosition) {
                originalCheckBox.setChecked(!compression);
            } else {
                originalCheckBox.setChecked(false);
            }
            // The size text is left unchanged in collection mode. Elsewhere the size comes from
            // the local file, and File.length gives 0 for a missing file.
            if (!type.equals(TYPE_COLLECTION)) {
                String picPath = pathAt(position);
                Uri uri = Uri.parse(picPath);
                String path = uri.getPath();
                java.io.File f = new java.io.File(uri.getPath());
                long picLength = f.length();
                String length = AppUtils.formatFileSize(picLength);
                picSizeText.setText(getResources().getString(R.string.photo_original) + "(" + length + ")");
            }
        }
    }

    /**
     * Shown when a favorite upload returns -3; with isCanUpgrade it adds a button that opens the
     * member screen, and the positive button only closes the dialog.
     */
    private void showSpaceFullDialog(boolean isCanUpgrade) {
        ThemedAlertDialog.Builder singleFileFailDialog = ThemedAlertDialog.Builder.createAdaptive(this);
        singleFileFailDialog.setTitleRes(R.string.retry_dialog_title);
        singleFileFailDialog.setMessageRes(R.string.space_full_message);
        singleFileFailDialog.positiveButtonRes(
                R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (isCanUpgrade) {
            singleFileFailDialog.negativeButtonRes(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HcGoogleBillingUtil.openMemberActivity(GalleryActivity.this);
                }
            });
        }
        singleFileFailDialog.show2();
    }

    /**
     * Each call makes a new dialog and replaces the reference, so dismissProgressDialog only
     * reaches the latest one. Cancelling with back stops pending save and favorite tasks, but not
     * the slideshow load.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog2(GalleryActivity.this);
        progressDialog.setMessage(getString(R.string.progress_waiting_title));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                if (localSaveTask != null) {
                    localSaveTask.cancel(true);
                    localSaveTask = null;
                }
                if (favoriteTask != null) {
                    favoriteTask.cancel(true);
                    favoriteTask = null;
                }
            }
        });

        progressDialog.show();
    }

    public void onNoImageDownload() {
    }

    /**
     * Skips the request when DownloadService2 already has the path queued. The optional
     * imageDownload marker is forwarded as an extra, and completion comes back through
     * updateReceiver.
     */
    private void startMmsDownload(String path, String imageDownload) {
        if (imageDownload == null) {
            onNoImageDownload();
        }
        if (DownloadService2.isQueued(path)) {
            return;
        }

        Intent intent = new Intent(this, DownloadService2.class);
        intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
        intent.putExtra("download_url", path);
        if (imageDownload != null) {
            intent.putExtra("imageDownload", imageDownload);
        }

        BackgroundKeepServiceManager.startService(this, intent);

    }

    @Override
    protected void backOnEditMode() {
        handleBack();
    }

    /**
     * Builds the result for each mode. Collection returns RESULT_CANCELED and normal mode returns
     * RESULT_OK, both with iscomfirm false plus the current checkPos and compression, so the
     * caller can keep the user's choices.
     */
    private void handleBack() {
        if (type.equals(TYPE_MAIN_ACTIVITY) || type.equals(TYPE_CAMERA_RESULT) || type.equals(TYPE_SLIDESHOW)) {
            finish();
        } else if (type.equals(TYPE_COLLECTION)) {
            Intent intent = new Intent();
            intent.putExtra("iscomfirm", false);
            intent.putExtra("checkPos", checkedPosition);
            intent.putExtra("compression", compression);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (type.equals(TYPE_NORMAL)) {
            Intent intent = new Intent();
            intent.putExtra("iscomfirm", false);
            intent.putExtra("checkPos", checkedPosition);
            intent.putExtra("compression", compression);
            setResult(RESULT_OK, intent);
            finish();
        } else if (type.equals(TYPE_MMS_PLUS) || type.equals(TYPE_MMS)) {
            finish();
        }

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    /**
     * Returns at once when there is no list; otherwise it waits for Glide's cached file for the
     * given position and then refreshes the current page's state.
     */
    private void loadImageFile(int position) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        Uri imgUri = Uri.parse(pathList.get(position));
        try {
            // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, and get() blocks
            // until the file is available or loading fails.
            currentFile = Glide.with(this).asFile().load(imgUri).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            currentPath = currentFile.getPath();
            updateForPosition(previewPager.getCurrentItem());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses picPath when given, else the current page's path. Small files always report compression
     * false; larger ones report the inverse of the original box, and "Original" carries the box
     * state.
     */
    private void confirmSelection(String picPath) {
        ArrayList<String> selection = new ArrayList<String>();

        String path = TextUtils.isEmpty(picPath) ? pathAt(previewPager.getCurrentItem()) : picPath;
        Intent intent = new Intent();
        intent.putExtra("iscomfirm", true);

        if (rotated) {
            // Relies on each page view having an id equal to its position. A rotated page is saved
            // as a new JPEG named by the current millisecond time and returned under "path", while
            // the source stays under "paths".
            ImageView imageView = (PhotoView) previewPager.findViewById(previewPager.getCurrentItem());
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                // Returning without setResult or finish leaves the screen open when the page has
                // no image yet.
                return;
            }

            Bitmap bm = AppUtils.drawableToBitmap(drawable);
            String fileName = System.currentTimeMillis() + "";
            String newPath = FileUtils.saveBitmapAsJpeg(bm, fileName);
            bm.recycle();


            if (newPath != null) {
                ArrayList<String> newPaths = new ArrayList<String>();
                newPaths.add(newPath);
                intent.putStringArrayListExtra("path", newPaths);
            }

        }

        selection.add(path);

        boolean isNormalMms = isNormalMms(path);
        intent.putExtra("isnomalmms", isNormalMms);
        if (isNormalMms) {
            intent.putExtra("compression", false);
        } else {
            intent.putExtra("compression", !originalCheckBox
                    .isChecked());
        }
        intent.putExtra("Original", originalCheckBox
                .isChecked());
        intent.putStringArrayListExtra("paths", selection);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the cache name as account name, "-", row _id, "-", save_file_name; for example
     * account "a", id 7 and "x.jpg" give "a-7-x.jpg", prefixed with the cache path when hasPrefix
     * is true. Returns null without a cursor or when the pager position has no row.
     */
    private String currentFilePath(boolean hasPrefix) {
        String path = "";
        if (cursor == null) {
            return null;
        }
        Cursor imgCursor = cursor;
        if (imgCursor.moveToPosition(previewPager.getCurrentItem())) {
            String name = imgCursor.getString(imgCursor
                    .getColumnIndex("save_file_name"));
            String id = imgCursor.getString(imgCursor
                    .getColumnIndex("_id"));
            name = AppPrefs.getAccountName2(MmsApp.getAppContext()) + "-" + id + "-" + name;
            path = hasPrefix ? (StorageUtils.getCachePath() + name) : name;
        } else {
            return null;
        }

        return path;
    }

    /**
     * Names the copy from the part's content location, else its content id, else its name, keeping
     * only the last path segment. "photos/cat.jpg" yields "cat.jpg"; "cat" with type image/png
     * yields "cat.png". Only file-backed input streams are copied; any other stream leaves file
     * null, so the result is null.
     */
    private String copyMmsPart(PduPart part,
                               String destPath, boolean scanMedia) {
        InputStream is = null;
        OutputStream os = null;
        File file = null;
        try {
            ContentResolver cr = getApplication().getContentResolver();
            Uri uri = part.getDataUri();
            //source uri
            is = cr
                    .openInputStream(uri);
            if (is instanceof FileInputStream) {
                FileInputStream fis = (FileInputStream) is;
                byte[] loc = part.getContentLocation();
                if (loc == null) {
                    loc = part.getContentId();
                }
                if (loc == null) {
                    loc = part.getName();
                }

                StringBuilder filenameBuilder = new StringBuilder(new String(
                        loc));
                String filename = lastPathSegment(filenameBuilder.toString());
                int index;
                String type = null;
                //determines the extension of this file
                if ((index = filename.indexOf(".")) == -1) {
                    type = new String(part.getContentType());
                    type = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(type);
                } else {
                    type = filename
                            .substring(index + 1, filename.length());
                    filename = filename
                            .substring(0, index);
                }
                file = new File(destPath + filename + "." + type);
                File partfile = file.getParentFile();
                if (!partfile.exists()) {
                    if (!partfile.mkdirs()) {
                        AppLog.logEverywhere(LOG_TAG,
                                "[MMS] copyPart: mkdirs for "
                                        + partfile
                                        .getPath()
                                        + " failed!");
                        return null;
                    }
                }
                //output stream
                os = new FileOutputStream(file);
                //read the content
                byte[] buffer = new byte[8196];
                // Copies in 8196-byte chunks until read reports -1 at end of stream.
                int len = fis.read(buffer, 0, buffer.length);
                while (len != -1) {
                    os.write(buffer, 0, len);
                    len = fis.read(buffer, 0, buffer.length);
                }
                if (scanMedia) {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(file)));
                }
            }
        } catch (IOException e) {
            AppLog.logInfoError(LOG_TAG,
                    "IOException caught while opening or reading stream", e);
            return null;
        } finally {
            // A return inside finally overrides the earlier result, so a failed close yields null
            // even after a complete copy.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logInfoError(LOG_TAG,
                            "IOException caught while closing stream", e);
                    return null;
                }
            }

            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    AppLog.logInfoError(LOG_TAG,
                            "IOException caught while closing stream", e);
                    return null;
                }
            }

        }

        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Copy the data behind the uri to filepath.
     * Returns the absolute path of the copy, or null if it failed.
     */
    private String copyUriToFile(Uri uri, String filepath,
                                 boolean scanMedia) {
        InputStream is = null;
        OutputStream os = null;
        File file = null;
        try {
            ContentResolver cr = getApplication().getContentResolver();
            //source uri
            is = cr
                    .openInputStream(uri);
            // As in copyMmsPart, only a FileInputStream is copied; any other stream kind falls
            // through and returns null.
            if (is instanceof FileInputStream) {
                FileInputStream fis = (FileInputStream) is;

                file = new File(filepath);
                File partfile = file.getParentFile();
                if (!partfile.exists()) {
                    // A failed mkdirs returns null before any output file is opened.
                    if (!partfile.mkdirs()) {
                        AppLog.logEverywhere(LOG_TAG,
                                "[MMS] copyPart: mkdirs for "
                                        + partfile
                                        .getPath()
                                        + " failed!");
                        return null;
                    }
                }
                //output stream
                os = new FileOutputStream(file);
                //read the content
                byte[] buffer = new byte[8000];
                int len = fis.read(buffer);
                while (len != -1) {
                    os.write(buffer, 0, len);
                    len = fis.read(buffer);
                }
                if (scanMedia) {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(file)));
                }
            }
        } catch (IOException e) {
            AppLog.logInfoError(LOG_TAG,
                    "IOException caught while opening or reading stream", e);
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logInfoError(LOG_TAG,
                            "IOException caught while closing stream", e);
                    return null;
                }
            }

            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    AppLog.logInfoError(LOG_TAG,
                            "IOException caught while closing stream", e);
                    return null;
                }
            }

        }

        return file != null ? file.getAbsolutePath() : null;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the text after the last slash or backslash: "a/b\\c.png" becomes "c.png", a name
     * without separators is returned whole, and null stays null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * Reached only from the save button, which is visible only in collection mode. A cached image
     * is copied to the download directory and scanned. Otherwise LocalSaveTask downloads it in
     * LOCAL_SAVE mode and copies it afterwards. A thrown exception becomes a failure toast in
     * onClick.
     */
    private void saveLocally() throws Exception {
        String picpath = currentFilePath(true);
        String linkUrl = cursor.getString(0);
        File picFile = new File(picpath);
        String savePath = MmsPlusLinkUtils.getImageDownloadDir()
                + picFile.getName();
        if (picFile.exists()) {
            AppLog.logDefault("ferro", "picpath exit");

            File saveFile = new File(savePath);
            File dir = saveFile.getParentFile();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Exception exception = new Exception("file mkdirs fail,when do doLocalSave()");
                    AppLog.logDefault("ferro", exception.getMessage() + "");
                    throw exception;
                }
            }
            AppUtils.copyFile(picpath, savePath);
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(saveFile)));
            Toast.makeText(this, R.string.copy_to_sdcard_success, Toast.LENGTH_SHORT).show();
        } else {
            AppLog.logDefault("ferro", "picpath not exit,do load task");
            if (localSaveTask != null) {
                localSaveTask.cancel(true);
                localSaveTask = null;
            }
            localSaveTask = new LocalSaveTask();
            localSaveTask.execute(picpath, linkUrl, LocalSaveTask.LOCAL_SAVE, savePath);
        }
    }

    private void updateButtonsForGif(String file) {
        if (hidden) {
            return;
        }

        if (file.startsWith("content://")) {
            // Resolve the file name through the content provider.
            file = getPathFromUri(Uri.parse(file));
        }
        if (file != null && file.toLowerCase().endsWith(".gif")) {
            if (originalCheckBox.getVisibility() == View.VISIBLE) {
                if (collapseContainer.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                if (rotateButton.getVisibility() == View.VISIBLE) {
                    rotateButton.setVisibility(View.GONE);
                }
                if (shearButton.getVisibility() == View.VISIBLE) {
                    shearButton.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
                if (!hidden) {
                    hidden = true;
                }

            }

        } else {
            if (!hidden && originalCheckBox.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (rotateButton.getVisibility() == View.GONE) {
                rotateButton.setVisibility(View.VISIBLE);
            }
            if (shearButton.getVisibility() == View.GONE) {
                shearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens CropActivity on the current image. In collection mode it passes the cached file as
        // a file URI and fromKey as "comfirmtitle". The result arrives in onActivityResult.
        if (id == R.id.gallery_shear) {
            Intent shareIntent = new Intent(this, CropActivity.class);
            if (type.equals(TYPE_COLLECTION)) {
                shareIntent.putExtra("sharePath", "file://" + currentFilePath(true));
                shareIntent.putExtra("comfirmtitle", fromKey);
            } else {
                shareIntent.putExtra("sharePath", pathAt(previewPager.getCurrentItem()));

            }


            startActivityForResult(shareIntent, REQUEST_CODE_SHARE);
        } else if (id == R.id.gallery_rotation) {
            // Each tap turns the current page by a further 90 degrees.
            rotateImage(previewPager.getCurrentItem(), 90);
        } else if (id == R.id.local_save) {
            try {
                saveLocally();
            } catch (Exception e) {
                Toast.makeText(this, R.string.copy_to_sdcard_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds the file scheme when missing, hands the URI to ActivityLauncher as image/jpeg whatever
     * the file's real type, then closes this screen.
     */
    private void viewImageExternally(String filepath) {
        Uri imageuri;
        if (filepath.contains("file://")) {
            imageuri = Uri.parse(filepath);
        } else {
            imageuri = Uri.parse("file://" + filepath);
        }
        String mimeType = "image/jpeg";
        ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
        activityLauncher.shareMediaFile(this, imageuri, mimeType);
        finish();
    }

    private String pathAt(int position) {
        if (type.equals(TYPE_MAIN_ACTIVITY) || type.equals(TYPE_CAMERA_RESULT) || type.equals(TYPE_SLIDESHOW)
                || type.equals(TYPE_QUICK_COMPOSE)) {
            return pathList.get(position);
        }
        cursor.moveToPosition(position);
        return "file://" + cursor.getString(0);
    }

    /**
     * Copies the Glide-cached current file into the MMS cache directory, under the name the
     * provider gives for currentUri. Returns that path, or null when there is no file or the copy
     * throws; the favorite add later deletes the copy because it passes "true" as deleteSource.
     */
    private String prepareShareFile() {
        if (currentFile != null) {
            try {
                Uri uri = Uri.parse(currentUri);
                String picName = lastPathSegment(getPathFromUri(uri));
                AppUtils.copyFile(currentFile.getAbsolutePath(), MmsPlusLinkUtils.getMmsCacheDir()
                        + picName);
                return MmsPlusLinkUtils.getMmsCacheDir() + picName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * On failure currentHash keeps its previous value, so the favorite check may use the previous
     * file's hash.
     */
    private void loadFileHash(String path) {
        try {
            currentHash = PrivacyUtil.getFileSha1(new File(path), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal mode queries external MediaStore images of five MIME types, newest DATE_TAKEN first.
     * A folder is escaped and given a trailing % for a prefix match; for example "/sdcard/DCIM/"
     * gives _data like '/sdcard/DCIM/%'. Collection mode reads gallery_table newest first, and
     * other types return null.
     */
    private Cursor queryImages(String type, String path) {
        Cursor cursor = null;
        ContentResolver cr = getContentResolver();
        String where;
        Uri uri;
        String[] projection = {MediaStore.Images.Media.DATA};
        String[] selectionArgs = {"image/jpg", "image/jpeg", "image/png", "image/gif", "image/vnd.wap.wbmp"};
        switch (type) {
            case TYPE_NORMAL:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String mimeType = MediaStore.Images.Media.MIME_TYPE;

                where = mimeType + "=? or " + mimeType + "=? or " + mimeType + "=? or " + mimeType + "=? or " + mimeType + "=?";
                if (path != null) {
                    path = path + "%";
                    String sqlPath = DatabaseUtils.sqlEscapeString(path);
                    where = "_data like " + sqlPath + " and (" + where + ")";
                }
                try {
                    cursor = cr.query(uri, projection, where, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " desc");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_COLLECTION:
                cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).queryRows("gallery_table", new String[]{"normal_path", "_id", "save_file_name"}, null
                        , null, "date desc");

                break;
        }
        return cursor;
    }

    /**
     * Needs the views from initViews, because each mode sets adapters, visibility and titles
     * directly. List modes index their first element, so they expect a non-empty pathlist.
     */
    private void initData() {
        readyMap = new SparseBooleanArray();
        Intent in = getIntent();
        fromKey = in.getIntExtra("from_key", MyStoreActivity.STATE_COUNT);
        type = in.getStringExtra("Type");
        currentPosition = in.getIntExtra("selection", 0);
        compression = in.getBooleanExtra("compression", true);
        // Kept so the main-activity flow can tell whether the user changed the original box.
        defaultCompression = compression;
        previewAdapter = new PreviewAdapter(type, this);
        if (type.equals(TYPE_MAIN_ACTIVITY) || type.equals(TYPE_CAMERA_RESULT)) {
            pathList = (ArrayList<String>) in.getSerializableExtra("pathlist");

            if (!type.equals(TYPE_MAIN_ACTIVITY)) {
                if (pathList != null && pathList.size() > 0) {
                    AppLog.logMessage("", "lists size:" + pathList.size());
                    AppLog.logMessage("", "path:" + pathList.get(0));
                } else {
                    AppLog.logMessage("", "lists is null");
                }
            }
            // List modes start with the first image counted as checked, so its box reflects
            // compression.
            checkedPosition = 0;
            updateTitle(getString(R.string.pref_prepare_look_title));
            updateCheckState(0);
            previewAdapter.setPaths(pathList);
            previewPager.setAdapter(previewAdapter);
            count = pathList.size();
            updateButtonsForGif(pathList.get(0));

        } else if (type.equals(TYPE_COLLECTION)) {

            String folder = in.getStringExtra("folderPath");
            checkedPosition = in.getIntExtra("checkPos", -1);
            showArtwork = in.getBooleanExtra("show_artwork", true);
            // The collection cursor feeds both the adapter and pathAt or currentFilePath, and
            // onDestroy closes it.
            cursor = queryImages(type, folder);
            previewAdapter.setCursor(cursor);
            previewPager.setAdapter(previewAdapter);
            count = cursor.getCount();
            updateTitle((currentPosition + 1) + "/" + count);

            updateCheckState(currentPosition);

        } else if (type.equals(TYPE_NORMAL)) {
            String folder = in.getStringExtra("folderPath");
            checkedPosition = in.getIntExtra("checkPos", -1);
            // A caller can hide the bottom bar for the whole session; updateButtonsForGif and
            // showBottomBars both honor the flag.
            hidden = in.getBooleanExtra("is_hid", false);
            if (hidden) {
                bottomLayout.setVisibility(View.GONE);
            }
            cursor = queryImages(type, folder);
            previewAdapter.setCursor(cursor);
            previewPager.setAdapter(previewAdapter);
            count = cursor.getCount();

            updateTitle((currentPosition + 1) + "/" + count);

            updateCheckState(currentPosition);
            updateButtonsForGif(pathAt(currentPosition));
        } else if (type.equals(TYPE_MMS_PLUS)) {
            bottomLayout.setVisibility(View.GONE);
            hidden = true;
            // A link that is already a file URI is shown at once. Otherwise a download is started,
            // and updateReceiver swaps in the file when the service broadcasts it.
            currentPath = in.getStringExtra("filepath_link");
            linkUrl = in.getStringExtra("link");
            updateTitle(getResources().getString(R.string.preview));
            if (currentPath.contains("file://")) {
                previewAdapter.setSinglePath(currentPath);
                previewPager.setAdapter(previewAdapter);

            } else {
                startMmsDownload(currentPath, null);
                AppUtils.registerReceiverCompat(this, updateReceiver, new IntentFilter(
                        "com.velrodex.tts.NOTIFICATION"));

            }

        } else if (type.equals(TYPE_MMS)) {
            bottomLayout.setVisibility(View.GONE);
            hidden = true;
            currentUri = in.getStringExtra("filepath");
            updateTitle(getResources().getString(R.string.preview));
            previewAdapter.setSinglePath(currentUri);
            previewPager.setAdapter(previewAdapter);
            // Glide's blocking get runs on a worker thread, and the hop back to the UI thread then
            // runs updateForPosition. That is what computes the hash and favorite state once
            // currentPath is known.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentFile = Glide.with(GalleryActivity.this).asFile().load(Uri.parse(currentUri)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        currentPath = currentFile.getPath();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateForPosition(previewPager.getCurrentItem());
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if (type.equals(TYPE_SLIDESHOW)) {
            // Filled by SlideshowLoadTask; pathList is indexed by the restored or intent position
            // before paging starts.
            fileList = new ArrayList<>();
            pathList = (ArrayList<String>) in.getSerializableExtra(EXTRA_MMS_PICTURES);
            currentUri = pathList.get(currentPosition);
            circleIndicator.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            hidden = true;
            updateTitle((currentPosition + 1) + "/" + pathList.size());
            previewAdapter.setPaths(pathList);
            previewPager.setAdapter(previewAdapter);
            circleIndicator.setViewPager(previewPager);

        } else if (type.equals(TYPE_QUICK_COMPOSE)) {
            bottomLayout.setVisibility(View.GONE);
            pathList = (ArrayList<String>) in.getSerializableExtra("pathlist");
            checkedPosition = 0;
            updateTitle(getString(R.string.pref_prepare_look_title));

            previewAdapter.setPaths(pathList);
            previewPager.setAdapter(previewAdapter);
            count = pathList.size();

        }


    }

    /**
     * Sets the confirm label per mode, for example "send" for collection with fromKey 0. MMS-style
     * modes hide the button, since they use icon actions.
     */
    private void updateConfirmText() {
        if (type.equals(TYPE_COLLECTION)) {
            if (fromKey == 0) {
                confirmButton.setText(R.string.send);
            } else {
                confirmButton.setText(R.string.main_confirm);
            }
        } else if (type.equals(TYPE_MAIN_ACTIVITY)) {
            confirmButton.setText(R.string.photo_album);
        } else if (type.equals(TYPE_NORMAL) || type.equals(TYPE_CAMERA_RESULT)) {
            confirmButton.setText(R.string.main_confirm);
        } else if (type.equals(TYPE_MMS_PLUS) || type.equals(TYPE_MMS) || type.equals(TYPE_SLIDESHOW)) {
            confirmButton.setVisibility(View.GONE);

        }
    }

    /**
     * Order matters: initViews before initData, because initData touches views, and
     * updateConfirmText after initData, because it reads type. The saved position is applied after
     * initData, so only initPager or the slideshow task use the restored page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        mMultMode.setCustomColor(false);
        initSuper();
        getViewSetting().getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.top_aphacolor));
        getViewSetting().getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.top_aphacolor));
        getWindow().setStatusBarColor(ContextCompat.getColor(MmsApp.getAppContext(), R.color.top_aphacolor));
        initViews();
        initData();

        updateConfirmText();

        if (savedInstanceState != null) {
            int selectionSaved = savedInstanceState.getInt("show_selection", -1);
            if (selectionSaved > -1) {
                currentPosition = selectionSaved;
            }
        }


        if (type.equals(TYPE_COLLECTION)) {
            localSaveButton.setVisibility(View.VISIBLE);
        } else {
            localSaveButton.setVisibility(View.GONE);
        }

        // Slideshow paging waits until every picture is cached, because loadFileForPosition
        // indexes fileList by page.
        if (type.equals(TYPE_SLIDESHOW)) {
            if (slideshowTask != null) {
                slideshowTask.cancel(true);
                slideshowTask = null;
            }
            slideshowTask = new SlideshowLoadTask();
            slideshowTask.execute(currentPosition);

        } else {
            initPager();
        }
    }

    /**
     * setCurrentItem runs before the listener is added, so the initial page never fires
     * onPageSelected; loadFileForPosition and updateForPosition are therefore called directly.
     */
    private void initPager() {
        previewPager.setCurrentItem(currentPosition);
        loadFileForPosition(currentPosition);
        updateForPosition(currentPosition);
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cursor and list modes refresh the check box and GIF handling for every newly
                // selected page.
                updateCheckState(position);
                updateButtonsForGif(pathAt(position));
                if (type.equals(TYPE_NORMAL) || type.equals(TYPE_COLLECTION)) {
                    currentPosition = position;
                    updateTitle((position + 1) + "/" + count);
                } else if (type.equals(TYPE_SLIDESHOW)) {
                    currentPosition = position;
                    updateTitle((position + 1) + "/" + pathList.size());
                    // Slideshow pages switch currentUri and currentFile here, so the forward,
                    // favorite and save actions act on the visible picture.
                    loadFileForPosition(position);
                }
                // Undoes the previous page's turn by rotating it back by the same total, which
                // brings rotation to 0.
                if (rotation != 0) {
                    rotateImage(rotatedPosition, -rotation);
                }
                // Uses the pager's current item, since updateForPosition ignores any other
                // position.
                updateForPosition(previewPager.getCurrentItem());
            }
        });

        originalCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ticking marks the current page and turns compression off; unticking clears
                // checkedPosition and turns it back on.
                if (originalCheckBox.isChecked()) {
                    compression = false;
                    checkedPosition = previewPager.getCurrentItem();
                } else {
                    compression = true;
                    checkedPosition = -1;
                }
                if (type.equals(TYPE_MAIN_ACTIVITY)) {
                    if (defaultCompression != compression) {
                        updateConfirmMenu(true);

                    } else {
                        updateConfirmMenu(false);
                    }
                }


            }
        });
        previewAdapter.setTapListener(new PreviewAdapter.TapListener() {
            @Override
            public void onTap(View view, float x, float y) {
                // A tap on the image toggles the top and bottom bars, using the top container's
                // visibility as the state.
                if (collapseContainer.getVisibility() == View.VISIBLE) {
                    hideBottomBars();
                } else {
                    showBottomBars();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        // Only successful crops are handled. Collection with fromKey 0 hands the first cropped
        // path to another app; every other case passes the crop result straight to this screen's
        // caller.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SHARE) {
            if (type.equals(TYPE_COLLECTION) && fromKey == 0) {
                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                if (paths != null && paths.size() > 0) {
                    viewImageExternally(paths.get(0));
                }

            } else {
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    private void initViews() {
        confirmButtonView = LayoutInflater.from(this).inflate(R.layout.media_confirm_bt_ly, null);
        confirmButton = (TextView) confirmButtonView.findViewById(R.id.media_confirm_btn);
        rotateButton = (AlphaImageView) findViewById(R.id.gallery_rotation);
        localSaveButton = (AlphaImageView) findViewById(R.id.local_save);
        collapseContainer = (FrameLayout) findViewById(R.id.collapContainter);
        shearButton = (AlphaImageView) findViewById(R.id.gallery_shear);
        previewPager = (PreviewViewPager) findViewById(R.id.preview_vp);
        originalCheckBox = (CheckBox) findViewById(R.id.gy_original_cb);
        picSizeText = (TextView) findViewById(R.id.gy_pic_size);
        bottomLayout = (RelativeLayout) findViewById(R.id.gallery_buttom_ly);
        progressBar = (ProgressBar) findViewById(R.id.gallery_pb);
        circleIndicator = (PageIndicator) findViewById(R.id.circleindicator);

        confirmButton.setText(R.string.main_confirm);
        shearButton.setOnClickListener(this);

        rotateButton.setOnClickListener(this);
        localSaveButton.setOnClickListener(this);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so that handleBack can set the mode's result before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** A page's picture has loaded: its buttons may act on it. */
    @Override
    public void onPageReady(int position) {
        // The page reports readiness from the adapter; the update below acts only if this page is
        // the one on screen.
        readyMap.put(position, true);
        updateForPosition(position);
    }

    public void updateForPosition(int position) {
        AppLog.logMessage("", "current item:" + previewPager.getCurrentItem() + " position:" + position);
        // Pages the pager loads off screen are recorded in readyMap, but they do not change the
        // controls.
        if (previewPager.getCurrentItem() != position) {
            return;
        }
        AppLog.logMessage("", "isreadymap size:" + readyMap.size());
        clickable = readyMap.get(position);
        AppLog.logMessage("", "clickable:" + clickable);
        rotateButton.setEnabled(clickable);
        localSaveButton.setEnabled(clickable);
        confirmButton.setEnabled(clickable);
        shearButton.setEnabled(clickable);
        updateMenuState();
        if (clickable) {
            // Once ready, the view tagged with the position's Integer is hidden; any view carrying
            // that tag in the page is affected.
            if (previewPager.findViewWithTag(position) != null) {
                previewPager.findViewWithTag(position).setVisibility(View.GONE);
            }
            // MMS-style modes check the favorite state by file hash, because their images have no
            // gallery row id.
            if ((type.equals(TYPE_MMS_PLUS) || type.equals(TYPE_MMS) || type.equals(TYPE_SLIDESHOW)) && currentPath != null) {
                loadFileHash(Uri.parse(currentPath).getPath());
                favorited = isHashExist(currentHash);
                updateFavoriteIcon();
            }
        }

    }


    /**
     * Returns false when hcautz reports no login. Otherwise it looks for any gallery_table row
     * whose hash matches, closing the cursor on every path.
     */
    private boolean isHashExist(String hash) {
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().query("gallery_table", new String[]{"_id"}, "hash='" + hash + "'", null, null, null, null);


            if (cursor != null & cursor.getCount() > 0) {
                AppLog.logDefault("ferro", "this hash has exit,hash=" + hash);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Does nothing until the normal menu holds the favorite item, so addNormalBarItem sets the
     * icon itself.
     */
    private void updateFavoriteIcon() {
        MenuItem menuItem = getNormalMenus().findItem(R.id.com_menu2);
        if (menuItem == null) {
            return;
        }

        if (favorited) {
            menuItem.setIcon(R.drawable.nav_collect_selected);
        } else {
            menuItem.setIcon(R.drawable.nav_collect_normal);

        }
    }

    /**
     * Turns the page's current bitmap by roat degrees and shows the result. Four 90-degree taps
     * give 360, which resets rotation to 0 and rotated to false, since a full turn matches the
     * original. In main-activity mode the confirm text follows rotated.
     */
    private void rotateImage(int position, int roat) {
        if (roat == 0) {
            return;
        }
        ImageView iv = (PhotoView) previewPager.findViewById(position);

        Drawable drawable = iv.getDrawable();
        if (drawable == null) {
            return;
        }

        rotated = true;

        Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        matrix.setRotate(roat);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        iv.setImageBitmap(bitmap);
        // Records the current page, not the position argument, as the page to undo on the next
        // swipe.
        rotatedPosition = previewPager.getCurrentItem();
        rotation = rotation + roat;
        if (rotation >= 360) {
            rotation = 0;
            rotated = false;
        }
        if (type.equals(TYPE_MAIN_ACTIVITY)) {
            updateConfirmMenu(rotated);
        }

    }

    /**
     * Names the copy through the provider, copies it into the image download directory with a
     * media scan, and toasts success or failure. An empty or null result counts as failure.
     */
    private void saveMmsToSdcard() {
        if (currentUri == null) {
            return;
        }
        Uri uri = Uri.parse(currentUri);
        String picName = lastPathSegment(getPathFromUri(uri));
        String result = copyUriToFile(Uri.parse(currentUri), MmsPlusLinkUtils.getImageDownloadDir()
                + picName, true);

        int id = !TextUtils.isEmpty(result) ? R.string.copy_to_sdcard_success : -1;
        if (id == -1) {
            id = R.string.copy_to_sdcard_fail;
        }
        if (id > 0) {
            Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Params are the cache path, the source URL, the mode and, for LOCAL_SAVE, the save path. It
     * downloads into the cache path, and in LOCAL_SAVE mode also copies to the save path. It
     * returns true only if no exception was thrown.
     */
    private class LocalSaveTask extends AsyncTask<String, Void, Boolean> {
        private String filePath;
        private String sourceUrl;
        private String savePath;

        public static final String NORMAL_SAVE = "normal";
        public static final String LOCAL_SAVE = "local_save";

        private String saveMode = NORMAL_SAVE;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            filePath = params[0];
            sourceUrl = params[1];
            saveMode = params[2];
            if (LOCAL_SAVE.equals(saveMode)) {
                savePath = params[3];
            }
            try {
                // The MD5 hex of the source URL is sent as the first argument of the credentialed
                // download, together with the stored token and account name.
                String fileHash = AppUtils.md5Hex(sourceUrl);
                String adminToken = AppPrefs.getTextWithDefault(MmsApp.getAppContext());
                String masterID = AppPrefs.getAccountName2(MmsApp.getAppContext());
                InputStream is = RestClient.downloadStreamWithCredential(fileHash, sourceUrl, adminToken, masterID);
                OutputStream os = null;
                try {
                    File file = new File(filePath);
                    // The cache directory is created on demand; a failed mkdirs surfaces later as
                    // the FileOutputStream exception, which makes the task return false.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    os = new FileOutputStream(file);
                    StorageUtils.copyStream(is, os);

                    if (LOCAL_SAVE.equals(saveMode)) {
                        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(filePath)) {
                            AppUtils.copyFile(filePath, savePath);
                        }
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();
            AppLog.logDefault("ferro", "end load task");
            // NORMAL_SAVE completes the collection confirm flow with the downloaded path;
            // LOCAL_SAVE only reports success. A NORMAL_SAVE failure shows no message.
            if (aBoolean) {
                if (LOCAL_SAVE.equals(saveMode)) {
                    Toast.makeText(GalleryActivity.this, R.string.copy_to_sdcard_success, Toast.LENGTH_SHORT).show();
                } else {
                    if (fromKey == 0) {
                        viewImageExternally(filePath);
                    } else if (fromKey == MyStoreActivity.STATE_COUNT) {
                        confirmSelection(filePath);
                    }

                }


            } else {
                AppLog.logDefault("ferro", "task fail");
                if (LOCAL_SAVE.equals(saveMode)) {
                    Toast.makeText(GalleryActivity.this, R.string.copy_to_sdcard_fail, Toast.LENGTH_SHORT).show();
                }

            }
            // Clearing the field lets the next save create a fresh task; cancel on a finished task
            // has no effect.
            localSaveTask.cancel(true);
            localSaveTask = null;
        }
    }

    /**
     * Switches the confirm label between confirm, when rotation or compression changed, and photo
     * album; it does nothing when the item has no action view.
     */
    private void updateConfirmMenu(boolean isRotate) {

        View confirmView = getNormalMenus().findItem(R.id.menu1).getActionView();
        if (confirmView != null) {
            TextView confirmText = (TextView) confirmView.findViewById(R.id.media_confirm_btn);
            if (isRotate) {
                confirmText.setText(R.string.main_confirm);
            } else {
                confirmText.setText(R.string.photo_album);
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String s) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding the pages after a configuration change makes the adapter lay them out again.
        if (previewAdapter != null) {
            previewAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Returns the given position when every file loads. Any interrupt or load failure returns -1,
     * so one bad picture stops the whole slideshow, shows an error toast, and initPager never
     * runs.
     */
    private class SlideshowLoadTask extends AsyncTask<Integer, Long, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer position = params[0];
            try {
                for (int index = 0; index < pathList.size(); index++) {
                    String filePath = pathList.get(index);

                    File file = Glide.with(GalleryActivity.this).asFile().load(Uri.parse(filePath)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // fileList is filled in pathList order, so page index n maps to file n.
                    fileList.add(file);
                }
                AppLog.logDefault("marloslideshow", "加载完成");
                return position;
            } catch (InterruptedException e) {
                e.printStackTrace();

            } catch (ExecutionException e) {
                e.printStackTrace();

            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer position) {
            if (position == -1) {
                Toast.makeText(GalleryActivity.this, R.string.gallery_slideshow_load_error, Toast.LENGTH_SHORT).show();
            } else {
                initPager();
            }

            dismissProgressDialog();
            slideshowTask.cancel(true);
            slideshowTask = null;
        }
    }

    /**
     * Slideshow mode updates currentUri for the page; currentFile and currentPath change only when
     * fileList has entries.
     */
    private void loadFileForPosition(int position) {
        if (type.equals(TYPE_SLIDESHOW)) {
            currentUri = pathList.get(position);
        }
        if (fileList != null && fileList.size() > 0) {
            currentFile = fileList.get(position);
            currentPath = currentFile.getPath();
        }
    }

    /**
     * Applies only to the MMS-style modes, and only after their three items exist.
     */
    private void updateMenuState() {
        if (!type.equals(TYPE_MMS_PLUS) && !type.equals(TYPE_MMS) && !type.equals(TYPE_SLIDESHOW)) {
            return;
        }
        MenuItem menuItem1 = getNormalMenus().findItem(R.id.com_menu1);
        MenuItem menuItem2 = getNormalMenus().findItem(R.id.com_menu2);
        MenuItem menuItem3 = getNormalMenus().findItem(R.id.com_menu3);
        if (menuItem1 == null || menuItem2 == null || menuItem3 == null) {
            return;
        }
        menuItem1.setEnabled(clickable);
        menuItem2.setEnabled(clickable);
        menuItem3.setEnabled(clickable);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Forward: MMS and slideshow parts are copied into the MMS cache, named through the
        // provider, then shared; MMS plus shares currentPath directly.
        if (itemId == R.id.com_menu1) {
            if (type.equals(TYPE_MMS) || type.equals(TYPE_SLIDESHOW)) {
                PduPart part = new PduPart();
                part.setDataUri(Uri.parse(currentUri));
                String name = getPathFromUri(Uri.parse(currentUri));
                // The provider name stands in as the part's content location, which copyMmsPart
                // turns into the copy's file name and extension.
                part.setContentLocation(name.getBytes());
                String shareFile = copyMmsPart(part, MmsPlusLinkUtils.getMmsCacheDir(), false);
                viewImageExternally(shareFile);
            } else {
                viewImageExternally(currentPath);
            }

        } else if (itemId == R.id.com_menu2) {

            // Favoriting needs a login as reported by hcautz; otherwise a login dialog is shown
            // and nothing else happens.
            if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
                String title = getString(R.string.retry_dialog_title);
                String message = getString(R.string.permission_refresh_dialog_message);
                AppUtils.showLoginDialog(this, title, message, true);
                return false;
            }
            if (!favorited) {
                if (favoriteTask != null) {
                    favoriteTask.cancel(true);
                    favoriteTask = null;
                }
                favoriteTask = new FavoriteTask();
                if (type.equals(TYPE_MMS) || type.equals(TYPE_SLIDESHOW)) {
                    // MMS-style images are uploaded from a temporary copy, which is deleted after
                    // the upload; MMS plus uploads currentPath and keeps it.
                    String path = prepareShareFile();
                    if (!TextUtils.isEmpty(path)) {
                        favoriteTask.execute(FavoriteTask.ADD_PIC, "file://" + path, "true");
                    }
                } else {
                    favoriteTask.execute(FavoriteTask.ADD_PIC, currentPath, "false");
                }


            } else {
                if (favoriteTask != null) {
                    favoriteTask.cancel(true);
                    favoriteTask = null;
                }
                favoriteTask = new FavoriteTask();
                // Removal looks up the row by currentHash, so it depends on the hash computed when
                // the page became ready.
                favoriteTask.execute(FavoriteTask.DELETE_PIC);


            }

        } else if (itemId == R.id.com_menu3) {
            // In MMS plus mode, a downloaded file is copied to the download directory as linkUrl
            // plus its extension, replacing any existing file. A file that does not exist yet is
            // skipped silently. A link not yet downloaded is queued with the imageDownload marker.
            if (type.equals(TYPE_MMS_PLUS)) {
                if (currentPath.toString().contains("file://")) {
                    Uri uri = Uri.parse(currentPath);
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        String extName = AppUtils.getFileExtension(file.getName());
                        String toPath = MmsPlusLinkUtils.getImageDownloadDir() + linkUrl
                                + "." + extName;
                        com.velrodex.sms.common2.CommonUtils.ensureParentDirectory(toPath);
                        File toFile = new File(toPath);
                        if (toFile.exists()) {
                            toFile.delete();
                        }
                        com.velrodex.sms.common2.FileUtils.copyFile(file, toFile);
                        Toast.makeText(this, getResources().getString(R.string.copy_to_sdcard_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startMmsDownload(currentPath, "imageDownload");
                }
            } else {
                if (type.equals(TYPE_MMS)) {
                    saveMmsToSdcard();
                } else if (type.equals(TYPE_SLIDESHOW)) {
                    if (pathList != null) {
                        currentUri = pathList.get(previewPager.getCurrentItem());
                    }
                    saveMmsToSdcard();
                }
            }
        }
        // Always returns false.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page index survives a restart; onCreate reapplies it after initData.
        outState.putInt("show_selection", currentPosition);

    }

    /**
     * Cancels all tasks, closes the collection cursor and clears readyMap, so no task result
     * arrives for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (slideshowTask != null) {
            slideshowTask.cancel(true);
            slideshowTask = null;
        }
        if (localSaveTask != null) {
            localSaveTask.cancel(true);
            localSaveTask = null;
        }
        if (favoriteTask != null) {
            favoriteTask.cancel(true);
            favoriteTask = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        readyMap.clear();
    }

    /**
     * Reads the first row the provider returns and prefers "fn", then "cl", then "name", falling
     * back to the DATA path. A name without a dot gets an extension from the "ct" MIME type; for
     * example "img001" with image/jpeg becomes "img001.jpg". With no row the result is null.
     */
    public String getPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String path = null;
            cursor = getContentResolver().query(contentUri, null, null, null, null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                final int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);

                final int column_fn = cursor
                        .getColumnIndex("fn");

                final int column_cl = cursor
                        .getColumnIndex("cl");
                final int column_name = cursor
                        .getColumnIndex("name");
                final int column_ct = cursor
                        .getColumnIndex("ct");


                if (column_index > -1) {
                    path = cursor.getString(column_index);
                }

                String filename = null;
                if (column_fn > -1) {
                    filename = cursor.getString(column_fn);
                }

                String contentLocation = (column_cl > -1) ? cursor.getString(column_cl) : null;

                String displayName = null;
                String type = null;
                if (column_name > -1) {
                    displayName = cursor.getString(column_name);
                }

                if (filename == null) {
                    filename = contentLocation;
                }
                filename = filename != null ? filename : displayName;
                if (column_ct > -1) {
                    type = cursor.getString(column_ct);
                }
                if (!TextUtils.isEmpty(filename)) {

                    //determines the extension of this file
                    if (filename.indexOf(".") == -1) {
                        String mimeType = new String(type);
                        String ext = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(mimeType);
                        filename = filename + "." + ext;
                    }

                    return filename;
                }
                return path;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }



    /**
     * Task for delete favorite and add favorite.
     */
    private class FavoriteTask extends AsyncTask<String, Long, Integer> {
        /**
         * ADD_PIC takes the source URI and an optional deleteSource flag; DELETE_PIC takes no
         * other params and uses currentHash. Results: 0 means success, -1 failure, and -2 or -3
         * come from the upload and map to the count-limit and space-full dialogs.
         */
        public static final String ADD_PIC = "add_pic";
        public static final String DELETE_PIC = "delete_pic";
        String action = DELETE_PIC;
        private List<HashMap<String, Object>> rows = null;
        private String currentSource;
        private boolean deleteSource = false;

        @Override
        protected Integer doInBackground(String... params) {
            action = params[0];
            if (DELETE_PIC.equals(action)) {
                Cursor cursor = null;
                try {
                    // The cloud copy is deleted first, then the local row by its _id; a missing
                    // row returns -1 and leaves the icon as it was.
                    cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().query("gallery_table", new String[]{"_id"}, "hash='" + currentHash + "'", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String id = cursor.getString(0);
                        CloudFile.deleteFile(MmsApp.getAppContext(), id);
                        GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();

                        String clause = "_id = " + id;
                        GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().delete("gallery_table", clause, null);
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                currentSource = params[1];
                Uri currentUri = Uri.parse(currentSource);
                if (params.length >= 3 && !TextUtils.isEmpty(params[2])) {
                    deleteSource = Boolean.parseBoolean(params[2]);
                }
                return GalleryFragment.uploadFile(currentUri.getPath());
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            AppLog.logDefault("ferro", "result:" + result);
            dismissProgressDialog();
            if (DELETE_PIC.equals(action)) {
                switch (result) {
                    case -1:
                        AppLog.logDefault("ferro", "cancel store fail");
                        updateFavoriteIcon();
                        break;
                    case 0:
                        AppLog.logDefault("ferro", "cancel store ok");
                        favorited = false;
                        updateFavoriteIcon();
                        break;
                }
            } else {
                // The temporary copy is removed whether the upload succeeded or not.
                if (deleteSource) {
                    Uri currentUri = Uri.parse(currentSource);
                    File sourceFile = new File(currentUri.getPath());
                    if (sourceFile.exists()) {
                        sourceFile.delete();
                    }
                }
                switch (result) {
                    case -3:
                        showSpaceFullDialog(true);
                        break;
                    case -2:
                        if (GalleryActivity.this != null) {
                            AppUtils.showSimpleDialog(GalleryActivity.this, GalleryActivity.this.getString(R.string.retry_dialog_title)
                                    , GalleryActivity.this.getString(R.string.inconv_max_number_reached_message));
                        }
                        break;
                    case -1:
                        Toast.makeText(GalleryActivity.this, getString(R.string.pic_store_fail), Toast.LENGTH_SHORT).show();
                        updateFavoriteIcon();
                        break;
                    case 0:
                        Toast.makeText(GalleryActivity.this, getString(R.string.pic_store_success), Toast.LENGTH_SHORT).show();
                        favorited = true;
                        updateFavoriteIcon();
                        break;
                }

                favoriteTask.cancel(true);
                favoriteTask = null;
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }


    }

    /**
     * The bottom bar slides in only when it is gone and hidden is false. The top container slides
     * down from above by its own height over 150 ms.
     */
    public void showBottomBars() {
        if (bottomLayout.getVisibility() == View.GONE && !hidden) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(AnimationUtils.loadAnimation(
                    GalleryActivity.this, R.anim.activity_translate_in));
        }
        if (collapseContainer.getVisibility() == View.GONE) {
            Animation animation = new TranslateAnimation(0, 0, -collapseContainer.getHeight(), 0);
            animation.setDuration(150);
            collapseContainer.setVisibility(View.VISIBLE);
            collapseContainer.startAnimation(animation);

        }

    }

    /**
     * Hiding ignores the hidden flag, since hiding an already hidden bar is a no-op; the top
     * container slides up by its height over 150 ms.
     */
    public void hideBottomBars() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(AnimationUtils.loadAnimation(
                    GalleryActivity.this, R.anim.activity_translate_out));
        }
        if (collapseContainer.getVisibility() == View.VISIBLE) {
            Animation translateUp = new TranslateAnimation(0, 0, 0, -collapseContainer.getHeight());
            translateUp.setDuration(150);
            collapseContainer.setVisibility(View.GONE);
            collapseContainer.startAnimation(translateUp);
        }
    }
}
