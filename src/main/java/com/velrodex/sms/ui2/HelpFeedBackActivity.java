/*
 * Runs a help and feedback screen where the user picks a question category, and a subcategory
 * unless the category is "other". The user can also type a description, attach up to three gallery
 * images and toggle debug logging. On submit it gathers the app version, debug info, saved report
 * file names, a logcat capture and a set of zipped log and data archives. It hands those, the user
 * text and the image paths to an email chooser through a multi-attachment send intent. The
 * category pickers, the commit listener and submitFeedback share parentType, childType and
 * hasSelection, which decide whether a submission may go out. The submitted flag lets onStop
 * delete the stored report file afterwards.
 */
package com.velrodex.sms.ui2;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.telephony.CarrierConfigManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.widget4.PictureItemView;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.store.popup.ExpandableMenuPopup;
import com.velrodex.sms.store.popup.MenuGroup;
import com.velrodex.sms.resource.R;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.debug.DebugLog;
import com.velrodex.sms.tools.LogcatReader;
import com.velrodex.sms.ui.base.SendDispatcher;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.wear2.WearRpcUtil;
import com.velrodex.sms.skinwidget.SkinDefaultWidget;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * Skinned activity that also serves as the checked-change listener for the debug toggle in its own
 * layout; all state lives in instance fields set up by initViews during onCreate.
 */
public class HelpFeedBackActivity extends SkinActivity implements
        OnCheckedChangeListener {

    private static final String TAG = "HelpFeedBack";
    /**
     * Group position of the "other" category in the parent popup; it has the same value as
     * typeOther, and choosing it skips the subcategory step.
     */
    private static final int OTHER_TYPE = 3;
    private EditText feedbackEdit;
    private Button commitButton;
    /**
     * True once a submittable category is chosen: set by picking "other" or by picking a
     * subcategory, and cleared whenever a non-"other" parent is picked. submitFeedback refuses to
     * send while it is false.
     */
    private boolean hasSelection = false;
    private ImageButton picButton;
    private TextView promptView;
    private View feedbackView;
    private TextView feedbackPrompt;
    private SkinDefaultWidget debugBox;
    private TextView abovePrompt;
    /**
     * Attached images keyed by their media file path, so the same image cannot be added twice;
     * each value is the thumbnail row shown in picList.
     */
    private HashMap<String, PictureItemView> attachedPictures = new HashMap<String, PictureItemView>();
    private LinearLayout picList;
    private ScrollView scrollView;

    /**
     * Positions chosen in the parent and child popups; -1 means nothing chosen yet, and a new
     * parent choice resets childType to -1.
     */
    private int parentType = -1, childType = -1;
    private View parentTypeView, childTypeView;
    private ImageView parentTypeIcon, childTypeIcon;
    private TextView parentTypeText, childTypeText;
    /**
     * Parent popup positions used by the child popup to choose which subcategory array to show;
     * typeOther has no subcategory list.
     */
    private final int typeFunction = 0, typeAccount = 1, typeUi = 2, typeOther = 3;

    public HelpFeedBackActivity() {

    }

    /**
     * Builds an ACTION_SEND_MULTIPLE intent and always opens a chooser titled "Email:" with a
     * single recipient. The subject and body are added only when non-empty. With a non-null
     * filePath, an attachment list is added even if it ends up empty.
     */
    public static void sendEmail(Context context, String subject, String body,
                                 String[] filePath, String email) {
        final Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        if (!StringUtils.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        }
        if (filePath != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int i = 0; i < filePath.length; i++) {
                // Paths whose file does not exist are dropped silently, so callers may pass
                // archives that failed to be created; existing files are converted through
                // AppUtils.getContentFileUri before being added.
                File f = new File(filePath[i]);
                Uri uri = Uri.fromFile(f);
                if (f.exists()) {
                    uri = AppUtils.getContentFileUri(uri);
                    uris.add(uri);

                }
            }
            emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
            // Receiving apps need read permission on the attached URIs, otherwise they cannot open
            // the files.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }
        if (!StringUtils.isEmpty(body))
            emailIntent
                    .putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            body
            );
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        context.startActivity(Intent.createChooser(emailIntent, "Email:"));
    }

    /**
     * Assembles and sends the feedback email. The result depends on hasSelection and on everything
     * the commit listener checked, so call it only through that listener. Each archive step is
     * wrapped on its own, so one missing directory or zip failure drops only that attachment.
     */
    private void submitFeedback() {
        if (hasSelection) {

            PackageManager pm = this.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(this.getPackageName(), 0);
            } catch (Exception e) {
            }

            // Appended to the subject; for example, a versionName of 5.1 gives " version
            // code(5.1)". It stays empty when the package lookup fails.
            String version = pi == null ? "" : " version code("
                    + pi.versionName + ")";
            ActivityManager activityManager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getLargeMemoryClass();
            activityManager.getMemoryClass();
            Runtime.getRuntime().maxMemory();

            String body = "";

            body += AppUtils.buildDebugInfo(getApplicationContext()) + "\n";
            // Up to four saved report file names are listed one per line. Keys with no stored
            // value add nothing, so the body can be just the debug info followed by blank lines.
            String pubFileName = AppPrefs.getPrefString(AppPrefs.ReportPubFileNameKey);
            if (!TextUtils.isEmpty(pubFileName)) {
                body += pubFileName + '\n';
            }

            String pboxFileName = AppPrefs.getPrefString(AppPrefs.ReportPboxFileNameKey);
            if (!TextUtils.isEmpty(pboxFileName)) {
                body += pboxFileName + '\n';
            }

            String recyclerFileName = AppPrefs.getPrefString(AppPrefs.ReportRecyclerFileNameKey);
            if (!TextUtils.isEmpty(recyclerFileName)) {
                body += recyclerFileName + '\n';
            }

            String reportFileName = AppPrefs.getPrefString(AppPrefs.REPORT_FILE_NAME_KEY);
            if (!TextUtils.isEmpty(reportFileName)) {
                body += reportFileName + '\n';
            }
            // Three line breaks keep the generated diagnostics apart from the user's own text,
            // which is appended last.
            body += "\n\n\n";

            SendDispatcher.getInstance(this).dumpState(this);
            if (feedbackEdit.getText() != null
                    && !StringUtils.isEmpty(feedbackEdit.getText().toString()))
                body += feedbackEdit.getText().toString();
            // Snapshot of the attached image paths, taken here and merged into the attachment
            // array further down.
            ArrayList<String> files = getPicturePaths();

            String subject = parentTypeText.getText().toString();
            // The " > subcategory" suffix is used only while the child row is visible; it is
            // hidden for the "other" category.
            if (childTypeView.getVisibility() == View.VISIBLE) {
                subject += " > " + childTypeText.getText();
            }


            // The logcat capture is written to the Hcct file only when non-empty; the later zip
            // step checks that this file exists before archiving it.
            String stringToWrite = LogcatReader.read(4000);

            if (!StringUtils.isEmpty(stringToWrite))
                AppUtils.writeStringToFile2(stringToWrite, AppUtils.getHcctFilePath());
            List<String> filesArr = new ArrayList<String>();

            // Added without an existence check; sendEmail skips it if the file is missing.
            filesArr.add(AppUtils.getForceDumpPath());
            try {
                ZipUtil.zipDirectory(AppUtils.getLogFilePath2(), AppUtils.getLogFilePath2() + ".zip");
                filesArr.add(AppUtils.getLogFilePath2() + ".zip");
            } catch (Exception e) {
            }
            try {
                ZipUtil.zipDirectory(AppUtils.getAcraDumpPath(), AppUtils.getAcraDumpPath() + ".zip");
                filesArr.add(AppUtils.getAcraDumpPath() + ".zip");
            } catch (Exception e) {
            }
            try {
                ZipUtil.zipDirectory(AppUtils.getLogFilePath(), AppUtils.getLogFilePath() + ".zip");
                filesArr.add(AppUtils.getLogFilePath() + ".zip");
            } catch (Exception e) {
            }

            try {
                if (AppUtils.fileExists2(AppUtils.getHcctFilePath())) {
                    ZipUtil.zipDirectory(AppUtils.getHcctFilePath(), AppUtils.getHcctFilePath() + ".zip");
                    filesArr.add(AppUtils.getHcctFilePath() + ".zip");
                }
            } catch (Exception e) {
            }
            try {

                if (AppUtils.fileExists2(AppUtils.getUserAgentPath())) {
                    ZipUtil.zipDirectory(AppUtils.getUserAgentPath(), AppUtils.getUserAgentPath() + ".zip");
                    filesArr.add(AppUtils.getUserAgentPath() + ".zip");
                }
            } catch (Exception e) {
            }
            try {
                if (AppUtils.fileExists2(getBackupInboxPath())) {
                    // The inbox backup archive is written as mp.zip beside the backup itself, not
                    // in the log directory.
                    String zipPath = new File(getBackupInboxPath()).getParent().toString() + "/mp.zip";
                    ZipUtil.zipDirectory(getBackupInboxPath(), zipPath);
                    filesArr.add(zipPath);
                }
            } catch (Exception e) {
            }
            try {
                if (AppUtils.fileExists2(AppPaths.getSharedPrefsFile(MmsApp.getAppContext()))) {
                    String zipPath = new File(AppPaths.getSharedPrefsFile(MmsApp.getAppContext())).getParent().toString() + "/hcip.zip";
                    ZipUtil.zipDirectory(AppPaths.getSharedPrefsFile(MmsApp.getAppContext()), zipPath);
                    // Only the encrypted copy of this archive is attached
                    hcautz.getInstance().compressFileByKey(hcautz.getInstance().a1("758BA60F91CD021E"), zipPath, zipPath + ".rpt");
                    filesArr.add(zipPath + ".rpt");
                }
            } catch (Exception e) {
            }
            try {
                // This archive and the next use fixed names under the log directory rather than
                // names derived from their source paths.
                ZipUtil.zipDirectory(AppUtils.getLogFilePath3(), StoragePaths.getLogPath() + "/hc_tw_log.txt.zip");
                filesArr.add(StoragePaths.getLogPath() + "/hc_tw_log.txt.zip");
            } catch (Exception e) {
            }
            try {
                ZipUtil.zipDirectory(WearRpcUtil.getTempDbPath(), StoragePaths.getLogPath() + "/hcwearlog.txt.zip");
                filesArr.add(StoragePaths.getLogPath() + "/hcwearlog.txt.zip");
            } catch (Exception e) {
            }
            // Added without an existence check, like the forced dump path.
            filesArr.add(AppUtils.getSpLogPath());
            String filesArrStr[] = new String[filesArr.size()];
            for (int i = 0; i < filesArr.size(); i++) {
                filesArrStr[i] = filesArr.get(i);
            }

            // Generated archives come first, then image paths. For example, with 9 archive entries
            // and 2 images the array has 11 slots, and slots 9 and 10 take files.get(0) and
            // files.get(1).
            String[] filesstr = new String[filesArrStr.length + attachedPictures.size()];
            for (int i = 0; i < attachedPictures.size() + filesArrStr.length; i++) {
                if (i < filesArrStr.length) {
                    filesstr[i] = filesArrStr[i];
                } else {
                    filesstr[i] = files.get(i - filesArrStr.length);
                }

            }
            String emailStr = AppPrefs.FEEDBACK_EMAIL;

            // The debug toggle also changes the recipient: with debug mode on, feedback goes to
            // the debug address instead of the normal one.
            if (AppPrefs.isDebugMode(this)) {
                emailStr = AppPrefs.DEBUG_FEEDBACK_EMAIL;
            }
            sendEmail(this, subject + version, body, filesstr, emailStr);
            // Marks the visit as submitted so onStop removes the stored report file.
            submitted = true;
        } else {

            Toast.makeText(this, getString(R.string.feedbackType_null_type),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the carrier's RCS presence flag for the first active subscription only. It returns
     * false when READ_PHONE_STATE is not granted, when there is no active subscription, or when
     * the carrier config is null.
     */
    private boolean isRcsSupported(Context context) {
        SubscriptionManager subMgr = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        List<SubscriptionInfo> subInfoList = subMgr.getActiveSubscriptionInfoList();
        if (subInfoList == null || subInfoList.isEmpty()) return false;

        int subId = subInfoList.get(0).getSubscriptionId();
        CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
        PersistableBundle config = carrierConfigManager.getConfigForSubId(subId);

        if (config != null) {
            boolean rcsEnabled = config.getBoolean(CarrierConfigManager.KEY_USE_RCS_PRESENCE_BOOL);
            DebugLog.d("CarrierConfig", "RCS Supported: " + rcsEnabled);
            return rcsEnabled;
        }

        return false;
    }

    /**
     * The account name is joined directly to the suffix with no separator; for example, account
     * abc gives "<databases dir>/abcback_up_reflect_inbox_sms".
     */
    private String getBackupInboxPath() {
        return AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/" + AppPrefs.getAccountName(MmsApp.getAppContext()) + "back_up_reflect_inbox_sms";
    }

    /**
     * Set only by submitFeedback and read by onStop; it is never reset while the activity lives.
     */
    boolean submitted = false;

    /**
     * Uses the window token of whichever view currently holds focus to close the soft keyboard
     * before a category popup opens.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Checks are done in order: a parent category is required; for "other" the text box must be
     * non-blank after trimming; for any other category a subcategory is required. A missing
     * selection turns that row's background into the warning drawable instead of showing a toast.
     */
    private View.OnClickListener commitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (parentType != -1) {
                if (parentType == typeOther) {
                    if (!TextUtils.isEmpty(feedbackEdit.getText().toString().trim())) {
                        submitFeedback();
                    } else {
                        Toast.makeText(HelpFeedBackActivity.this, HelpFeedBackActivity.this.getString(R.string.toast_edit_prompt_text), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (childType != -1) {
                        submitFeedback();
                    } else {
                        setViewBackgroundKeepPadding(childTypeView, getResources().getDrawable(R.drawable.warn_bg));
                    }
                }
            } else {
                setViewBackgroundKeepPadding(parentTypeView, getResources().getDrawable(R.drawable.warn_bg));
            }
        }
    };

    /**
     * Makes the prompt text focusable in touch mode so it can take focus away from the edit box;
     * the edit box then loses its focus and its highlighted frame.
     */
    public void requestPromptFocus() {
        promptView.setFocusable(true);
        promptView.setFocusableInTouchMode(true);
        promptView.requestFocus();
        promptView.requestFocusFromTouch();
    }

    /**
     * Setting a background drawable can replace the view's padding with the drawable's own
     * padding, so the four values are saved and restored. The id is a string resource passed to
     * getCustomDrawable, the skinned drawable lookup.
     */
    public void setViewBackgroundById(View view, int id) {
        int mPPaddingBottom = view.getPaddingBottom();
        int mPPaddingTop = view.getPaddingTop();
        int mPPaddingRight = view.getPaddingRight();
        int mPPaddingLeft = view.getPaddingLeft();
        view.setBackgroundDrawable(getCustomDrawable(id));
        view.setPadding(mPPaddingLeft, mPPaddingTop, mPPaddingRight,
                mPPaddingBottom);
    }

    /**
     * Same padding-preserving swap as setViewBackgroundById, but it takes a ready drawable; the
     * category rows use it to show the warning background.
     */
    public void setViewBackgroundKeepPadding(View view, Drawable drawable) {
        int mPPaddingBottom = view.getPaddingBottom();
        int mPPaddingTop = view.getPaddingTop();
        int mPPaddingRight = view.getPaddingRight();
        int mPPaddingLeft = view.getPaddingLeft();
        view.setBackgroundDrawable(drawable);
        view.setPadding(mPPaddingLeft, mPPaddingTop, mPPaddingRight,
                mPPaddingBottom);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // No edit-mode bar items are provided for this screen.
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Reuses the shared menu: menu1 becomes the help/FAQ entry and menu2 is hidden.
        // onOptionsItemSelected handles only menu1.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu1).setIcon(R.drawable.ic_faq).setTitle(getString(R.string.help));
        menu.findItem(R.id.menu2).setVisible(false);
        return menu;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the image picker started from picButton.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                // Resolves the picked content URI to a file path through the media DATA column;
                // that path is the key in attachedPictures and later an email attachment.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    DebugLog.i(TAG,
                            "on activity result -> path=" + path);
                    // A path already attached only produces a toast, so the map never holds the
                    // same image twice.
                    if (!attachedPictures.containsKey(path)) {
                        try {
                            // The full image is decoded for the thumbnail; a missing stream is
                            // logged and nothing is attached.
                            Bitmap bitmap = BitmapFactory.decodeStream(cr
                                    .openInputStream(uri));
                            final BitmapDrawable bmd = new BitmapDrawable(bitmap);
                            addPictureItem(getString(R.string.delete_pictures_text),
                                    bmd, path);
                        } catch (FileNotFoundException e) {

                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.toast_has_added_text), Toast.LENGTH_SHORT).show();

                    }
                }

            }
        }
        // The superclass still receives every result, including ones this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Turning on initialises the logger only if it is not already running, writing verbose
        // output to the log directory that submitFeedback later zips. Turning off stops it. Either
        // way the setting is saved, and that saved setting also picks the feedback address.
        if (checked) {
            if (!DebugLog.getInstance().isEnabled()) {
                DebugLog.init(AppUtils.getLogFilePath2(),
                        BraintLog.verbose);
                DebugLog.start();

            }

        } else {
            DebugLog.stop();

        }
        AppPrefs.setDebugMode(this, checked);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Order matters: the layout must be set before initSuper and initViews look up views, and
        // the skin is applied after the views exist.
        setContentView(R.layout.help_feedback_view);
        initSuper();
        updateTitle(getString(R.string.help_feedback));
        initViews();
        setViewSkin();
        // Old dlog and slog files are removed from a path built from the cached device id, and old
        // logs are pruned before new diagnostics are collected.
        String filename = CommonUtils.getCachedDeviceId() + "/velrodex/dlog.txt";
        if (AppUtils.fileExists(filename)) {
            AppUtils.deleteFile(filename);
        }

        filename = CommonUtils.getCachedDeviceId() + "/velrodex/slog.txt";
        if (AppUtils.fileExists(filename)) {

            AppUtils.deleteFile(filename);
        }

        AppUtils.deleteOldLogs();
        try {
            // SIM probing runs only when the multi-SIM provider is a SimInfoManager, and only logs
            // its findings. Any exception is swallowed, so a failure here never stops the screen
            // from opening.
            MultiSimProvider multiSimProvider = MultiSimProvider.getInstance(this);
            if (multiSimProvider instanceof SimInfoManager) {
                SimInfoManager simInfoManager = (SimInfoManager) multiSimProvider;
                DebugLog.d("", "dst="
                        + SimInfoManager.getSubscriptionSummary());

                int subId = simInfoManager.getSubIdForSlot(0);


                // Looks up a static SmsManager method that takes one int, then calls it with the
                // subscription id of slot 0; the method name comes from the hcautz helper.
                Method method = AppUtils.getDeclaredMethodSafe(SmsManager.class, hcautz.getInstance().a1("21A1EFE1DC08BF5AD7FFCB0EEA78C87D92F7243CC704B38617F8ED341BE55DBF"), Integer.TYPE);
                SmsManager mmsManager = (SmsManager) method.invoke(null, subId);
                if (mmsManager != null) {
                    DebugLog.d("", "mms manager=" + mmsManager);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(int iId) {
        // menu1 opens the FAQ page in a browser; any other id returns false so the base class can
        // handle it.
        if (iId == R.id.menu1) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://m.messaging-app.example/faq")));

        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        try {
            // The stored report is deleted only after a submission; leaving without submitting
            // keeps it for a later attempt.
            if (submitted
                    && AppUtils.fileExists(MessageDatabaseHelper2.getReportPath())) {
                File f = new File(MessageDatabaseHelper2.getReportPath());
                f.delete();
            }

        } catch (Exception e) {
        }

        super.onStop();

    }

    /**
     * Adds one thumbnail row for an attached image. Its sizes follow picButton's current size, so
     * it must run after layout; a 120 px tall button gives a 72 px label area. Text size unit 0 is
     * pixels, so 10 is multiplied by the display density; density 2.0 gives 20 px.
     */
    public void addPictureItem(String remindText, Drawable imageDraw,
                               String path) {
        DebugLog.i(TAG,
                "adpic() ->  path=" + path);

        final PictureItemView item = new PictureItemView(this);
        item.setImage(imageDraw,
                picButton.getWidth(), picButton.getHeight());

        item.setLabelLayout(LinearLayout.LayoutParams.FILL_PARENT,
                picButton.getWidth(), (int) (picButton.getHeight() * 0.6));
        item.setLabelTextSize(0, 10f * (AppUtils.getDisplayDensity()));
        item.setText(remindText);
        // The path is stored as the tag so the delete callback can remove the right map entry
        // along with the view.
        item.setTag(path);
        item.setDeleteListen(new OnClickListener() {
            public void onClick(View v) {
                attachedPictures.remove(item.getTag().toString());
                picList.removeView(item);
            }
        });
        picList.addView(item);
        attachedPictures.put(path, item);
    }

    /**
     * Returns the attached image paths in HashMap iteration order, which need not match the order
     * in which they were picked.
     */
    public ArrayList<String> getPicturePaths() {
        DebugLog.i(TAG,
                "getPathsArr()  -> overImageArr size =" + attachedPictures.size());
        ArrayList<String> paths = new ArrayList<String>();
        for (Entry<String, PictureItemView> entry : attachedPictures.entrySet()) {
            if (entry != null) {
                paths.add(entry.getKey().toString());

            } else {
                DebugLog.i(TAG,
                        "getPathsArr()  -> key is value");
            }
        }
        return paths;
    }

    private TextView alertText;

    /**
     * Binds all views, sets initial texts and colours, and wires every listener. The debug box is
     * checked from the saved preference before its listener is attached, so restoring the state
     * does not re-run the logger setup in onCheckedChanged.
     */
    public void initViews() {
        alertText = (TextView) findViewById(R.id.help_alert_tv);
        scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        commitButton = (Button) this.findViewById(R.id.commitBtn);
        picButton = (ImageButton) this.findViewById(R.id.picBtn);
        abovePrompt = (TextView) this.findViewById(R.id.above_et_prompt);
        feedbackEdit = (EditText) this.findViewById(R.id.feedbackEt);

        parentTypeView = findViewById(R.id.parent_type);
        childTypeView = findViewById(R.id.child_type);
        parentTypeIcon = (ImageView) findViewById(R.id.parent_type_icon);
        childTypeIcon = (ImageView) findViewById(R.id.child_type_icon);
        parentTypeText = (TextView) findViewById(R.id.parent_type_tv);

        // Both category rows start with prompt text, which a popup selection later replaces.
        parentTypeText.setTextColor(ContextCompat.getColor(MmsApp.getAppContext(), R.color.c3));
        parentTypeText.setText(getString(R.string.feedback_group_type_prompt));
        childTypeText = (TextView) findViewById(R.id.child_type_tv);
        childTypeText.setTextColor(ContextCompat.getColor(MmsApp.getAppContext(), R.color.c3));
        childTypeText.setText(getString(R.string.feedback_child_type_prompt));

        promptView = (TextView) this.findViewById(R.id.promptTv);
        feedbackView = this.findViewById(R.id.feedback_view);
        picList = (LinearLayout) this.findViewById(R.id.picList);
        feedbackPrompt = (TextView) this.findViewById(R.id.feedback_prompt);
        promptView.setText(getString(R.string.debug_promt));
        abovePrompt.setText(getString(R.string.above_et_text));
        feedbackEdit.setHint(getString(R.string.toremind_text));
        feedbackEdit.setHintTextColor(getResources().getColor(R.color.c4));
        feedbackEdit.setTextColor(getResources().getColor(R.color.c3));
        feedbackPrompt.setText(getString(R.string.back_et_prompt));
        debugBox = (SkinDefaultWidget) this.findViewById(R.id.enable_debug_box);
        debugBox.setChecked(AppPrefs.isDebugMode(getApplicationContext()));
        debugBox.setOnCheckedChangeListener(this);
        commitButton.setText(getString(R.string.themes_submit_title));

        picButton.setBackgroundDrawable(getCustomDrawable(R.string.dr_ic_feedback_screenshot));
        requestPromptFocus();
        feedbackEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                // The highlighted frame is shown only while the edit box has focus; removing the
                // background on blur drops it entirely.
                if (hasFocus) {
                    setViewBackgroundById(feedbackView,
                            R.string.dr_backup_edt_selected);

                } else {
                    feedbackView.setBackgroundDrawable(null);
                }
            }
        });
        picButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The picker opens only while fewer than three images are attached; otherwise a
                // toast shows the limit of 3 between two strings.
                if (attachedPictures.size() < 3) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(
                            HelpFeedBackActivity.this,
                            getString(R.string.toast_upload_max_text1)
                                    + 3
                                    + getString(R.string.toast_upload_max_text2),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Any touch on the scroll area moves focus to the prompt, which hides the edit box
        // highlight. Returning false lets the scroll view still handle the touch.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestPromptFocus();
                return false;
            }
        });

        commitButton.setOnClickListener(this.commitClickListener);
        parentTypeView.setOnClickListener(this.parentTypeClickListener);
        childTypeView.setOnClickListener(this.childTypeClickListener);
        DebugLog.e("", "adc="
                + AdConfigManage.describeCounts());
    }

    /**
     * Shows the parent category popup under the tapped row. Clearing the row background removes
     * any warning highlight left by a failed commit. The arrow icon stays pressed until the popup
     * is dismissed.
     */
    private View.OnClickListener parentTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            parentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_triangle_pressed));
            parentTypeView.setBackgroundDrawable(null);
            String[] typeArray = getResources().getStringArray(R.array.feedback_question_group_type);
            ExpandableMenuPopup expandableMenuPopup = new ExpandableMenuPopup(HelpFeedBackActivity.this,
                    view);
            for (String type : typeArray) {
                expandableMenuPopup.addGroup(new MenuGroup(null, type));
            }
            expandableMenuPopup.setItemClickListener(new ExpandableMenuPopup.ItemClickListener() {
                @Override
                public void onGroupItemClick(int groupPosition, int position) {
                    // Choosing "other" is enough to submit, so the child row is hidden. Any other
                    // choice shows the child row and waits for a subcategory; for example, picking
                    // position 1 sets parentType to 1, childType to -1 and hasSelection to false.
                    if (groupPosition == OTHER_TYPE) {
                        hasSelection = true;
                        childTypeView.setVisibility(View.GONE);
                    } else {
                        hasSelection = false;
                        childTypeView.setVisibility(View.VISIBLE);
                    }
                    parentType = groupPosition;
                    // A new parent always discards the old subcategory, because the child list
                    // depends on the parent.
                    childType = -1;
                    childTypeText.setText(getString(R.string.feedback_child_type_prompt));
                    parentTypeText.setText(getResources().getStringArray(R.array.feedback_question_group_type)[groupPosition]);
                }

                @Override
                public void onChildItemClick(int groupPosition, int childPosition, int id) {

                }
            });
            expandableMenuPopup.setLocked(false);
            expandableMenuPopup.setDismissListener(new ExpandableMenuPopup.DismissListener() {
                @Override
                public void onDismiss() {
                    parentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_triangle_normal));
                    childTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_triangle_normal));
                }
            });
            expandableMenuPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            expandableMenuPopup.show();
        }
    };

    /**
     * Shows the subcategory popup for the chosen parent. It returns early when no parent is chosen
     * yet. The parentType switch picks the string array; "other" and unknown values fall to
     * default and leave the list empty.
     */
    private View.OnClickListener childTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            if (parentType != OTHER_TYPE && parentType == -1) {
                return;
            }
            childTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_triangle_pressed));
            childTypeView.setBackgroundDrawable(null);

            final ArrayList<String> items = new ArrayList<>();
            String[] typeArray;
            switch (parentType) {
                case typeFunction:
                    typeArray = getResources().getStringArray(R.array.question_function_child_type);
                    for (String type : typeArray) {
                        items.add(type);
                    }
                    break;
                case typeAccount:
                    typeArray = getResources().getStringArray(R.array.question_account_child_type);
                    for (String type : typeArray) {
                        items.add(type);
                    }
                    break;
                case typeUi:
                    typeArray = getResources().getStringArray(R.array.question_ui_child_type);
                    for (String type : typeArray) {
                        items.add(type);
                    }
                    break;
                default:
                    break;
            }
            ExpandableMenuPopup expandableMenuPopup = new ExpandableMenuPopup(HelpFeedBackActivity.this,
                    view);
            for (String type : items) {
                expandableMenuPopup.addGroup(new MenuGroup(null, type));
            }
            expandableMenuPopup.setItemClickListener(new ExpandableMenuPopup.ItemClickListener() {
                @Override
                public void onGroupItemClick(int groupPosition, int position) {
                    // The popup position indexes items, the same list used to fill the popup, so
                    // the label shown always matches the chosen subcategory.
                    childType = groupPosition;
                    childTypeText.setText(items.get(groupPosition));
                    // A subcategory completes the selection and allows submitFeedback to send.
                    hasSelection = true;
                }

                @Override
                public void onChildItemClick(int groupPosition, int childPosition, int id) {

                }
            });
            expandableMenuPopup.setLocked(false);
            expandableMenuPopup.setDismissListener(new ExpandableMenuPopup.DismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss both arrow icons return to their normal state, whichever popup
                    // was open.
                    parentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_triangle_normal));
                    childTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_triangle_normal));
                }
            });
            expandableMenuPopup.show();
        }
    };
}
