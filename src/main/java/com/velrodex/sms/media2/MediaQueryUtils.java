/*
 * Static helpers that read media from content providers: they build column projections and LIKE
 * selections over MMS part content types, and query parts, month groupings, a conversation row and
 * the device image store. They also resolve a display file name for a URI. Query methods that
 * return a Cursor hand it to the caller open, with null meaning the query failed, while the
 * methods that read a single row close their cursor themselves. Every query goes through the
 * application context's ContentResolver; only showRetryDialog needs a caller Context, for its
 * dialog. A size-limit check and a copy of a URI to a local file sit alongside the queries.
 */
package com.velrodex.sms.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.res.R;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.util.AppUtils;
import java.io.File;

public class MediaQueryUtils {

    /**
     * Alias names that buildProjection gives its SQL expressions, so rows from the privacy part
     * table come back under these column names instead of the table's own.
     */
    public static final String ID_COLUMN = "_id";
    public static final String LPID_COLUMN = "lpid";
    public static final String MID_COLUMN = "mid";
    public static final String CT_COLUMN = "ct";
    public static final String URI_COLUMN = "uri";
    public static final String CID_COLUMN = "cid";
    public static final String CL_COLUMN = "cl";
    public static final String CONVER_ID_COLUMN = "conver_id";
    public static final String DATE_COLUMN = "date";
    public static final String MONTH_COLUMN = "month";
    public static final String COUNT_COLUMN = "count";
    /**
     * These hold the same strings as CONVER_ID_COLUMN and DATE_COLUMN, but buildProjection uses
     * them as the source side of an alias, so the part query must expose columns literally named
     * conver_id and date.
     */
    public static final String CONVERSATION_ID_KEY = "conver_id";
    public static final String DATE_KEY = "date";
    public static final String WEEKLY_KEY = "weekly";

    // Image/Video/Audio Selection
    public static final String IMAGE_AUDIO_VIDEO_SELECTION = "(ct like 'image%' or (ct like 'audio%' or ct='" + MmsPart.CT_AUDIO_OGG + "') or ct like 'video%')";
    public static final String IMAGE_SELECTION = "ct like 'image%'";
    public static final String VIDEO_SELECTION = "ct like 'video%'";
    /**
     * Audio matches any audio/ prefix plus the exact type MmsPart.CT_AUDIO_OGG. The whole clause
     * is parenthesized so it stays one term when joined to other conditions with and/or.
     */
    public static final String AUDIO_SELECTION = "(ct like 'audio%' or ct='" + MmsPart.CT_AUDIO_OGG + "')";

    /**
     * Raw column names of the privacy part table; buildProjection renames them to the alias
     * constants above.
     */
    public static final String PART_ID_COLUMN = PrivacyDatabaseHelper.PartColumns.ID;
    public static final String PART_MSG_ID_COLUMN = PrivacyDatabaseHelper.PartColumns.MID;
    public static final String PART_CT_COLUMN = PrivacyDatabaseHelper.PartColumns.CT;
    public static final String PART_CID_COLUMN = PrivacyDatabaseHelper.PartColumns.CID;
    public static final String PART_CL_COLUMN = PrivacyDatabaseHelper.PartColumns.CL;

    public static final String ACTIVITY_TYPE = "activityTyPe";
    // QueryType Begin
    public static final int TYPE_DEFAULT = 0;
    /**
     * Query types read by buildProjection and queryByMonth: TYPE_DEFAULT uses MessageProvider's
     * data, and TYPE_SPECIAL uses the PrivacyMmsProvider tables.
     */
    public static final int TYPE_SPECIAL = 1;

    /**
     * Returns null for TYPE_DEFAULT and for any unknown type, which ContentResolver.query takes to
     * mean all columns; only TYPE_SPECIAL yields an explicit list.
     */
    public static String[] buildProjection(int queryType) {
        String[] mediaProject = null;
        switch (queryType) {
            default:
            case TYPE_DEFAULT:
                break;
            case TYPE_SPECIAL:
                // Each entry is an SQL expression with an alias. The first joins the part URI, a
                // slash and the row id with SQLite's || operator, so a part with id 42 gets
                // PART_URI followed by /42 in its uri column. The same part id is also exposed as
                // _id and as lpid.
                mediaProject = new String[]{
                        "'" + PrivacyMmsProvider.PART_URI.toString() + "/'||" + PART_ID_COLUMN + " as " + URI_COLUMN,
                        PART_ID_COLUMN + " as " + ID_COLUMN, PART_ID_COLUMN + " as " + LPID_COLUMN, PART_CID_COLUMN + " as " + CID_COLUMN,
                        PART_CL_COLUMN + " as " + CL_COLUMN, CONVERSATION_ID_KEY + " as " + CONVER_ID_COLUMN,
                        PART_CT_COLUMN + " as " + CT_COLUMN, DATE_KEY + " as " + DATE_COLUMN,
                        PART_MSG_ID_COLUMN + " as " + MID_COLUMN
                };
                break;
        }
        return mediaProject;
    }

    /**
     * Despite the name, cid is a conversation id: the row is read from the conversation URI built
     * from it and turned into a Conversation. Returns null when no row comes back or when the
     * query throws.
     */
    public static Conversation getPartById(int cid) {
        Cursor cursor = null;
        try {
            Uri uri = MessageProvider.buildConversationUri(cid + "");
            cursor = MmsApp.getAppContext().getContentResolver()
                    .query(uri, null, null,
                            null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The Conversation is built while the cursor is still open, because the finally
                // block closes the cursor before the method returns.
                Conversation conv = new Conversation(cursor);
                return conv;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static Cursor queryMediaByUri(Uri uri, String[] projection, String selection) {
        Cursor cursor = null;
        try {
            // Rows come back newest first, with ties broken by descending _id. If the query
            // throws, null is returned; a non-null cursor must be closed by the caller.
            cursor = MmsApp.getAppContext().getContentResolver().query(uri, projection, selection, null, "date desc,_id desc");
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        return cursor;
    }

    /**
     * Unknown query types fall through to MessageProvider.PARTS_MONTH_URI, like TYPE_DEFAULT.
     */
    public static Cursor queryByMonth(int queryType, String selection) {
        Uri uri = MessageProvider.PARTS_MONTH_URI;
        switch (queryType) {
            default:
            case TYPE_DEFAULT:
                break;
            case TYPE_SPECIAL:
                uri = PrivacyMmsProvider.MONTH_PARTS_URI;
                break;
        }
        Cursor cursor = null;
        try {
            // Rows come back newest month first. A thrown exception is logged and null is
            // returned, and a non-null cursor is the caller's to close.
            cursor = MmsApp.getAppContext().getContentResolver().query(uri, null, selection, null, "month desc");
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        return cursor;
    }

    /**
     * The Yes button has no listener of its own. When willUpgrade is true, an extra upgrade button
     * dismisses the dialog and opens the membership screen through HcGoogleBillingUtil.
     */
    public static void showRetryDialog(boolean willUpgrade, Context context) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.retry_dialog_title);
        builder.setMessageRes(R.string.space_full_message);
        builder.positiveButtonRes(R.string.yes, null);
        if (willUpgrade) {
            builder.negativeButtonRes(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HcGoogleBillingUtil.openMemberActivity(context);
                }
            });
        }
        builder.show2();
    }

    /**
     * Queries the shared image store for eight still-image MIME types, optionally limited to paths
     * under filterFolder, newest first. Returns an open cursor that the caller must close, or
     * null.
     */
    public static Cursor queryAllPhotos(String filterFolder) {
        Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Each ? is bound by position to the eight-element argument array in the query below, so
        // adding or removing a type means changing both together.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=?";

        // sqlEscapeString quotes the value and doubles any single quote, and the % is appended
        // before escaping so it stays a LIKE wildcard: folder /sdcard/DCIM/ becomes
        // '/sdcard/DCIM/%'. The MIME clause is wrapped in parentheses because AND binds tighter
        // than OR; without them the folder filter would apply only to the first MIME test.
        if (filterFolder != null) {
            selection = MediaStore.Images.Media.DATA + " like "
                    + DatabaseUtils.sqlEscapeString(filterFolder + "%") + " and (" + selection + ")";
        }

        AppLog.logMessage("gallery-allphoto", "photo-uri: " + targetUri.toString());
        Cursor cursor = null;
        ContentResolver cr = MmsApp.getAppContext().getContentResolver();
        try {
            // DATE_TAKEN is in milliseconds but DATE_MODIFIED is in seconds, so the sort key
            // multiplies the latter by 1000 when no capture time is recorded. A photo with
            // datetaken 0 and date_modified 5000 sorts at 5000000.
            cursor = cr.query(targetUri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
                            MediaStore.Images.Media.MIME_TYPE},
                    selection, new String[]{"image/jpg", "image/jpeg", "image/png", "image/gif", "image/vnd.wap.wbmp", "image/heic", "image/heif", "image/webp"},
                    "case when datetaken>0 then datetaken else date_modified*1000 end desc");
            if (cursor != null) {
                AppLog.logMessage("gallery-allphoto", "cursor: " + cursor.getCount() + " folderPath: " + filterFolder);
            }
        } catch (Exception ex) {
            // If the failure came after the cursor was obtained, for example in getCount, the
            // cursor is closed and null returned. Otherwise cursor is still null, and that null is
            // returned below.
            AppUtils.logException(ex);
            if (cursor != null) {
                cursor.close();
                return null;
            }
        }
        return cursor;
    }

    /**
     * Returns a display name for the URI, or the _data path when the row has no usable name, or
     * null when no row comes back. Exceptions from the query propagate, though the cursor is still
     * closed.
     */
    public static String getFileNameFromUri(Uri Uri) {
        Cursor cursor = null;
        try {
            cursor = MmsApp.getAppContext().getContentResolver().query(Uri, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Note it's called "Video.Media.DATA" for historical reasons, but
                // it's
                // just the path.
                int dataindex = cursor.getColumnIndex("_data");
                // getColumnIndex returns -1 for a column the provider does not expose, so each
                // value is read only when its column is present and stays null otherwise.
                int fnidx = cursor.getColumnIndex("fn");
                int cl = cursor.getColumnIndex("cl");
                int name = cursor.getColumnIndex("name");
                int ct = cursor.getColumnIndex("ct");

                String dataPath = dataindex > -1 ? cursor.getString(dataindex) : null;
                String fileName = fnidx > -1 ? cursor.getString(fnidx) : null;
                String cl_string = cl > -1 ? cursor.getString(cl) : null;
                String name_string = name > -1 ? cursor.getString(name) : null;
                String content_type = ct > -1 ? cursor.getString(ct) : null;

                // The name is taken from fn first, then cl, then name. The first non-null value
                // wins even if it is empty, and in that case the _data path is returned below.
                fileName = fileName != null ? fileName : cl_string != null ? cl_string : name_string;

                if (!TextUtils.isEmpty(fileName)) {
                    // A name with no dot gets an extension derived from the content type, so fn
                    // photo with ct image/jpeg becomes photo.jpg. A name that already contains a
                    // dot is returned unchanged.
                    if (fileName.indexOf(".") == -1
                            && content_type != null) {
                        String mimeType = new String(content_type);
                        String extension = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(mimeType);
                        fileName = fileName + "." + extension;

                    }
                    return fileName;
                } else {
                    return dataPath;
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }


    // check limit (file size > permitted size)
    public static boolean isFileSizeWithinLimit(long fileSize) {
        // True only when MediaContentChecker.isSizeExceeded(5000, fileSize) is true and fileSize is above
        // permission 16. Without a cached value that is 10485760 bytes, i.e. 10 × 1024 × 1024. A
        // non-numeric permission throws NumberFormatException.
        return MediaContentChecker.isSizeExceeded(5000, fileSize) && fileSize > Long
                .parseLong(MyInfoCache.getInstance().
                        getPermissionOrDefault(16, "10485760"));
    }

    public static String buildMediaUri(Context context, String source, String base64String) {
        String fileName = null;
        if (source == null) {
            return null;
        }
        if (source.contains("file://") || source.contains("content://")) {
            fileName = AppUtils.copyUriToFile(context, Uri.parse(source), base64String,
                    true);
        } else {
            fileName = AppUtils.copyUriToFile(context, Uri.fromFile(new File(source)),
                    base64String, true);
        }
        return fileName;
    }
}
