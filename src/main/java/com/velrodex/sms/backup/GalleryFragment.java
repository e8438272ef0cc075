/*
 * Shows the user's cloud-stored pictures in a grid backed by a local SQLite table,
 * "gallery_table", which mirrors the server's file list. LoadStoreTask replaces the table with the
 * server listing. A picked image is checked for format, quota and duplicate SHA-1 before
 * UploadPicTask sends it, and saveUploadResult stores the server's reply as a new row. Sending a
 * selection downloads the picture into the cache if needed, then either returns its path to the
 * host activity or opens it, depending on fromKey. In edit mode, selected items are deleted on the
 * server and then locally. Grid position 0 is the add cell, so cursor row equals position minus
 * one.
 */
package com.velrodex.sms.backup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adapter.GalleryAdapter;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.backup2.GalleryDbHelper;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.cloud.CloudFile;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.StorageUtils;
import com.velrodex.sms.gallery.GalleryActivity;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget2.ActionTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GalleryFragment extends BaseFragment implements CheckableListHelper.EditModeCallback {
    /**
     * Request code for the AlbumActivity picker; its result is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;
    /**
     * Status codes returned by uploadFile and saveUploadResult, and switched on in
     * UploadPicTask.onPostExecute to choose the dialog or toast shown to the user.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_MAX_FILE_NUM = -2;
    public static final int RESULT_SPACE_FULL = -3;
    public static final int RESULT_ERROR = -1;
    /**
     * Replaced by loadGallery on every reload. Its translatedItems maps a grid position to a row
     * id for the edit-mode selection, and selectedPosition is the grid position that sendSelected
     * reads, with -1 meaning none.
     */
    private GalleryAdapter adapter;
    private GridView gridView;

    private SwipeRefreshLayout refreshLayout; //向下拉刷新组件
    /**
     * At most one delete task is tracked; onOptionsItemSelected cancels the old one before
     * starting a new one, and the task clears this field when it finishes.
     */
    DeletePicsTask deletePicsTask = null;

    /**
     * Handed to MyStoreActivity.onTabChanged by refreshAfterChange after each data change.
     */
    private GalleryActionListener actionListener;
    /**
     * Decides what happens to a chosen picture: 0 opens it with openImage,
     * MyStoreActivity.STATE_COUNT returns its path as the activity result and finishes. Set
     * through setFromKey.
     */
    private int fromKey = 0;
    /**
     * Each task field holds the one running task of its kind. It is cancelled before a replacement
     * starts, and nulled by the task's own onPostExecute.
     */
    private UploadPicTask uploadPicTask;
    private DownloadPicTask downloadPicTask;
    private LoadStoreTask loadStoreTask;
    /**
     * Created lazily by showProgress and shared by every task, so whichever task finishes
     * dismisses the same dialog.
     */
    private ProgressDialog2 progressDialog;

    private void returnPathResult(String path) {
        Intent intent = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add("file://" + path);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("compression", true);
        if (path != null && path.endsWith(".gif")) {
            if (MmsPlusLinkUtils.isFileAccessible(path)) {
                intent.putExtra("compression", false);
            } else {
                intent.putExtra("isnomalmms", true);
            }
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Turns the upload reply into a gallery_table row. An empty reply gives RESULT_ERROR, and the
     * literal "maxfilenum" gives RESULT_MAX_FILE_NUM. Otherwise the reply is parsed as JSON; any
     * missing key makes getString throw, which is caught and reported as RESULT_ERROR, so no
     * partial row is inserted.
     */
    public static int saveUploadResult(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return RESULT_ERROR;
        }
        if ("maxfilenum".equals(result)) {
            return RESULT_MAX_FILE_NUM;
        }
        try {
            // The writable database is fetched first and passed to insertRow below.
            SQLiteDatabase sqLiteDatabase = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
            JSONObject resultObject = new JSONObject(result);

            String id = resultObject.getString("id");
            String smallPath = resultObject.getString("path");
            String fileName = resultObject.getString("fileSaveName");
            String destPath = resultObject.getString("thumbPath");
            String lastModifiedTime = resultObject.getString("lastModifiedTimestamp");
            String size = resultObject.getString("fileSize");
            String status = resultObject.getString("status");
            String hash = resultObject.getString("hash");
            String file_type = resultObject.getString("fileType");
            String type = resultObject.getString("type");
            String file_ext = resultObject.getString("fileExt");
            String userID = resultObject.getString("userID");

            ContentValues cv = new ContentValues();
            cv.put("date", lastModifiedTime);
            cv.put("save_file_name", fileName);
            cv.put("_id", id);
            cv.put("hash", hash);
            // normal_path is the full-size download URL, built from the id and path +
            // fileSaveName. small_path uses thumbPath instead, giving the thumbnail URL. Example:
            // path "/p/" and name "x.jpg" give getFileDownloadUrl(id, "/p/x.jpg").
            cv.put("normal_path", CloudFile.getFileDownloadUrl(id, smallPath + fileName));
            cv.put("file_size", size);
            cv.put("small_path", CloudFile.getFileDownloadUrl(id, destPath + fileName));
            cv.put("status", status);
            cv.put("file_type", file_type);
            cv.put("type", type);
            cv.put("file_ext", file_ext);
            cv.put("user_id", userID);

            GalleryDbHelper.getInstance(MmsApp.getAppContext()).insertRow(sqLiteDatabase, "gallery_table", cv);
            GalleryDbHelper.getInstance(MmsApp.getAppContext()).queryRows("gallery_table", null, null, null, "date desc");
        } catch (Exception ex) {
            ex.printStackTrace();
            return RESULT_ERROR;
        }
        return RESULT_SUCCESS;
    }


    /**
     * Sends the single selected picture. The grid position maps to cursor row selectPos - 1
     * because position 0 is the add cell. With nothing selected (-1), a toast is shown and the
     * selectPos > 0 check then returns. The cached copy is named accountName-fileId-fileName under
     * the cache path, so the same picture is reused across sends; for example account "u", id "42"
     * and name "a.jpg" give cachePath + "u-42-a.jpg".
     */
    private void sendSelected() {
        int selectPos = adapter.selectedPosition;
        if (selectPos == -1) {
            Toast.makeText(getActivity(), getString(R.string.gallery_not_select), Toast.LENGTH_SHORT).show();
        }
        String path;
        String fileName = "";
        String fileID = "";
        Cursor c = adapter.getCursor();
        if (selectPos > 0 && c != null && c.moveToPosition(selectPos - 1)) {
            fileName = c.getString(c.getColumnIndex("save_file_name"));
            fileID = c.getString(c.getColumnIndex("_id"));
            String localName = AppPrefs.getAccountName2(MmsApp.getAppContext()) + "-" + fileID + "-" + fileName;
            path = StorageUtils.getCachePath() + localName;
        } else {
            return;
        }
        String normalPath = c.getString(c.getColumnIndex("normal_path"));
        // A cached copy is used immediately. Otherwise DownloadPicTask fetches normal_path into
        // the same path and its onPostExecute applies the same fromKey dispatch.
        if (new File(path).exists()) {
            if (fromKey == MyStoreActivity.STATE_COUNT) {
                returnPathResult(path);
            }
            if (fromKey == 0) {
                openImage(path);
            }
        } else {
            AppLog.logDefault("gallery", "pic path not exit,start task");
            // A previous download is cancelled first so that only the newest task writes a file
            // and owns downloadPicTask.
            if (downloadPicTask != null) {
                downloadPicTask.cancel(true);
                downloadPicTask = null;
            }
            downloadPicTask = new DownloadPicTask();
            downloadPicTask.execute(normalPath, path);
        }

    }

    /**
     * Hands the file URI to ActivityLauncher with type image/jpeg, whatever the file's actual
     * extension.
     */
    private void openImage(String path) {
        Uri uri = Uri.parse("file://" + path);
        ActivityLauncher.getInstance().shareMediaFile(getActivity(), uri, "image/jpeg");
    }

    /**
     * Blocking upload, called from UploadPicTask.doInBackground off the UI thread. A missing file
     * gives RESULT_ERROR. The name sent is the last path segment, with ".png" appended when it has
     * no extension: "/x/IMG_1" becomes "IMG_1.png", while "/x/a.jpg" stays "a.jpg". The file's
     * SHA-1 goes along as "hash", and the reply is stored through saveUploadResult.
     */
    public static int uploadFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return RESULT_ERROR;
        }
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(AppUtils.getFileExtension(fileName))) {
            fileName = fileName + ".png";
        }
        long size = file.length();
        try {
            String result = "";
            String hash = PrivacyUtil.getFileSha1(file, false);
            Map<String, String> filePathList = new HashMap();
            filePathList.put("fileToUpload", path);
            Map<String, String> textParam = new HashMap<>();
            textParam.put("filename", fileName);
            textParam.put("hash", hash);
            AppLog.logDefault("gallery", "request upload pic hash:" + hash);
            String requestPath = RestClient.hostThree + "/mygu";
            // RestClient adds the account's auth parameters to the request URL before the
            // multipart POST.
            String appendUrl = RestClient.appendAuthParams(requestPath);
            result = RestClient.postMultipartDefault(appendUrl, textParam, filePathList, null);
            AppLog.logDefault("gallery", "request upload pic result:" + result);
            return saveUploadResult(MmsApp.getAppContext(), result);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A ReplyParseException from the request is reported as storage full; every other
            // failure is reported as a generic error.
            if (ex instanceof ReplyParseException) {
                return RESULT_SPACE_FULL;
            }
            return RESULT_ERROR;
        }
    }

    /**
     * Applies only when the host is MyStoreActivity. It notifies the host's tab, leaves edit mode,
     * clears the selection, and swaps in the fresh cursor; with a null cursor it only redraws with
     * the current data.
     */
    private void refreshAfterChange(Cursor cursor) {
        if (getActivity() instanceof MyStoreActivity) {
            ((MyStoreActivity) getActivity()).onTabChanged(actionListener);
            if (adapter != null) {
                goNormalMode();
                adapter.translatedItems.clear();
                adapter.selectedPosition = -1;
                adapter.setMode(0);
                if (cursor != null) {
                    adapter.changeCursor(cursor);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows "send" as a text action view on menu1, through addMenuTextItem.
     */
    private void addSendMenuItem(Menu menu) {
        addMenuTextItem(menu, R.id.menu1, getString(R.string.send));
    }

    /**
     * Runs the full server sync only while AppUtils reports the first-load flag; LoadStoreTask
     * clears that flag after a successful commit. The progress dialog shown here is dismissed in
     * LoadStoreTask.onPostExecute.
     */
    private void loadStoreIfNeeded() {
        if (AppUtils.isFirstStorePic(MmsApp.getAppContext())) {
            AppLog.logDefault("gallery", " first begin load store pic");
            if (loadStoreTask != null) {
                loadStoreTask.cancel(true);
                loadStoreTask = null;
            }
            showProgress();
            loadStoreTask = new LoadStoreTask();
            loadStoreTask.execute();
        }
    }

    @Override
    protected void refreshBackground() {

    }

    /**
     * Rebuilds the adapter from gallery_table, newest date first, in mode 1 during edit mode and
     * mode 0 otherwise. A null cursor keeps the existing adapter, but the click listeners are
     * still installed. Exceptions are printed and swallowed so the fragment keeps running.
     */
    private void loadGallery() {
        try {
            Cursor cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).queryRows("gallery_table", null, null, null, "date desc");
            if (cursor != null) {
                if (isEditMode()) {
                    adapter = new GalleryAdapter(getActivity(), 1, cursor);
                } else {
                    adapter = new GalleryAdapter(getActivity(), 0, cursor);
                }
                gridView.setAdapter(adapter);
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 opens the picker. Otherwise, in edit mode a tap toggles the item
                    // in translatedItems, keyed by position and storing its row id; outside edit
                    // mode it opens GalleryActivity at cursor index position - 1.
                    if (position != 0) {
                        if (isEditMode()) {
                            if (adapter.translatedItems.containsKey(position)) {
                                adapter.translatedItems.remove(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                long rowId = adapter.getItemId(position);
                                adapter.translatedItems.put(position, rowId);
                                adapter.notifyDataSetChanged();
                            }
                            // Refreshes the title count, or leaves edit mode once the last item is
                            // deselected.
                            updateSelectItem();
                        } else {
                            Intent intent = new Intent(getActivity(), GalleryActivity.class);
                            intent.putExtra("Type", "collectionAhoto");
                            intent.putExtra("selection", position - 1);
                            intent.putExtra("show_artwork", false);
                            intent.putExtra("from_key", fromKey);
                            // Only the STATE_COUNT flow waits for a result, under request code 9,
                            // so that a picture chosen in the viewer can be passed on to this
                            // activity's caller.
                            if (fromKey == MyStoreActivity.STATE_COUNT) {
                                startActivityForResult(intent, 9);
                            } else {
                                startActivity(intent);
                            }

                        }
                    } else {
                        openPicker();
                    }
                }
            });

            // A long press enters edit mode with the pressed item preselected. It is ignored while
            // already editing and on the add cell; returning true consumes the event in every
            // case, so no click follows.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isEditMode()) {
                        return true;
                    }
                    if (position == 0) {
                        return true;
                    }
                    if (getActivity() instanceof MyStoreActivity) {
                        if (adapter != null) {
                            adapter.translatedItems.put(position, adapter.getItemId(position));
                            adapter.setMode(1);
                        }
                    }
                    goEditMode();
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens AlbumActivity for a single image; the chosen path returns under
     * REQUEST_CODE_PICK_IMAGE.
     */
    private void openPicker() {
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("is_hid", true);
        intent.putExtra("seletiontype", 1);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Error dialog whose only button just closes it.
     */
    private void showFormatError() {
        ThemedAlertDialog.Builder builder =
                ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(R.string.retry_dialog_title);
        builder.setMessageRes(R.string.file_format_error_message);
        builder.positiveButtonRes(R.string.yes,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog,
                                                          int whichButton) {

                                      }
                                  });
        builder.show2();
    }

    /**
     * With isActivateMember true, an extra button opens the billing member screen; every call in
     * this class passes true.
     */
    private void showSpaceFullDialog(boolean isActivateMember) {
        ThemedAlertDialog.Builder builder =
                ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(R.string.retry_dialog_title);
        builder.setMessageRes(R.string.space_full_message);
        builder.positiveButtonRes(R.string.yes,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog,
                                                          int whichButton) {
                                      }
                                  });
        if (isActivateMember) {
            builder.negativeButtonRes(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                    dialog.dismiss();
                    HcGoogleBillingUtil.openMemberActivity(getActivity());
                }
            });
        }
        builder.show2();
    }

    /**
     * The dialog is built once and reused. Cancelling it with back cancels the upload and download
     * tasks and clears both fields, but leaves loadStoreTask and deletePicsTask running.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(getActivity());
            progressDialog.setMessage(getString(R.string.progress_waiting_title));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppLog.logMessage("", "on cancel by back button");
                    if (uploadPicTask != null) {
                        uploadPicTask.cancel(true);
                    }
                    if (downloadPicTask != null) {
                        downloadPicTask.cancel(true);
                    }
                    uploadPicTask = null;
                    downloadPicTask = null;
                }
            });
        }
        progressDialog.show();
    }

    /**
     * The progress dialog appears before the task starts; UploadPicTask.onPostExecute dismisses
     * it.
     */
    private void startUpload(String path) {
        showProgress();
        uploadPicTask = new UploadPicTask();
        uploadPicTask.execute(path);
    }

    /**
     * Background upload of one file path; the Integer result is one of the RESULT_ codes, or null
     * for a bad argument. As a progress listener, onProgress records the byte count and
     * publishProgress moves the display update onto the UI thread.
     */
    private class UploadPicTask extends AsyncTask<String, Long, Integer>
            implements ProgressMultipartEntity.DownloadProgressListener {
        private List<HashMap<String, Object>> results = null;
        private String fileName;
        private String filePath;
        private long fileSize = 0L;
        /**
         * Written by onProgress and read by buildProgressText.
         */
        private long transferredBytes = 0L;

        /**
         * A null result, from a bad argument or missing file, is treated as RESULT_ERROR. The
         * getActivity checks skip UI work when the fragment is no longer attached. On success the
         * table is re-queried and the grid refreshed.
         */
        protected void onPostExecute(Integer result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppLog.logDefault("gallery", "result:" + result);
            switch (result != null ? result : RESULT_ERROR) {
                case RESULT_MAX_FILE_NUM:
                    if (getActivity() != null) {
                        AppUtils.showSimpleDialog(getActivity(), getString(R.string.retry_dialog_title), getString(R.string.inconv_max_number_reached_message));
                    }
                    break;
                case RESULT_ERROR:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.toast_request_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_SUCCESS:
                    Cursor cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).queryRows("gallery_table", null, null, null, "date desc");
                    if (getActivity() != null && adapter != null) {
                        refreshAfterChange(cursor);
                    }
                    break;
                case RESULT_SPACE_FULL:
                    showSpaceFullDialog(true);
                    break;
                default:
                    break;
            }
            // The field is cleared so that the next startUpload, the dialog's cancel handler and
            // onDestroyView see no running upload.
            uploadPicTask.cancel(true);
            uploadPicTask = null;
        }

        protected void onProgressUpdate(Long... progress) {
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.uploading_title)
                                                  + "\n\n" + this.fileName
                                                  + "\n\n" + buildProgressText());
            }
        }

        /**
         * Progress text: the percent is transferred * 100 / fileSize, capped at 100, and the shown
         * byte count is capped at fileSize. Example: 512000 of 1024000 bytes gives "50% " followed
         * by both sizes, formatted as "sent/total".
         */
        private String buildProgressText() {
            AppLog.logMessage("", "trans:" + transferredBytes + ",filesize:" + fileSize);
            StringBuilder sb = new StringBuilder();
            int progress = (int) (transferredBytes * 100 / fileSize);
            sb.append(progress > 100 ? 100 : progress);
            sb.append("% ")
                    .append(AppUtils.formatFileSize(
                            Long.toString(transferredBytes > fileSize ? fileSize : transferredBytes))).append("/")
                    .append(AppUtils.formatFileSize(Long.toString(fileSize)));
            return sb.toString();
        }

        @Override
        public void onPercent(double progress) {
        }

        @Override
        public void onProgress(long transferredBytes) {
            this.transferredBytes = transferredBytes;
            publishProgress();
        }

        /**
         * Besides the normal cancel handling, closes RestClient's upload client when the task is
         * cancelled.
         */
        @Override
        protected void onCancelled() {
            AppLog.logMessage("", "on canceled");
            super.onCancelled();
            RestClient.closeUploadClient();
        }

        /**
         * Returns null for a missing or empty path or a file that no longer exists; otherwise
         * returns uploadFile's status code.
         */
        @Override
        protected Integer doInBackground(String... params) {
            if (params == null || params.length <= 0 || TextUtils.isEmpty(params[0])) {
                return null;
            }
            filePath = params[0];
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            return uploadFile(filePath);
        }
    }

    /**
     * Downloads a URL (params[0]) into a local path (params[1]) and reports success. It shows the
     * shared progress dialog before starting.
     */
    public class DownloadPicTask extends AsyncTask<String, Void, Boolean> {
        String filePath;

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream is = null;
            OutputStream os = null;
            filePath = params[1];
            String url = params[0];
            try {
                is = RestClient.downloadStreamWithCredential(AppUtils.md5Hex(url), url, AppPrefs.getTextWithDefault(MmsApp.getAppContext()), AppPrefs.getAccountName2(MmsApp.getAppContext()));
                try {
                    File targetFile = new File(filePath);
                    // Missing cache directories are created so that opening the output stream does
                    // not fail on first use.
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    os = new FileOutputStream(targetFile);
                    StorageUtils.copyStream(is, os);
                    return true;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure deletes the partial file, so the exists() check in sendSelected
                // never treats a broken download as cached.
                new File(filePath).delete();
                return false;
            }
        }

        /**
         * On success, dispatches on fromKey exactly as the cached branch of sendSelected does; on
         * failure it only dismisses the dialog.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            AppLog.logDefault("gallery", "end task");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (aBoolean) {
                AppLog.logDefault("gallery", " task  ok ");
                if (fromKey == MyStoreActivity.STATE_COUNT) {
                    returnPathResult(filePath);
                }
                if (fromKey == 0) {
                    openImage(filePath);
                }

            }
            downloadPicTask.cancel(true);
            downloadPicTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

        }
    }

    /**
     * Deletes a comma-separated list of row ids on the server first. Local rows are removed only
     * after the server call succeeds, so a failed request leaves the grid unchanged.
     */
    public class DeletePicsTask extends AsyncTask<String, Void, Boolean> {
        private String selectedIds = "";

        @Override
        protected Boolean doInBackground(String... params) {
            selectedIds = params[0];
            try {
                CloudFile.removeFile(MmsApp.getAppContext(), selectedIds);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (aBoolean) {
                SQLiteDatabase sqLiteDatabase = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
                // The ids are spliced into an IN clause, so "12,15" becomes "_id in (12,15)".
                int result = sqLiteDatabase.delete("gallery_table", "_id in (" + selectedIds + ")", null);
                Cursor cursor = sqLiteDatabase.query("gallery_table", null, null, null, null, null, "date desc");
                refreshAfterChange(cursor);
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.toast_request_failed), Toast.LENGTH_SHORT).show();
                }
            }
            // Clears the tracked task so that the next delete starts fresh.
            if (deletePicsTask != null) {
                deletePicsTask.cancel(true);
                deletePicsTask = null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * Puts a text button into a menu item as its action view. An action view replaces the item's
     * normal view, so clicks are routed to onOptionsItemSelected(menuId) here to behave like a
     * normal item selection.
     */
    public void addMenuTextItem(Menu menu, int menuId, String text) {
        // This dimension is used as equal padding on all four sides of the text.
        int paddingBottom = (int) getResources().getDimension(R.dimen.alert_dialog_padding_bottom_material);
        LinearLayout layout = new LinearLayout(getActivity());
        ActionTextView actionTextView = new ActionTextView(getActivity());
        layout.addView(actionTextView);
        actionTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) actionTextView.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen.common_padding);
        actionTextView.setTextColor(getColorRes(R.string.col_activity_title_text_color));
        actionTextView.setBackgroundDrawable(ColorStyles.createTransparentRipple());
        actionTextView.setPadding(paddingBottom, paddingBottom, paddingBottom, paddingBottom);
        actionTextView.setText(text);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuId);
            }
        });
        menu.findItem(menuId).setActionView(layout);
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * In edit mode the bar shows only delete (menu2) and hides send.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu2).setIcon(R.drawable.btn_batch_delete).setTitle(getString(R.string.delete));
        menu.findItem(R.id.menu1).setVisible(false);
        return menu;
    }

    /**
     * In normal mode the bar shows send (menu1) and hides delete.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
        addSendMenuItem(menu);
        menu.findItem(R.id.menu2).setVisible(false);
        return menu;
    }

    /**
     * Besides the base mode change, clears the adapter's multi-selection and single selection and
     * puts it back in mode 0.
     */
    @Override
    public void goNormalMode() {
        super.goNormalMode();
        if (adapter != null) {
            adapter.translatedItems.clear();
            adapter.selectedPosition = -1;
            adapter.setMode(0);
        }
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void checkAfterPostBarView(boolean isSelectAll) {

    }

    @Override
    public int getSelectItemId() {
        return 0;
    }

    @Override
    public int getPreCheckTotal() {
        return adapter.getCount();
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * In edit mode the title shows the number of selected items, e.g. "3"; an empty selection
     * leaves edit mode instead.
     */
    @Override
    public void updateSelectItem() {
        if (isEditMode()) {
            if (adapter.translatedItems != null && adapter.translatedItems.size() > 0) {
                String countString = adapter.translatedItems.size() + "";
                listener.updateTitle(countString);
            } else {
                goNormalMode();
            }
        }
    }

    /**
     * Order matters: the refresh listener is set, the grid is first filled from the local table,
     * and then the first-time sync may run. Pull-to-refresh always runs a full sync, regardless of
     * the first-load flag.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logDefault("gallery", "glide cached path:" + Glide.getPhotoCacheDir(getActivity()).getPath());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadStoreTask != null) {
                    loadStoreTask.cancel(true);
                    loadStoreTask = null;
                }
                loadStoreTask = new LoadStoreTask();
                loadStoreTask.execute();
            }
        });
        loadGallery();
        refreshBackground();
        loadStoreIfNeeded();
    }

    /**
     * Replaces gallery_table with the server list inside one transaction: all rows are deleted,
     * then each item is inserted. Any exception skips setTransactionSuccessful, so endTransaction
     * rolls back and the old rows survive. An empty list commits an empty table.
     */
    public class LoadStoreTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            SQLiteDatabase db = null;
            try {
                List<HashMap<String, Object>> results = CloudFile.listAllFileMaps(MmsApp.getAppContext());
                db = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb(); // intialize db object here
                db.beginTransaction();
                db.delete("gallery_table", null, null);
                if (results != null && results.size() > 0) {
                    for (HashMap<String, Object> item : results) {
                        ContentValues cv = new ContentValues();
                        // Each value is cast to String; a non-string value throws, which leads to
                        // the rollback path.
                        String id = (String) item.get("id");
                        String smallPath = (String) item.get("path");
                        String fileName = (String) item.get("fileSaveName");
                        String destPath = (String) item.get("thumbPath");
                        String lastModifiedTime = (String) item.get("lastModifiedTimestamp");
                        String size = (String) item.get("fileSize");
                        String status = (String) item.get("status");
                        String hash = (String) item.get("hash");
                        String file_type = (String) item.get("fileType");
                        String type = (String) item.get("type");
                        String file_ext = (String) item.get("fileExt");
                        String userID = (String) item.get("userID");

                        cv.put("date", lastModifiedTime);
                        cv.put("save_file_name", fileName);
                        cv.put("_id", id);
                        cv.put("hash", hash);
                        cv.put("normal_path", CloudFile.getFileDownloadUrl(id, smallPath + fileName));
                        cv.put("file_size", size);
                        cv.put("small_path", CloudFile.getFileDownloadUrl(id, destPath + fileName));
                        cv.put("status", status);
                        cv.put("file_type", file_type);
                        cv.put("type", type);
                        cv.put("file_ext", file_ext);
                        cv.put("user_id", userID);
                        GalleryDbHelper.getInstance(MmsApp.getAppContext()).insertRow(db, "gallery_table", cv);
                    }
                }
                db.setTransactionSuccessful();
                // The first-load flag is cleared only after the transaction is marked successful.
                AppUtils.setFirstStorePic(MmsApp.getAppContext(), false);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reloads the grid only after a successful sync, but always stops the refresh spinner and
         * dismisses the dialog.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                loadGallery();
            }
            super.onPostExecute(aBoolean);
            refreshLayout.setRefreshing(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            loadStoreTask.cancel(true);
            loadStoreTask = null;

        }
    }

    /**
     * Ignores a cancelled result or one without data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // Code 9 comes back from GalleryActivity. Its first path is forwarded to this activity's
        // caller, and a non-empty "sendBitmap" extra is forwarded as well, bypassing the gif
        // handling. The host activity then finishes.
        if (requestCode == 9) {
            List<String> paths = data.getStringArrayListExtra("paths");
            String path = paths.get(0);
            AppLog.logMessage("gallery", "detail pic path:" + path);
            String sendBitmapPath = "";
            if (data.hasExtra("sendBitmap")) {
                sendBitmapPath = data.getStringExtra("sendBitmap");
                AppLog.logMessage("gallery", "sendBitmapPath  path:" + sendBitmapPath);
            }

            Intent intent = new Intent();
            ArrayList<String> resultPaths = new ArrayList<>();
            resultPaths.add(path);
            intent.putStringArrayListExtra("paths", resultPaths);
            intent.putExtra("compression", true);
            if (!TextUtils.isEmpty(sendBitmapPath)) {
                intent.putExtra("sendBitmap", sendBitmapPath);
            } else {
                if (path != null && path.endsWith(".gif")) {
                    if (MmsPlusLinkUtils.isFileAccessible(path)) {
                        intent.putExtra("compression", false);
                    } else {
                        intent.putExtra("isnomalmms", true);
                    }
                }
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        // For a picker result, "sendBitmap" takes precedence over the first path. The file must be
        // gif, jpg, jpeg or png, in any case. It must fit the quota: with total 100, used 90 and a
        // file of 15, 105 > 100 shows the space-full dialog. A file whose SHA-1 already matches a
        // row's hash only shows a toast; anything else is uploaded.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            List<String> results = data.getStringArrayListExtra("paths");
            String socialData = results.get(0);
            if (data.hasExtra("sendBitmap")) {
                String sendBitmap = data.getStringExtra("sendBitmap");
                socialData = sendBitmap;
            }
            AppLog.logMessage("gallery", "data path:" + socialData);
            if (TextUtils.isEmpty(socialData)) {
                return;
            }
            Uri uri = Uri.parse(socialData);
            File file = new File(uri.getPath());
            String fileExtName = AppUtils.getFileExtension(uri.getPath());
            if (!("gif".equalsIgnoreCase(fileExtName)
                    || "jpg".equalsIgnoreCase(fileExtName)
                    || "jpeg".equalsIgnoreCase(fileExtName)
                    || "png".equalsIgnoreCase(fileExtName))) {
                showFormatError();
                return;
            }
            long fileSize = file.length();
            long totalSize = MyInfoCache.getInstance().getSpeaceTotal();
            long usedSize = MyInfoCache.getInstance().getCurrentUsedC2();
            if (fileSize + usedSize > totalSize) {
                showSpaceFullDialog(true);
                return;
            }
            Cursor cursor = null;
            try {
                String hash = PrivacyUtil.getFileSha1(file, false);
                cursor = GalleryDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb().query("gallery_table", null, "hash='" + hash + "'", null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    Toast.makeText(getActivity(), getString(R.string.gallery_has_store), Toast.LENGTH_SHORT).show();
                } else {
                    startUpload(uri.getPath());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The duplicate-check cursor is closed whatever the outcome.
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and finds the grid and refresh views that onActivityCreated needs, then
     * sets the refresh spinner's colours.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.my_gallery_main, null, false);
        gridView = v.findViewById(R.id.grid_view);
        refreshLayout = v.findViewById(R.id.swpielayout);
        refreshLayout.setColorScheme(android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return v;
    }

    /**
     * Cancels the load, upload and download tasks so that onPostExecute, which touches the views
     * and dialog, does not run after the view is gone. AsyncTask calls onCancelled instead. A
     * running delete task is left alone.
     */
    @Override
    public void onDestroyView() {
        if (loadStoreTask != null) {
            loadStoreTask.cancel(true);
            loadStoreTask = null;
        }
        if (uploadPicTask != null) {
            uploadPicTask.cancel(true);
            uploadPicTask = null;
        }
        if (downloadPicTask != null) {
            downloadPicTask.cancel(true);
            downloadPicTask = null;
        }
        super.onDestroyView();
    }

    /**
     * menu1 sends the selected picture. menu2 joins the row ids of every selected item with
     * commas; for example, a selection {3:12, 5:15} gives "12,15", and the order does not matter
     * for the IN clause. An empty selection shows a toast instead.
     */
    @Override
    public boolean onOptionsItemSelected(int id) {
        if (id == R.id.menu1) {
            sendSelected();
            return true;
        } else if (id == R.id.menu2) {
            if (adapter.translatedItems != null && adapter.translatedItems.size() > 0) {
                String selectedIds = "";
                for (HashMap.Entry<Integer, Long> me : adapter.translatedItems.entrySet()) {
                    String imageId = me.getKey().toString();
                    String rowId = me.getValue().toString();
                    if (TextUtils.isEmpty(selectedIds)) {
                        selectedIds = rowId;
                    } else {
                        selectedIds = selectedIds + "," + rowId;
                    }
                }
                if (deletePicsTask != null) {
                    deletePicsTask.cancel(true);
                    deletePicsTask = null;
                }
                deletePicsTask = new DeletePicsTask();
                deletePicsTask.execute(selectedIds);
            } else {
                Toast.makeText(getActivity(), getString(R.string.gallery_not_select), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Read whenever a picture is opened or returned, so it must be set before the user picks one.
     */
    public void setFromKey(int fromKey) {
        this.fromKey = fromKey;
    }

    /**
     * Listener type with confirm, cancel and reset callbacks; this class only stores an instance
     * and passes it to its host activity.
     */
    public interface GalleryActionListener {
        void onConfirm();

        void onCancel();

        void onReset();
    }

}
