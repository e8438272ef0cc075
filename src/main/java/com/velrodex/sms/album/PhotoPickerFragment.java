/*
 * Lets the user pick photos from the device media store inside an AlbumActivity, then returns the
 * chosen paths to the caller. A grid adapter shows a cursor of photos, and two non-photo tiles can
 * lead the grid: one opens the system picker and one opens the camera. A horizontal strip previews
 * the current selection. Selection state lives in the AttachmentCache singleton, so each toggle
 * edits the cache, notifies both adapters and refreshes the bottom bar and confirm text.
 * Full-screen previews, the system picker and camera capture report back through onActivityResult
 * under request codes 2, 3 and 4, and most flows end by setting the activity result and finishing.
 */
package com.velrodex.sms.album;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.attachmentui.PhotoAdapter;
import com.velrodex.sms.attachmentui.PreviewPhotoAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.AttachmentCache;
import com.velrodex.sms.vo.CheckStateCache;
import com.velrodex.sms.vo.ItemChangeListener;
import com.velrodex.sms.vo.ViewActionListener;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerFragment extends Fragment implements View.OnClickListener,
        ItemChangeListener, ViewActionListener, PreviewPhotoAdapter.PreviewItemClickListener {

    private static final int TYPE_ONE_FIELD = 2;
    /**
     * A selectionType of this value switches the picker to single selection: initData caps the
     * cache at one entry, onItemUpdated swaps rather than rejects at the cap, and the gallery gets
     * the single flag.
     */
    private static final int TYPE_TWO_FIELD = 1;
    private static final int TYPE_THREE_FIELD = 3;
    private static final int TYPE_FOUR_FIELD = 4;
    public static final String MORE_PHOTO_TAG = "morephoto";
    public static final String GREETING_TAG = "greeding";
    public static final String SELECTION_TYPE_KEY = "seletiontype";

    public static final int RESULT_CAMERA = 0;
    public static final int RESULT_ALBUM = 1;

    private RecyclerView mediaRecyclerView;
    private RecyclerView previewRecyclerView;
    private CheckBox originalCheckBox;
    private TextView originalTextView;
    private LinearLayout originalLayout;
    private LinearLayout choicePicLayout;
    private String currentAlbumPath = null;
    private boolean isAllAlbum = true;
    private Cursor mediaCursor;
    private GridLayoutManager gridLayoutManager;
    /**
     * Tags of the leading non-photo tiles in the grid; its size is the offset between adapter
     * positions and cursor positions, and it is empty while a single folder is shown.
     */
    private ArrayList<String> mediaTypes;
    private PhotoAdapter photoAdapter;
    /**
     * Read from the hosting activity's intent in onCreateView, defaulting to 0 when the extra is
     * absent.
     */
    private int selectionType;
    private PreviewPhotoAdapter previewAdapter;
    // 当前的拍照路径
    private String takePicturePath = "";

    /**
     * Gates the "original" controls on whether every cached selection path is valid, so the
     * checkbox, its row and its label are enabled or disabled together.
     */
    private void refreshEnabledState() {
        boolean allPathsValid = AttachmentCache.getInstance().isAllPathsValid();
        originalCheckBox.setEnabled(allPathsValid);
        originalLayout.setEnabled(allPathsValid);
        originalTextView.setEnabled(allPathsValid);
    }

    /**
     * Recomputes everything that depends on the selection count: the bottom bar shows only while
     * the cache holds entries, and the confirm label gets "count/max" appended, e.g. two picks
     * with a cap of nine give the label followed by "2/9".
     */
    private void refreshSelectionInfo() {
        int entryCount = AttachmentCache.getInstance().getEntryCount();
        if (entryCount > 0) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
        updateTitleCount();

        int size = AttachmentCache.getInstance().getPaths().size();
        String confirmText = getResources().getString(R.string.main_confirm) + size + "/" + AttachmentCache.getInstance().maxCount;
        ((AlbumActivity) getActivity()).setConfirmText(confirmText);
    }

    /**
     * Swaps the grid to a new cursor. Button id 100 loads one folder and clears the leading tiles,
     * so positions map straight to cursor rows. Button id 200 loads all photos and restores the
     * two tiles. The grid then scrolls to the top only when the cursor has rows.
     */
    private void loadPhotos(int buttonId, String foldPath) {
        photoAdapter.notifyDataSetChanged();
        updateTitleCount();
        // The folder view has no tiles, so a later clear here keeps the position offset at zero.
        if (buttonId == 100) {
            mediaCursor = MediaQueryUtils.queryAllPhotos(foldPath);
            mediaTypes.clear();
        } else if (buttonId == 200) {
            mediaCursor = MediaQueryUtils.queryAllPhotos(null);
            // These adds assume switchAlbum reaches this branch only when leaving a folder view,
            // where the list was emptied, so the two tiles are not doubled.
            mediaTypes.add(MORE_PHOTO_TAG);
            mediaTypes.add(GREETING_TAG);
        }
        photoAdapter.changeCursor(mediaCursor);
        if (mediaCursor.getCount() > 0) {
            mediaRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Before returning "original" images, the stored consent flag is checked; without it a consent
     * dialog is shown and nothing is returned, so the user has to confirm again afterwards.
     */
    private void checkPermissionAndFinish(ArrayList<String> paths) {
        if (originalCheckBox.isChecked()) {
            if (!AppPrefs.getBoolean("user_attachment_picture_permission", false)) {
                AppUtils.showAttachmentConsent(getActivity());
                return;
            }
        }
        finishWithPaths(paths);
    }

    /**
     * Packs the selection as file URIs under "paths", together with the state of the original
     * checkbox, and ends the host activity with RESULT_OK.
     */
    private void finishWithPaths(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", AppUtils.toFileUris(paths));
        intent.putExtra("Original", originalCheckBox.isChecked());
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Returns the newest media-store image, chosen by descending _ID, as a pair whose source is
     * the id string and whose target is the file path. It returns null when the store has no
     * images, and the cursor is closed on every exit.
     */
    private ArrowPair getLatestImage(Context context) {
        Cursor cursor = null;
        try {
            final String[] columns = new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA};
            final String orderBy = MediaStore.Images.Media._ID + " DESC";
            cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                return new ArrowPair(String.valueOf(id), path);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Result code 3 routes the chosen content URI back into onActivityResult.
     */
    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), 3);
    }

    /**
     * Request code 4 pairs with the onActivityResult branch that reads "resultData" from the
     * capture/crop screen.
     */
    private void openCamera() {
        StatsReporter.recordEvent(157);
        ImageUtils.startCropFromFragment(this, 4);
    }

    /**
     * Checking the current visibility first keeps the slide-out animation from replaying on a bar
     * that is already gone. The activity's hidden flag suppresses both hiding and showing.
     */
    private void hideBottomBar() {
        if (choicePicLayout.getVisibility() == View.VISIBLE && !((AlbumActivity) getActivity()).hidden) {
            choicePicLayout.setVisibility(View.GONE);
            choicePicLayout.startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_out));
        }
    }

    /**
     * Must run after initView because it attaches adapters to the views found there. The initial
     * cursor covers all photos, so the two leading tiles are added to match the isAllAlbum
     * default.
     */
    private void initData() {
        if (selectionType == TYPE_TWO_FIELD) {
            AttachmentCache.getInstance().setMaxCount(1);
        }
        mediaTypes = new ArrayList<>();
        mediaTypes.add(MORE_PHOTO_TAG);
        mediaTypes.add(GREETING_TAG);
        mediaCursor = MediaQueryUtils.queryAllPhotos(null);
        photoAdapter = new PhotoAdapter(getActivity(), mediaCursor, mediaTypes);
        photoAdapter.setListener(this);
        mediaRecyclerView.setAdapter(photoAdapter);

        // The preview adapter is given the cache's entry list, so later cache edits show up after
        // notifyDataSetChanged.
        previewAdapter = new PreviewPhotoAdapter(getActivity(), AttachmentCache.getInstance().getEntries());
        previewRecyclerView.setAdapter(previewAdapter);
        previewAdapter.setOnItemClickListener(this);
        updateTitleCount();
    }

    private void initView(View view) {
        choicePicLayout = (LinearLayout) view.findViewById(R.id.choicepic_ly);

        mediaRecyclerView = (RecyclerView) view.findViewById(R.id.mediaphoto_rcy);
        originalLayout = (LinearLayout) view.findViewById(R.id.allphoto_original_ly);
        originalCheckBox = (CheckBox) view.findViewById(R.id.allphoto_original_cb);
        originalTextView = (TextView) view.findViewById(R.id.allphoto_original_tv);
        previewRecyclerView = (RecyclerView) view.findViewById(R.id.allphoto_preview_rcy);

        // The selection preview scrolls horizontally, while the photo grid below uses three
        // columns.
        previewRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mediaRecyclerView.setLayoutManager(gridLayoutManager);

        originalLayout.setOnClickListener(this);
    }

    /**
     * Consults the size check only while "original" is checked; otherwise any size passes as not
     * oversized, since compressed images are not limited here.
     */
    private boolean isOverSize(String path) {
        long fileSize = AppUtils.getFileLength(path);
        if (originalCheckBox.isChecked()) {
            return MediaQueryUtils.isFileSizeWithinLimit(fileSize);
        }
        return false;
    }

    /**
     * Uses the cache's path count, treating a null list as zero, to let the activity enable or
     * disable its confirm button.
     */
    public void updateTitleCount() {
        ArrayList<String> paths = getSelectedPaths();
        int count = 0;
        if (paths != null) {
            count = paths.size();
        }

        ((AlbumActivity) getActivity()).setConfirmEnabled(count);
    }

    /**
     * Mirror of hideBottomBar: the bar is only animated in when it is currently gone and the
     * activity is not in hidden mode.
     */
    public void showBottomBar() {
        if (choicePicLayout.getVisibility() == View.GONE && !((AlbumActivity) getActivity()).hidden) {
            choicePicLayout.setVisibility(View.VISIBLE);
            choicePicLayout.startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        }
    }

    @Override
    public void onPathChosen(String path) {

        // An empty or null path is ignored, so the fragment stays open.
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            checkPermissionAndFinish(paths);
        }
    }

    @Override
    public void onItemViewClick(final View view) {

    }

    @Override
    public void onItemChanged() {

        // Treats the whole current cache selection as final and tries to finish with it.
        checkPermissionAndFinish(getSelectedPaths());
    }

    /**
     * Toggles one photo in the cache. The adapter position is shifted by the number of leading
     * tiles, e.g. position 5 with two tiles is stored as 3, and as 5 in a folder view. Removing
     * always succeeds. Adding under the cap rejects oversized originals with a toast. At the cap,
     * single mode replaces the previous pick, and multi mode shows the limit toast.
     */
    @Override
    public void onItemUpdated(int position, int photoId, String path) {
        int fiefPosition = position - mediaTypes.size();
        if (AttachmentCache.getInstance().hasEntry(photoId)) {
            AttachmentCache.getInstance().removeEntry(photoId);
            photoAdapter.notifyDataSetChanged();
            previewAdapter.notifyDataSetChanged();
            refreshEnabledState();
        } else {
            boolean overSize = isOverSize(path);
            // maxCount is 1 in single mode, so a second pick there reaches the replacement branch
            // below.
            if (AttachmentCache.getInstance().getEntryCount() < AttachmentCache.getInstance().maxCount) {
                if (overSize) {
                    Toast.makeText(MmsApp.getAppContext(), getString(R.string.photo_size_limit_str), Toast.LENGTH_SHORT).show();
                    return;
                }
                AttachmentCache.getInstance().addEntry(fiefPosition, photoId, currentAlbumPath, path);
                photoAdapter.notifyDataSetChanged();
                previewAdapter.notifyDataSetChanged();
                // With "original" already checked the controls stay enabled as they were; they are
                // only re-evaluated otherwise.
                if (!originalCheckBox.isChecked()) {
                    refreshEnabledState();
                }
            } else {
                if (selectionType == TYPE_TWO_FIELD) {
                    if (overSize) {
                        Toast.makeText(MmsApp.getAppContext(), getString(R.string.photo_size_limit_str), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clearing before adding keeps exactly one entry in single mode.
                    AttachmentCache.getInstance().clear();
                    AttachmentCache.getInstance().addEntry(fiefPosition, photoId, currentAlbumPath, path);
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.photo_select_limit_str), Toast.LENGTH_SHORT).show();
                }
            }

        }
        // Runs after a removal, an addition or a rejected multi-mode pick, but the size-limit
        // toasts return early and skip it.
        refreshSelectionInfo();
    }

    /**
     * The view's first tag holds its adapter position. Positions inside the leading tiles launch
     * the system picker or the camera, and any other position opens the full-screen gallery at the
     * matching cursor index, with request code 2.
     */
    @Override
    public void onItemLongClick(View view) {
        Integer index = (Integer) view.getTag(R.id.tag_first);
        if (index < mediaTypes.size() && mediaTypes.get(index).equals(MORE_PHOTO_TAG)) {
            openSystemPicker();
        } else if (index < mediaTypes.size() && mediaTypes.get(index).equals(GREETING_TAG)) {
            openCamera();
        } else {
            Intent intent = new Intent(getActivity(), MediaGalleryActivity.class);
            // Subtracting the tile count maps grid position to cursor index, e.g. position 4 with
            // two tiles is photo 2.
            int albumIndex = mediaTypes.size() > 0 ? index - mediaTypes.size() : index;
            intent.putExtra(MediaGalleryActivity.folderPathKey, currentAlbumPath);
            intent.putExtra(MediaGalleryActivity.selectionKey, albumIndex);
            intent.putExtra(MediaGalleryActivity.activityTypeKey, "nomalAhoto");
            intent.putExtra(MediaGalleryActivity.originalKey, originalCheckBox.isChecked());
            intent.putExtra(MediaGalleryActivity.hideBottomKey, ((AlbumActivity) getActivity()).hidden);
            intent.putExtra(MediaGalleryActivity.singleKey, selectionType == TYPE_TWO_FIELD);
            startActivityForResult(intent, 2);
        }
    }

    public ArrayList<String> getSelectedPaths() {
        return AttachmentCache.getInstance().getPaths();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below depends on a successful result, so a cancel leaves the selection
        // untouched.
        if (resultCode != getActivity().RESULT_OK) return;
        switch (requestCode) {
            case RESULT_ALBUM:
                if (TextUtils.isEmpty(takePicturePath)) {
                    AppLog.logMessage("hc", "take picture path is null");
                    return;
                }
                File file = new File(takePicturePath);
                try {
                    ArrowPair last = getLatestImage(getContext());
                    if (last != null) {
                        String path = last.getTarget();
                        int id = Integer.parseInt(last.getSource());
                        // When the newest store entry is the captured file itself there is nothing
                        // to compare.
                        if (!path.equalsIgnoreCase(takePicturePath)) {
                            long capturedSize = file.length();
                            long capturedTime = file.lastModified();
                            File mediaFile = new File(path);
                            long mediaSize = mediaFile.length();
                            long mediaTime = mediaFile.lastModified();

                            // Drop a duplicate media entry that matches the captured file
                            if ((capturedSize == mediaSize) && mediaSize > 0 && Math.abs(mediaTime - capturedTime) < 5000L) {
                                getContext().getContentResolver()
                                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                                                new String[]{Long.toString(id)});
                            }
                        }
                    }
                } catch (Exception e) {

                }

                if (!file.exists()) {
                    AppLog.logMessage("hc", "take picture file is not exist");
                    return;
                }

                // The scan broadcast asks the media scanner to index the captured file so it
                // appears in the store.
                Uri fileUrl = Uri.fromFile(file);
                Intent b = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUrl);
                getContext().sendBroadcast(b);

                // Files that pass the size check are sent to a single-image preview, whose answer
                // comes back under request code 2; others are returned directly.
                if (MmsPlusLinkUtils.isFileSizeValid(takePicturePath)) {
                    ArrayList<String> paths = new ArrayList<>();
                    Intent intent = new Intent(getActivity(), MediaGalleryActivity.class);
                    paths.add(fileUrl.toString());
                    intent.putStringArrayListExtra(MediaGalleryActivity.pathsKey, paths);
                    intent.putExtra(MediaGalleryActivity.activityTypeKey, "simplelist");
                    startActivityForResult(intent, 2);
                } else {
                    String path = fileUrl.toString();
                    if (!TextUtils.isEmpty(path)) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(path);
                        checkPermissionAndFinish(paths);
                    }
                }
                break;
            case 2:
                // A confirm from the gallery forwards its intent unchanged as this activity's
                // result. Otherwise the gallery may have changed the cache and the original flag,
                // so both are synced back here.
                boolean isConfirm = data.getBooleanExtra("iscomfirm", false);

                if (isConfirm) {
                    getActivity().setResult(getActivity().RESULT_OK, data);
                    getActivity().finish();
                } else {
                    boolean isOriginal = data.getBooleanExtra("Original", false);
                    originalCheckBox.setChecked(isOriginal);
                    previewAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                    refreshSelectionInfo();
                }

                break;
            case 3:
                Uri uri = data.getData();
                if (uri != null) {
                    String picturePathById = uri.toString();
                    if (MmsPlusLinkUtils.isFileSizeValid(picturePathById)) {
                        ArrayList<String> paths = new ArrayList<>();
                        Intent intent = new Intent(getActivity(), MediaGalleryActivity.class);
                        paths.add(picturePathById);
                        intent.putStringArrayListExtra(MediaGalleryActivity.pathsKey, paths);
                        intent.putExtra(MediaGalleryActivity.activityTypeKey, "simplelist");
                        startActivityForResult(intent, 2);
                    } else {
                        if (!TextUtils.isEmpty(picturePathById)) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(picturePathById);
                            checkPermissionAndFinish(paths);
                        }
                    }
                }
                break;
            case 4:
                // The capture result is returned as a raw path, not a file URI and without the
                // consent check. GIFs are flagged as not to be compressed, any other extension as
                // compressible.
                String picPath = data.getStringExtra("resultData");
                ArrayList<String> paths = new ArrayList<String>();
                Intent intent = new Intent();
                paths.add(picPath);
                intent.putStringArrayListExtra("paths", paths);
                if (picPath.toLowerCase().endsWith(".gif"))
                    intent.putExtra("compression", false);
                else
                    intent.putExtra("compression", true);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the original row toggles the checkbox.
        switch (v.getId()) {
            case R.id.allphoto_original_ly:
                if (originalCheckBox.isChecked()) {
                    originalCheckBox.setChecked(false);
                } else {
                    originalCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_photo, container, false);
        // The selection type is read before initData, which uses it to set the cap.
        selectionType = getActivity().getIntent().getIntExtra(SELECTION_TYPE_KEY, 0);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The grid's current cursor, which loadPhotos may have replaced, is closed when the
        // fragment is destroyed.
        if (mediaCursor != null) {
            mediaCursor.close();
        }
    }

    @Override
    public void onItemClick(View view) {
        // Called after the preview strip changes the selection, so the grid checkmarks and bottom
        // bar are refreshed from the cache.
        photoAdapter.notifyDataSetChanged();
        refreshSelectionInfo();
    }

    /**
     * Scans the shared checked-state array over every grid position, tiles included, e.g. 10
     * photos plus two tiles checks indices 0 to 11. An empty cursor returns false at once.
     */
    public boolean hasAnySelected() {
        final SparseBooleanArray checked = CheckStateCache.getCheckedStates();
        int photoCount = mediaCursor.getCount();
        if (photoCount == 0)
            return false;
        // Return true if any item, including the extra leading entries, is checked.
        final int totalItems = photoCount + mediaTypes.size();
        for (int i = 0; i < totalItems; i++) {
            if (checked.get(i))
                return true;
        }

        return false;
    }

    /**
     * Button id 100 reloads only when coming from the all-photos view or when a different non-null
     * folder is chosen, so re-tapping the current folder does nothing. Button id 200 resets the
     * folder and reloads only when a folder was being shown.
     */
    public void switchAlbum(int buttonId, String foldPath) {
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        if (buttonId == 100) {
            if (isAllAlbum || (foldPath != null && !foldPath.equals(currentAlbumPath))) {
                currentAlbumPath = foldPath;
                loadPhotos(100, foldPath);
                isAllAlbum = false;
            }
        } else if (buttonId == 200) {
            currentAlbumPath = null;
            if (!isAllAlbum) {
                loadPhotos(200, null);
                isAllAlbum = true;
            }
        }
    }
}
