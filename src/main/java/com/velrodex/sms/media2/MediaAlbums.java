/*
 * Builds lists of media folders ("albums") from the Android MediaStore, and finds the newest file
 * in a bucket. getAlbums picks one of two strategies by platform level. On Android Q and later,
 * getAlbumList walks the whole image or video table twice, counting rows per bucket in Java.
 * Otherwise getAlbumsGrouped relies on a GROUP BY injected through the selection string.
 * getAudioAlbums groups audio files by parent directory instead of bucket. getImageAlbums groups
 * images by bucket display name. getFirstPhotoPath returns the newest file path of one bucket.
 * Every method opens its own cursor, closes it before returning, and shares no mutable state with
 * the others.
 */
package com.velrodex.sms.media2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.ImageFolderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MediaAlbums
{
    private static final String TAG = "GetLocalFile";
    /**
     * Type codes accepted by getAlbumList, getAlbumsGrouped and getAlbums; getFirstPhotoPath uses
     * the same values 1 and 2 as literal cases. None of those branches handle TYPE_AUDIO, so
     * passing it returns an empty list.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    private static final String BUCKET_ID_COLUMN = MediaStore.Images.Media.BUCKET_ID;
    private static final String BUCKET_NAME_COLUMN = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
    private static final String DISPLAY_NAME_COLUMN = MediaStore.Images.Media.DISPLAY_NAME;
    private static final String DATA_COLUMN = MediaStore.Images.Media.DATA;
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
    private static Bitmap cachedBitmap = null;


    /**
     * Returns one item per bucket, with its file count, folder name, parent directory and newest
     * file path. The cursor is read in two passes: the first tallies rows per bucket id and the
     * second emits the first row seen for each bucket.
     */
    public static ArrayList<ImageFolderItem> getAlbumList(Context context, int type) {
        ArrayList<ImageFolderItem> albumsList = new ArrayList<>();
            Cursor cursor = null;
            String[] projection = null;
            Uri contentUri = null;
            try {
                // Any type other than image or video leaves contentUri null, which skips the query
                // and returns an empty list.
                if (type == TYPE_IMAGE) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if(type == TYPE_VIDEO){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA
                };
                if (contentUri != null) {
                    // Sorting by DATE_ADDED descending makes the first row met for each bucket its
                    // most recently added file, which becomes the album's first image path.
                    cursor = context.getContentResolver().query(
                                contentUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                    // Get the number of picture for each album
                    Map<Long, Long> countsMap = new HashMap<>();
                    long bucketId;
                    // First pass. For example, rows in buckets A, B, A give countsMap {A=2, B=1}.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                            Long counter = countsMap.get(bucketId);
                            counter = (counter == null) ? 1 : ++counter;
                            countsMap.put(bucketId, counter);
                        } while (cursor.moveToNext());
                    }
                    Set<Long> albumSet = new HashSet<>();
                    // moveToFirst rewinds the same cursor for the second pass, so no second query
                    // is needed.
                    if (cursor != null && cursor.moveToFirst()) {
                        AppLog.logDefault(TAG ,"getAlbumList cursor size: " + cursor.getCount() );
                        String bucketName ;
                        String data;
                        do {
                            bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                            // Inside a do-while, continue jumps to the moveToNext condition, so
                            // later rows of an already emitted bucket are skipped. With rows A, B,
                            // A the list becomes [A, B], where A keeps the path of its first row.
                            if (albumSet.contains(bucketId))
                                continue;
                            data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            Long picCounter = countsMap.get(bucketId);
                            // Every bucket id seen in the second pass was counted in the first, so
                            // this zero fallback only guards the unboxing.
                            if (picCounter == null) picCounter = 0L;
                            // The folder path is the parent directory of the first file's DATA
                            // path, not a value from MediaStore.
                            File folderPath = new File(data).getParentFile();

                            ImageFolderItem folderItem = new ImageFolderItem();
                            folderItem.setFileCount(picCounter);
                            folderItem.setFirstImagePath(data);
                            folderItem.setPathName(folderPath.getAbsolutePath());
                            folderItem.setFolderName(bucketName);
                            albumsList.add(folderItem);
                            albumSet.add(bucketId);
                        } while (cursor.moveToNext());
                    }

                }
            } catch (Exception e) {
                // Any exception ends the scan, and the items built so far are still returned after
                // the cursor is closed.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        return albumsList;

    }
    /**
     * Groups audio files by parent directory path rather than bucket id. Each item's count is the
     * number of audio rows in that directory, and its first path is the most recently modified
     * file.
     */
    public static ArrayList<ImageFolderItem> getAudioAlbums(Context context) {
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        final Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The rows come in ascending DATE_MODIFIED order. The loop starts at the last row and
        // walks backward, so newer files are seen first.
        final Cursor cursor =  context.getContentResolver().query(externalUri, projection,
                null, null, MediaStore.Audio.Media.DATE_MODIFIED);
        final ArrayList<ImageFolderItem> albumsList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToLast()) {
                Set<String> albumSet = new HashSet<>();
                Map<String, Integer> indexMap = new HashMap<>();
                int index;
                do {
                    final String path = cursor.getString(0);
                    final File folder = new File(path).getParentFile();
                    // File.lastModified returns 0 when the directory cannot be read or does not
                    // exist, so such rows are left out of every album.
                    if (folder.lastModified() != 0) {
                        String pathName = folder.getAbsolutePath();
                        if (!albumSet.contains(pathName)) {
                            // A newly seen directory starts with count 1, and the current (newest)
                            // file becomes its first path.
                            albumsList.add(new ImageFolderItem(pathName, 1, path));
                            albumSet.add(pathName);
                            // indexMap records where each directory's item sits in albumsList, so
                            // later rows from that directory can increment its count without a
                            // search.
                            indexMap.put(pathName, albumsList.size() - 1);
                        } else {
                            index = indexMap.get(pathName);
                            int counter = (int) albumsList.get(index).getFileCount();
                            albumsList.get(index).setFileCount(counter + 1);
                        }
                    }
                } while (cursor.moveToPrevious());
            }
            // The cursor is closed only on this normal path; this method has no try/finally.
            cursor.close();
        }
        return albumsList;
    }

    /**
     * Despite its name, bucketType is the bucket id, concatenated directly into the selection.
     * ablumType chooses the media table: 1 for images filtered to seven MIME types, 2 for videos.
     * Returns the DATA path of the first row, or null when there is no row or the query throws.
     */
    public static String getFirstPhotoPath(Context context, int bucketType, int ablumType) {
        final Uri externalUri;
        String[] projection = null;
        String[] selectionArgs = null;
        String selection = null;
        String firstPhotoPath = null;
        Cursor cursor = null;
        String order = "";
        switch (ablumType) {
            case 1:
                externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{MediaStore.Images.Media.DATA};
                // These seven values bind, in order, to the seven "?" placeholders in the
                // selection below.
                selectionArgs = new String[]{
                        "image/jpg",
                        "image/jpeg",
                        "image/png",
                        "image/gif",
                        "image/vnd.wap.wbmp",
                        "image/heic",
                        "image/heif"
                };
                selection = MediaStore.Files.FileColumns.BUCKET_ID + " = " + bucketType + " and ("
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?)";

                // This sorts by capture time when DATE_TAKEN is positive, otherwise by
                // DATE_MODIFIED scaled from seconds to milliseconds. For example, DATE_TAKEN 0
                // with DATE_MODIFIED 1,600,000,000 sorts as 1,600,000,000,000, on the same scale
                // as a real DATE_TAKEN.
                order = "case when " + MediaStore.Images.Media.DATE_TAKEN + ">0 then " + MediaStore.Images.Media.DATE_TAKEN + " else " + MediaStore.MediaColumns.DATE_MODIFIED + "*1000 end desc";
                break;
            case 2:
                externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{MediaStore.Video.Media.DATA};
                // Videos are filtered by bucket id only, with no MIME check and no bind arguments.
                selection = MediaStore.Files.FileColumns.BUCKET_ID + " = " + bucketType;
                order = "case when " + MediaStore.Images.Media.DATE_TAKEN + ">0 then " + MediaStore.Images.Media.DATE_TAKEN + " else " + MediaStore.MediaColumns.DATE_MODIFIED + "*1000 end desc";
                break;
            // Any other ablumType queries the image table with a null projection, no selection and
            // an empty order string, so the first row the provider returns is used.
            default:
                externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }


        try {
            cursor = context.getContentResolver().query(externalUri, projection, selection, selectionArgs, order);
            if (cursor != null && cursor.moveToFirst()) {
                firstPhotoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                AppLog.logDefault("", "ablum first photo: " + firstPhotoPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return firstPhotoPath;
    }

    /**
     * Returns one item per distinct bucket display name, using a SQL count(*) for its size. Only
     * file count, first path and folder path are set; the folder name is not.
     */
    public static ArrayList<ImageFolderItem> getImageAlbums(Context context) {
        ArrayList<ImageFolderItem> albumsList = new ArrayList<>();
        Cursor cursor = null;
        try {
                final Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final String[] projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        "count(*)"
                };

                // the selection closes the WHERE clause early to append a GROUP BY
                String selection = "0=0) group by (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                // An empty order string leaves the row order to the provider, so which file
                // becomes the first path is not fixed by this query.
                String order = "";
                cursor = context.getContentResolver().query(
                        externalUri, projection, selection, null, order);


                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File folderPath = new File(data).getParentFile();
                            ImageFolderItem folderItem = new ImageFolderItem();
                            // Index 5 is the "count(*)" entry of the projection, which gives the
                            // number of images in that group.
                            folderItem.setFileCount(cursor.getInt(5));
                            folderItem.setFirstImagePath(data);
                            folderItem.setPathName(folderPath.getAbsolutePath());
                            albumsList.add(folderItem);
                        } while (cursor.moveToNext());
                    }
                }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumsList;

    }

    /**
     * This is the pre-Q path. It groups by BUCKET_ID in SQL and reads the row count from the
     * count(*) column at index 5. Any type other than image or video leaves uri, selection and
     * projection null, so no query runs and an empty list is returned.
     */
    public static ArrayList<ImageFolderItem> getAlbumsGrouped(Context context, int type) {
        ArrayList<ImageFolderItem> albumsList = new ArrayList<>();
            Cursor cursor = null;
            Uri uri = null;
            String selection = null;
            String[] projection = null;

            switch (type) {
                case TYPE_IMAGE:
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            "count(*)"
                    };
                    // the selection closes the WHERE clause early to append a GROUP BY
                    selection = "0=0) group by (" + MediaStore.Images.Media.BUCKET_ID;
                    break;

                case TYPE_VIDEO:
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                    projection = new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.BUCKET_ID,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            "count(*)"
                    };
                    // The video branch builds its GROUP BY from the Images BUCKET_ID constant,
                    // injected through the selection the same way as the image branch.
                    selection = "0=0) group by (" + MediaStore.Images.Media.BUCKET_ID;
                    break;
            }

            String order = "";
            // This guard skips the query for unsupported types.
            if (uri != null && selection != null && projection != null) {
                try {

                    cursor = context.getContentResolver().query(
                            uri, projection, selection, null, order);

                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                                String data = "";
                                // order is always the empty string here, so DATA is always read.
                                // Without that read, the empty path would give
                                // File.getParentFile() a null parent.
                                if(TextUtils.isEmpty(order)){
                                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                }
                                File folderPath = new File(data).getParentFile();
                                ImageFolderItem folderItem = new ImageFolderItem();
                                folderItem.setFileCount(cursor.getInt(5));
                                folderItem.setFirstImagePath(data);
                                folderItem.setPathName(folderPath.getAbsolutePath());
                                folderItem.setFolderName(bucketName);
                                albumsList.add(folderItem);
                            } while (cursor.moveToNext());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        return albumsList;

    }

    /**
     * Android Q (API 29) and later use the two-pass Java count in getAlbumList. Older releases use
     * the SQL GROUP BY in getAlbumsGrouped. Both return the same item shape.
     */
    public static ArrayList<ImageFolderItem> getAlbums(Context context, int type ) {
        if(AppUtils.isAndroidQOrLater()){
            AppLog.logDefault(TAG ,"getNewMediaAblum use getAlbumList api up 29");
            return getAlbumList(context,type);
        }else {
            AppLog.logDefault(TAG ,"getNewMediaAblum use getMediaAblum ");
            return getAlbumsGrouped(context, type);
        }
    }

}
