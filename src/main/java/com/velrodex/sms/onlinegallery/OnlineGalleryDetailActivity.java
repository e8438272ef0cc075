/*
 * Shows one online gallery image with its uploader and upload time, and lets the user save it,
 * hand it back to the caller, or toggle it as a favorite. onCreate binds the views through
 * setViewSkin and disables the three footer buttons. onStart copies the intent extras into params
 * and runs DetailLoadTask, which downloads the image bytes and queries the favorite state off the
 * main thread; onPostExecute then shows a GIF through Glide or a decoded bitmap and enables the
 * buttons. Favorite add and remove run on plain threads and report through StatusHandler messages,
 * which update the label, isFavorited and OnlineGalleryActivity.sAutoLoad. Back returns
 * isFavorited and the caller's list position.
 */
package com.velrodex.sms.onlinegallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.cloud.RemoteContentApi;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.ReplyFailureException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.UserNotActivatedException;
import com.velrodex.sms.privacy.ValidationException;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class OnlineGalleryDetailActivity extends SkinActivity {
    private final int statusNoneCode = 3;
    private final int statusFailedCode = 2;
    private final int statusOkCode = 1;
    //favorite max limit!
    private int statusLimitCode = 5;
    private StatusHandler handler;
    private TextView favoriteText;
    /**
     * Returned by addFavorite on success and matched in StatusHandler case 1; 78 marks a failed
     * request and statusLimitCode (5) a rejected one.
     */
    private int statusFavoriteAddedCode = 77;
    //error on send favor request.
    private int statusFavoriteErrorCode = 78;
    Intent intent;
    private LinearLayout footerLayout;
    private View shareButton;
    private View downloadButton;
    private View favoriteButton;
    private TextView shareText;
    private TextView downloadText;
    private ImageView imageView;
    private TextView uploaderName;
    private TextView uploadTime;
    private TextView loadingText;
    private View contentLayout;
    private ImageView gifView;
    private LinearLayout infoLayout;
    private ImageView divider;
    private TextView authorLabel;
    private TextView updateLabel;
    private RelativeLayout.LayoutParams layoutParams;
    private ScrollView scrollView;
    private Bitmap bitmap;
    /**
     * Filled by DetailLoadTask on its background thread; while it is null, save and share do
     * nothing.
     */
    private byte[] imageData = null;
    /**
     * Set from queryFavorite during loading and flipped by StatusHandler after each add or remove;
     * it chooses which request the favorite button sends and is returned to the caller as
     * mstatusCode.
     */
    private boolean isFavorited;
    /**
     * Save and share both use this name, trimmed to its last path segment by baseFileName.
     */
    private String saveFileNameValue;

    @Override
    public void modeChangeAfter() {
    }

    /**
     * Built in onStart from the intent extras; finishWithInfo parses the two list positions back
     * out of it, so it must be filled before back is handled.
     */
    private HashMap<String, String> params;

    private DetailLoadTask loadTask;

    public static int MODE_NORMAL = 1;
    public static int MODE_RESULT_URI = 2;
    public static int MODE_RETURN_INFO = 3;
    /**
     * The initializer is overwritten in onCreate from the "model" extra, which defaults to
     * MODE_NORMAL; only MODE_RESULT_URI makes share return a file Uri as the result.
     */
    private int viewMode = MODE_RESULT_URI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewMode = getIntent().getIntExtra("model", MODE_NORMAL);
        setContentView(ResourceIds.LayoutRes2.hc_gallery_online_more);
        initSuper();
        // setViewSkin assigns the button and text fields, so it must run before the buttons are
        // touched below.
        setViewSkin();
        // The buttons stay disabled until onPostExecute has image bytes, so download and share
        // never see a null imageData through the UI.
        downloadButton.setEnabled(false);
        favoriteButton.setEnabled(false);
        shareButton.setEnabled(false);
        handler = new StatusHandler();

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveToDownloadDir();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the login check fails, only a dialog is shown and the button stays enabled.
                if (!hcautz.getInstance().isLogined(
                        getApplicationContext())) {
                    AppUtils.showSimpleDialog(
                            OnlineGalleryDetailActivity.this,
                            getApplicationContext()
                                    .getString(
                                            ResourceIds.StringRes.retry_dialog_title),
                            getApplicationContext()
                                    .getString(
                                            ResourceIds.StringRes.permission_refresh_dialog_message));
                } else {
                    if (isFavorited) {
                        // Add and remove use the same favorites URL; what differs is the request,
                        // removeFavorite calling deleteResource and addFavorite calling
                        // postWithBasicAuth.
                        String removeUrl = AppUtils.buildFavoritesUrl(id, 3);
                        removeFavoriteAsync(removeUrl);
                    } else {
                        String postUrl = AppUtils.buildFavoritesUrl(id, 3);
                        addFavoriteAsync(postUrl);
                    }
                    // Disabled until StatusHandler handles the reply and re-enables it, so only
                    // one favorite request is in flight per tap sequence.
                    favoriteButton.setEnabled(false);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (imageData != null) {
                        // The temporary file is named hc_gallery_tmp_ plus the current millisecond
                        // time and the extension of the saved name, so each tap writes a new file
                        // in the .results folder of the external cache.
                        String extension = AppUtils.getFileExtension(baseFileName(saveFileNameValue));
                        String filePath = StoragePaths.getExternalCacheDirPath() +
                                "/.results/" +
                                "hc_gallery_tmp_" + System.currentTimeMillis()
                                + "." + extension;
                        AppLog.logMessage("", "filepath:" + filePath);

                        File imageFile = new File(filePath);
                        if (!imageFile.exists()) {
                            File parentFilte = imageFile.getParentFile();
                            // If the folder cannot be created the tap logs and returns without
                            // writing or finishing the activity.
                            if (!parentFilte.exists()) {
                                if (!parentFilte.mkdirs()) {
                                    AppLog.logEverywhere("", "select images mkdirs for " + parentFilte.getPath() + " failed!");
                                    return;
                                }
                            }
                            imageFile.createNewFile();
                        }
                        // After the bytes are written the activity finishes; the file Uri becomes
                        // the result only in MODE_RESULT_URI.
                        AppUtils.writeBytesToFile(imageData, imageFile);
                        finishWithResult(Uri.fromFile(imageFile));

                    }
                } catch (IOException e) {
                    AppLog.logMessage("", e.toString());
                }
            }
        });

        if (AdConfigManage.isAdEnabled()) {
            addAdView(ResourceIds.IdRes.mainlinearlayout);
        }

    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.online_gallery_detailinformation));
        footerLayout = (LinearLayout) findViewById(ResourceIds.IdRes.footlinear);
        footerLayout.setBackgroundDrawable(getDrawable("foot_bg"));
        downloadButton = findViewById(ResourceIds.IdRes.bottombar_download_frame);
        favoriteButton = findViewById(ResourceIds.IdRes.bottombar_collection_frame);
        shareButton = findViewById(ResourceIds.IdRes.bottombar_share_frame);
        downloadButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        favoriteButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        shareButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

        downloadText = (TextView) findViewById(ResourceIds.IdRes.downimage);
        favoriteText = (TextView) findViewById(ResourceIds.IdRes.collectionimage);
        shareText = (TextView) findViewById(ResourceIds.IdRes.shareimage);

        downloadText.setText(getString(ResourceIds.StringRes.download));
        downloadText.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable("ic_gallery_download"), null, null);

        downloadText.setTextColor(getColor("activity_bottom_textview_text_color"));


        favoriteText.setText(getString(ResourceIds.StringRes.str_favorite));

        favoriteText.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable("ic_gallery_collection"), null, null);
        favoriteText.setTextColor(getColor("activity_bottom_textview_text_color"));

        shareText.setText(getString(ResourceIds.StringRes.send));
        shareText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_send"),
                null, null);
        shareText.setTextColor(getColor("activity_bottom_textview_text_color"));


        divider = (ImageView) findViewById(ResourceIds.IdRes.more_divider);
        divider.setBackgroundDrawable(getDrawable("divider"));
        imageView = (ImageView) findViewById(ResourceIds.IdRes.pic_bg_0);
        imageView.setImageResource(ResourceIds.DrawableRes2.bg_loading);
        imageView.setBackgroundDrawable(getDrawable("mybackup_information_bg"));
        loadingText = (TextView) findViewById(ResourceIds.IdRes.mUsername);
        loadingText.setText(getString(ResourceIds.StringRes.music_loading) + "....");
        loadingText.setTextColor(getColor("onlinegallery_more_load_color"));

        uploaderName = (TextView) findViewById(ResourceIds.IdRes.upname);
        uploaderName.setTextColor(getColor("onlinegallery_more_userandtime_value_color"));
        uploadTime = (TextView) findViewById(ResourceIds.IdRes.uptime);
        uploadTime.setTextColor(getColor("onlinegallery_more_userandtime_value_color"));
        authorLabel = (TextView) findViewById(ResourceIds.IdRes.iv);
        authorLabel.setText(getString(ResourceIds.StringRes.author));
        authorLabel.setTextColor(getColor("onlinegallery_more_userandtime_color"));
        updateLabel = (TextView) findViewById(ResourceIds.IdRes.tiv);
        updateLabel.setText(getString(ResourceIds.StringRes.update));
        updateLabel.setTextColor(getColor("onlinegallery_more_userandtime_color"));
        contentLayout = findViewById(ResourceIds.IdRes.girviewlinear);
        infoLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ut);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        scrollView = (ScrollView) findViewById(ResourceIds.IdRes.scrollview_more);
    }

    /**
     * Created in onCreate with the no-argument constructor, so it binds to the main thread's
     * looper and handleMessage may update views. Each handled message ends by re-enabling the
     * favorite button.
     */
    class StatusHandler extends Handler {
        public StatusHandler() {
            super();
        }

        public StatusHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            int statusCode;
            // what 1 carries the int code from addFavorite; what 2 carries the boolean from
            // removeFavorite, both under the key "statusCode".
            switch (msg.what) {
                case 1:
                    statusCode = msg.getData().getInt("statusCode");
                    // A successful add switches the icon and text to the remove form and sets
                    // sAutoLoad so the gallery list can reload.
                    if (statusCode == statusFavoriteAddedCode) {
                        favoriteText.setCompoundDrawablesWithIntrinsicBounds(null,
                                getDrawable("ic_gallery_collected"),
                                null, null);
                        favoriteText.setText(getString(ResourceIds.StringRes.online_text_favor_removefav));
                        isFavorited = true;
                        Toast.makeText(OnlineGalleryDetailActivity.this,
                                ResourceIds.StringRes.online_text_favor_success,
                                Toast.LENGTH_SHORT).show();
                        OnlineGalleryActivity.sAutoLoad = true;
                    } else if (statusCode == statusFavoriteErrorCode) {
                        Toast.makeText(OnlineGalleryDetailActivity.this,
                                ResourceIds.StringRes.online_gallery_cerror, Toast.LENGTH_SHORT).show();
                        OnlineGalleryActivity.sAutoLoad = false;
                    } else if (statusCode == statusLimitCode) {
                        showMaxCountDialog(OnlineGalleryDetailActivity.this);
                        OnlineGalleryActivity.sAutoLoad = false;
                    }
                    break;
                case 2:
                    boolean status = msg.getData().getBoolean("statusCode");
                    // true means the delete succeeded, so the label returns to the plain favorite
                    // form.
                    if (status) {
                        favoriteText.setCompoundDrawablesWithIntrinsicBounds(null,
                                getDrawable("ic_gallery_collection"), null, null);
                        favoriteText.setText(getString(ResourceIds.StringRes.str_favorite));
                        isFavorited = false;
                        Toast.makeText(OnlineGalleryDetailActivity.this,
                                ResourceIds.StringRes.online_text_delete_favor_success,
                                Toast.LENGTH_SHORT)
                                .show();
                        OnlineGalleryActivity.sAutoLoad = true;
                    } else {
                        Toast.makeText(OnlineGalleryDetailActivity.this,
                                ResourceIds.StringRes.online_gallery_cerror, Toast.LENGTH_SHORT).show();
                        OnlineGalleryActivity.sAutoLoad = false;
                    }
                    break;
            }
            // set favoriteButton enable state.
            favoriteButton.setEnabled(true);
        }

    }

    @Override
    protected void onStop() {
        // Runs on every stop, so a true value set by a favorite change lasts only until this
        // screen stops.
        OnlineGalleryActivity.sAutoLoad = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    String id;
    String saveFileName;

    /**
     * Runs on each start, so coming back to this screen reads the extras again and repeats the
     * download.
     */
    @Override
    protected void onStart() {
        intent = getIntent();
        id = intent.getStringExtra("id");
        String path = intent.getStringExtra("path");
        String thumbPath = intent.getStringExtra("thumbPath");
        // Both fields take the same extra; saveFileNameValue is the one read by save and share.
        saveFileNameValue = saveFileName = intent.getStringExtra("saveFileName");
        String byUserName = intent.getStringExtra("byUserName");
        String modifyTime = intent.getStringExtra("lastModifyTime");
        // Missing int extras default to 0 and are stored in params as strings, e.g. position 7
        // becomes "7".
        int imageViewPosition = intent.getIntExtra("imageViewPosition", 0);
        int viewInLinear = intent.getIntExtra("viewInLinear", 0);

        params = new HashMap<String, String>();
        params.put("id", id);
        params.put("path", path);
        params.put("thumbPath", thumbPath);
        params.put("saveFileName", saveFileName);
        params.put("byUserName", byUserName);
        params.put("lastModifyTime", modifyTime);
        params.put("imageViewPosition", String.valueOf(imageViewPosition));
        params.put("viewInLinear", String.valueOf(viewInLinear));


        loadTask = new DetailLoadTask(imageView, loadingText, uploaderName, infoLayout, uploadTime);
        // Each start creates a new task because an AsyncTask can run only once.
        loadTask.execute(params);

        super.onStart();
    }

    @Override
    protected void backOnNormalMode() {
        finishWithInfo();
        return;
    }

    /**
     * The result carries VIEW set to MODE_RETURN_INFO, the favorite flag and both positions, e.g.
     * "7" parsed back to 7. It reads params, so it needs onStart to have run.
     */
    public void finishWithInfo() {
        Intent intent = new Intent();
        intent.putExtra("VIEW", MODE_RETURN_INFO);
        intent.putExtra("mstatusCode", isFavorited);
        int viewInLinear = Integer.parseInt(params.get("viewInLinear"));
        int imageViewPosition = Integer.parseInt(params.get("imageViewPosition"));
        intent.putExtra("viewInLinear", viewInLinear);
        intent.putExtra("imageViewPosition", imageViewPosition);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the info result; the method returns false for every key, including
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithInfo();
        }
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menus) {
        // No menu bar items are added in either mode.
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menus) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    private String buildDownloadUrl(String id, String fileName) {
        // With id "42" and fileName "dir/pic.png" this yields RestClient.hostThree + BASE_PATH +
        // "42?fn=dir/pic.png"; the name is appended as given.
        return RestClient.hostThree + RemoteContentApi.BASE_PATH + id + "?fn=" + fileName;
    }

    /**
     * Takes the params map, reports download progress as an integer percent, and returns the image
     * bytes or null.
     */
    private class DetailLoadTask extends AsyncTask<HashMap<?, ?>, Integer, byte[]> {
        private ImageView imageView;
        private TextView progressText;
        private TextView userNameView;
        private TextView timeView;
        private String modifyTime;
        private String userName;
        private String fileExtension;

        /**
         * The timestamp is in seconds: "1500" becomes 1,500,000 ms. A value that does not parse
         * leaves postedTime at 0, the epoch. The pattern comes from the "pkey_date_format"
         * preference, with "default" when unset.
         */
        private String formatTime(String timestamp) {
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(getApplicationContext());
            String dateFormat = prefs.getString("pkey_date_format", "default");

            long postedTime = 0;
            try {
                postedTime = Long.parseLong(timestamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(postedTime * 1000);
            return AppUtils.formatTime(getApplicationContext(), calendar.getTimeInMillis(), dateFormat);
        }

        public DetailLoadTask(ImageView imageView, TextView indicatorView, TextView userView,
                              LinearLayout masklayout, TextView timeView) {
            super();
            this.imageView = imageView;
            this.progressText = indicatorView;
            this.userNameView = userView;
            // The mask layout is stored in the activity's infoLayout field, not in the task, and
            // onPostExecute reads it from there.
            OnlineGalleryDetailActivity.this.infoLayout = masklayout;
            this.timeView = timeView;
        }

        @Override
        protected byte[] doInBackground(HashMap<?, ?>... params) {
            // Only the first map passed to execute is read.
            HashMap<?, ?> p = params[0];

            String id = (String) p.get("id");
            String path = (String) p.get("path");
            String saveFileName = (String) p.get("saveFileName");

            AppLog.logMessage("gif", "" + saveFileName);

            // The extension of the full save name decides later whether the bytes are shown as a
            // GIF.
            fileExtension = AppUtils.getFileExtension(saveFileName);

            userName = (String) p.get("byUserName");
            // The time is formatted here on the background thread, so onPostExecute only sets
            // text.
            modifyTime = formatTime((String) p.get("lastModifyTime"));

            try {
                // The file path is path plus saveFileName. The bytes go straight into the
                // activity's imageData. If the download throws, the favorite query below is
                // skipped and isFavorited keeps its previous value.
                imageData = downloadImage(buildDownloadUrl(id, path + saveFileName));
                // set favorite status.
                isFavorited = queryFavorite(AppUtils.buildFavoritesUrl(id, 3));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageData;
        }

        /**
         * 200 or 201 with a streaming entity returns the body; a non-streaming entity shuts the
         * connection manager down and returns null. 401, 403 and 406 throw their own exceptions,
         * and every other status throws a generic one.
         */
        public byte[] downloadImage(String path) throws Exception {
            HttpClient httpclient = new DefaultHttpClient();


            byte[] entityRespBytes = null;
            HttpUriRequest request = new HttpGet(path);
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            // The content length is -1 when the server does not send it; readStream then skips
            // progress updates.
            long lenght = entity.getContentLength();
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {

                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_OK:
                    if (entity.isStreaming()) {

                        InputStream instream = entity.getContent();
                        entityRespBytes = readStream(instream, lenght);
                        return entityRespBytes;

                    } else {
                        httpclient.getConnectionManager().shutdown();
                    }
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
                case 403:
                    throw new ValidationException("service expired");
                case 406:
                    throw new UserNotActivatedException("user not actived");

                default:
                    throw new Exception("Other error");
            }
            return null;
        }

        /**
         * Copies the stream in 1024-byte chunks. A read failure returns null, so partial data is
         * dropped.
         */
        public byte[] readStream(InputStream inStream, long length) {
            InputStream in = inStream;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            int rsvLen = 0;
            try {
                while (((len = in.read(buffer)) != -1)) {
                    out.write(buffer, 0, len);
                    rsvLen += len;
                    if (length > 0) {
                        // Float division keeps small fractions: 512000 of 1024000 bytes gives 0.5
                        // and publishes 50.
                        publishProgress((int) ((rsvLen / (float) length) * 100));
                    }
                }
                return out.toByteArray();
            } catch (Exception ee) {
                AppLog.logMessage("", ee.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] data) {
            if (data != null) {
                // GIF data hides the static image and adds a fresh ImageView to contentLayout,
                // first removing one from an earlier load so repeated starts do not stack GIF
                // views.
                if ("gif".equalsIgnoreCase(fileExtension)) {
                    try {
                        imageView.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                        if (gifView != null) {
                            ((LinearLayout) contentLayout).removeView(gifView);
                        }
                        gifView = new ImageView(OnlineGalleryDetailActivity.this);
                        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions>
                                mPlaceHolderOption = new com.bumptech.glide.request.RequestOptions();

                        // The placeholder is shown until Glide has decoded the GIF bytes.
                        mPlaceHolderOption.placeholder(ResourceIds.DrawableRes2.mybackup_information_bg);

                        Glide.with(OnlineGalleryDetailActivity.this)
                                .asGif().load(data)
                                .apply(mPlaceHolderOption).into(gifView);

                        ((LinearLayout) contentLayout).setGravity(Gravity.CENTER_HORIZONTAL);
                        ((LinearLayout) contentLayout).addView(gifView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    // The bitmap from a previous load is recycled before being replaced, releasing
                    // its pixel memory.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    bitmap = BitmapLoader.decodeBitmap(data, AppUtils.getRetryCount(), AppUtils.getScreenArea());
                    imageView.setImageBitmap(bitmap);
                }

                // INVISIBLE keeps the label's space in the layout, unlike GONE in the GIF branch.
                progressText.setVisibility(View.INVISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                userNameView.setText("" + userName);
                timeView.setText("" + modifyTime);

                // Only the favorited state changes the label here; otherwise it keeps the plain
                // form set in setViewSkin.
                if (isFavorited) {
                    favoriteText.setCompoundDrawablesWithIntrinsicBounds(null,
                            getDrawable("ic_gallery_collected"), null, null);
                    favoriteText.setText(getString(ResourceIds.StringRes.online_text_favor_removefav));
                }
                // Buttons are enabled only after bytes arrived, which keeps save and share from
                // running with no data.
                downloadButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                shareButton.setEnabled(true);
            }
            super.onPostExecute(data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int currentProgress = values[0];
            // Shows the loading text followed by the percent, e.g. "....50%".
            progressText.setText(getString(ResourceIds.StringRes.music_loading) + "...." + currentProgress + "%");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Keeps only the last path segment: "a/b/c.jpg" becomes "c.jpg", and null is returned as null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Writes the downloaded bytes under the download folder with the saved file's base name,
     * replacing a file of that name, shows the path in a toast, then asks the media scanner to
     * index it. It does nothing while imageData is null.
     */
    protected void saveToDownloadDir() {
        if (imageData != null) {

            try {
                String path = AppUtils.getVelrodexPath(
                        "download", "/" + baseFileName(saveFileNameValue));

                FileOutputStream fos = new FileOutputStream(new File(path));

                fos.write(imageData, 0, imageData.length);
                Toast.makeText(OnlineGalleryDetailActivity.this, "" + path,
                        Toast.LENGTH_LONG).show();
                fos.close();
                Uri uri = Uri.fromFile(new File(path));
                AppUtils.scanMediaFile(uri);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new thread for the network request; the boolean result goes to the main
     * thread as message what 2.
     */
    protected void removeFavoriteAsync(final String url) {
        new Thread(new Runnable() {

            public void run() {
                boolean statusCode = removeFavorite(url);
                // Message.obtain with the handler sets it as target, so sendMessage delivers to
                // StatusHandler on the main thread.
                Message msg = Message.obtain(handler, 2);
                Bundle b = new Bundle();
                b.putBoolean("statusCode", statusCode);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same pattern as removal but sends message what 1 with the int code from addFavorite.
     */
    protected void addFavoriteAsync(final String favoriteUrl) {
        new Thread(new Runnable() {

            public void run() {
                int statusCode = addFavorite(favoriteUrl);
                Message msg = Message.obtain(handler, 1);
                Bundle b = new Bundle();
                b.putInt("statusCode", statusCode);
                msg.setData(b);
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Returns 77 when the post completes, 5 when it throws ReplyFailureException and 78 for any
     * other exception.
     */
    protected int addFavorite(String favoriteUrl) {
        try {
            RestClient.postWithBasicAuth(
                    favoriteUrl,
                    AppPrefs.getTextWithDefault(getApplicationContext()),
                    AppPrefs.getAccountName2(getApplicationContext()), null);
            return statusFavoriteAddedCode;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ReplyFailureException) {
                AppLog.logMessage("", "reach max number limit");
                return statusLimitCode;
            } else {
                return statusFavoriteErrorCode;
            }
        }

    }

    public void showMaxCountDialog(Context ctx) {
        // Builds a themed alert for the favorite limit; its one button has an empty listener, so
        // tapping it only closes the dialog.
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(ctx);
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.max_number_reached_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes,
                (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show2();
    }

    /**
     * The item counts as favorited when the GET completes without throwing; any exception,
     * whatever its cause, reads as not favorited.
     */
    public boolean queryFavorite(String postUrl) {
        try {
            RestClient.getWithDefaultClient(postUrl, AppPrefs.getTextWithDefault(getApplicationContext()), AppPrefs.getAccountName2(getApplicationContext()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean removeFavorite(String uri) {
        try {
            // Passes through deleteResource's own result; an exception counts as a failed removal.
            return RestClient.deleteResource(uri, AppPrefs.getTextWithDefault(getApplicationContext()), AppPrefs.getAccountName2(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void finishWithResult(Uri resultUri) {
        if (resultUri == null) {
            finish();
        }
        // Only MODE_RESULT_URI sets RESULT_OK with the Uri as data; other modes just finish.
        if (viewMode == MODE_RESULT_URI) {
            Intent intent = new Intent();
            intent.putExtra("VIEW", MODE_RESULT_URI);
            intent.setData(resultUri);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Writes to one fixed cache file, so each call overwrites the last. PNG is lossless, so the
     * quality value 100 has no effect. A null bitmap returns null.
     */
    public Uri saveBitmapToCache(Bitmap bmap) {
        try {
            String path = AppUtils.getVelrodexPath(
                    "cache", "/OnlineGalleryTemp.png");

            File cacheImgFile = new File(path);
            FileOutputStream fos = new FileOutputStream(cacheImgFile);
            Uri uri = null;
            if (bmap != null) {
                bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                uri = Uri.fromFile(cacheImgFile);
                fos.flush();
                fos.close();
                return uri;
            } else {
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

}
