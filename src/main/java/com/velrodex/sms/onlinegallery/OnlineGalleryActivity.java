/*
 * Shows an online picture gallery either as a list of categories or as a three-column waterfall of
 * thumbnails that loads one page of fifteen items at a time. onCreate starts ImageLoadService and
 * runs a LoadTask for the category list. Choosing a tab or a category sets viewMode, sends the
 * reset command, clears the columns and runs a LoadTask that fills items in the background.
 * onPostExecute then lays out placeholder views with loadItemViews and asks the service to fetch
 * each image with sendLoadedItems. The service answers with broadcasts that GalleryReceiver
 * decodes and places by column and position, and scroll, touch and timer callbacks recycle or
 * re-request bitmaps as views leave or enter the viewport.
 */
package com.velrodex.sms.onlinegallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.background2.ImageLoadService;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.cloud.RemoteContentApi;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common.AsyncImageLoader;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ScrollDetectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as both the scroll-state and scroll-change listener of the waterfall view in
 * initViews, and as the click listener of the four bottom-bar tabs in onCreate.
 */
public class OnlineGalleryActivity extends SkinActivity implements ScrollDetectView.ScrollStateListener, ScrollDetectView.ScrollChangeListener, View.OnClickListener {
    /**
     * Extra read in onCreate to set mode; a caller that omits it gets MODE_PICK, not MODE_BROWSE.
     */
    public static String MODE_EXTRA = "mode";
    public static int MODE_BROWSE = 1;
    public static int MODE_PICK = 2;
    /**
     * Compared against the "VIEW" extra returned from the detail screen in onActivityResult, not
     * against the mode field.
     */
    public static int MODE_RESULT = 3;
    public static boolean sAutoLoad;
    GalleryReceiver galleryReceiver;
    private ScrollDetectView waterfallView;
    private LinearLayout columnContainer;
    private ArrayList<LinearLayout> columns;
    private LoadTask loadTask;
    private ProgressDialog2 loadingDialog;
    private LinearLayout centerFrame;
    private LinearLayout adContainer;
    private LinearLayout footLayout;
    private View hotButton;
    private View newButton;
    private View classifyButton;
    private View favorButton;
    private TextView categoryText;
    private TextView newText;
    private TextView hotText;
    private TextView favorText;
    private TextView loadingText;
    private int pageIndex = 0;
    /**
     * Column count, page size and recycle threshold are coupled: 75 / 3 gives the 25-slot distance
     * used when recycling around a reloaded image.
     */
    private int columnCount = 3;
    private int pageSize = 15;
    private int preloadThreshold = 75;
    /**
     * Round-robin index of the column that receives the next item; clearColumns does not reset it,
     * so a new page continues from the column after the last one filled.
     */
    private int currentColumn = 0;
    /**
     * Per-column item counters that give each view its 1-based position; cleared by clearColumns.
     */
    private int column0Count = 0;
    private int column1Count = 0;
    private int column2Count = 0;
    private int categoryPosition = 0;
    /**
     * Height of the waterfall viewport in pixels, captured once after the first page is laid out
     * and 0 until then.
     */
    private int viewportHeight = 0;
    private int mode = MODE_BROWSE;
    /**
     * Command strings sent to ImageLoadService under the "cmd" extra: "2" by sendQueryCommand and
     * "3" by sendStopCommand.
     */
    private final String cmdReset = "2";
    private final String cmdClose = "3";
    private final String cmdRelease = "4";
    /**
     * Replaced by every LoadTask with the page or category list just fetched; loadItemViews and
     * sendLoadedItems both iterate it.
     */
    private List<HashMap<String, Object>> items = null;
    /**
     * Kept apart from items so a category click can still look rows up by list position after
     * items has been replaced by page data.
     */
    private List<HashMap<String, Object>> categoryItems = null;
    /**
     * Parallel to items: entry i holds {column, 1-based position} for items[i], appended by
     * allocateSlot during loadItemViews.
     */
    private List<int[]> columnPositions;
    private final int startIndex = 0;
    private ViewMode viewMode = ViewMode.VIEW_CATEGORY;
    /**
     * Running pixel height of each column, used to compute each image's vertical centre; cleared
     * by clearColumns.
     */
    private int columnHeight0 = 0;
    private int columnHeight1 = 0;
    private int columnHeight2 = 0;
    private int columnWidth;
    /**
     * Created lazily on touch release and cancelled and nulled on touch move or destroy.
     */
    private Timer reloadTimer;
    /**
     * Last vertical scroll offset, written in onScrollPositionChanged and read by
     * loadVisibleImages on the timer thread.
     */
    int scrollY;
    /**
     * Total item count for the current mode; fetched only while it is 0, so clearColumns zeroing
     * it makes the next query refetch it.
     */
    private int totalCount;
    /**
     * Hold only the most recently scaled bitmap; recycleBitmaps frees them in onDestroy.
     */
    Bitmap currentBitmap = null;
    Bitmap scaledBitmap = null;
    private boolean canLoadMore = true;// Page Loading flag
    /**
     * "down" or "up", set on every scroll change and passed to priority reloads so the service's
     * reply can drive directional recycling.
     */
    String scrollDirection = "";
    /**
     * Parsed from the clicked category row's "id" and used by the category-item count and list
     * queries.
     */
    private int categoryId;
    private LinearLayout categoryFrame;
    private ListView categoryList;

    /**
     * getModeIndex maps these to the numeric mark carried with every image request.
     */
    enum ViewMode {
        VIEW_CATEGORY, VIEW_POPULAR, VIEW_NEWEST, VIEW_FAVOR, VIEW_CATEGORY_ITEM
    }

    enum QueryType {
        QUERY_HCGALLERYLIST_BYCATEGORY_ITEM, QUERY_HCGALLERYLIST_BYCATEGORY, QUERY_HCGALLERYLIST_BYPOPULAR, QUERY_HCGALLERYLIST_BYNEWEST, QUERY_HCGALLERYLIST_BYFAV
    }

    /**
     * Receives image bytes from ImageLoadService; registered once in onStart for the action string
     * there and unregistered in onDestroy.
     */
    private class GalleryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every field is read from a Bundle under the "bundle" extra rather than from the
            // intent's own extras.
            Bundle data = intent.getBundleExtra("bundle");
            int mark = data.getInt("mark");
            // Drops replies for a view mode that is no longer current: a reply marked 1 (newest)
            // arriving after a switch to popular (mark 2) is ignored, so stale images never land
            // in the new columns.
            if (!isModeMatch(mark)) {
                return;
            }
            byte aydata[] = (byte[]) data.getSerializable("byte");
            String id = data.getString("id");
            int position = data.getInt("imageViewPosition");
            int linear = data.getInt("viewInLinear");
            boolean isReload = data.getBoolean("reload");
            String direction = data.getString("direction");

            // decodeByteArray returns null for bytes it cannot decode, in which case the broadcast
            // changes nothing.
            Bitmap bitmap = BitmapFactory.decodeByteArray(aydata, 0, aydata.length);
            if (bitmap != null) {
                placeBitmap(bitmap, id, position, linear);
                if (isReload) {
                    // After a reload, frees the image 25 children away in the same column on the
                    // side the user is scrolling away from: a reload of position 40 while
                    // scrolling up frees child index 65.
                    if ("up".equals(direction)) {

                        recycleChildImage(linear, position + preloadThreshold / columnCount);
                    } else if ("down".equals(direction)) {
                        // Scrolling down frees the child 25 above: position 40 frees child index
                        // 15; an index below zero or past the end makes getChildAt return null and
                        // nothing is freed.
                        recycleChildImage(linear, position - preloadThreshold / columnCount);
                    }

                }
            }

        }
    }

    /**
     * Positions are 1-based while child indexes are 0-based, hence position - 1 both for scaling
     * and for the view lookup; scaleBitmap recycles the decoded original.
     */
    private void placeBitmap(Bitmap bitmap, String id, int position, int linear) {

        currentBitmap = scaleBitmap(getApplicationContext(), bitmap, position - 1, linear);
        GalleryImageView imageView = (GalleryImageView) columns.get(linear).getChildAt(position - 1);
        if (imageView != null) {
            imageView.setImageBitmap(currentBitmap);
            // Clearing the loading flag lets scroll handlers request this view again if its bitmap
            // is later recycled.
            imageView.setLoading(false);
        }

    }

    /**
     * Builds one placeholder view per item of the current page, sized to the column width with the
     * item's aspect ratio, appends it to the round-robin column and records its slot, so
     * sendLoadedItems can later address it.
     */
    private void loadItemViews() {
        columnPositions = new ArrayList<int[]>();
        for (int i = 0; i < items.size(); i++) {
            String id = (String) items.get(i).get("id");
            String sizeProp = (String) items.get(i).get("thumbWH");
            // Without a usable "thumbWH" the image is treated as a 150 dp square before column
            // scaling.
            int objectWidth = (int) (AppUtils.getDisplayDensity() * 150);
            int objectHeight = (int) (AppUtils.getDisplayDensity() * 150);
            // "thumbWH" holds width and height joined by "*": "300*200" gives 300 and 200; an
            // empty value or a bare "*" keeps the default.
            if (sizeProp != null && !sizeProp.equals("") && !sizeProp.equals("*")) {
                objectWidth = Integer.parseInt(sizeProp.substring(0, sizeProp.indexOf("*")));
                objectHeight = Integer.parseInt(sizeProp.substring(sizeProp.indexOf("*") + 1, sizeProp.length()));
            }
            // The returned width always equals the column width; only the height follows the
            // aspect ratio.
            int bitmapSizes[] = computeImageSize(getApplicationContext(), objectWidth, objectHeight, id);
            objectWidth = bitmapSizes[0];
            objectHeight = bitmapSizes[1];
            int offset = 0;
            GalleryImageView imageView = createImageView(objectWidth, objectHeight);
            imageView.setTag(id);
            imageView.setLoading(true);
            // offset is the vertical center of each image within its column
            switch (columnCount) {
                // Worked example for column 0: an image 200 high gives height 200 and offset 100;
                // a following image 300 high gives height 500 and offset 350.
                case 2:

                    if (currentColumn == 0) {
                        columnHeight0 += objectHeight;
                        offset = (columnHeight0 - objectHeight / 2);
                    } else {
                        columnHeight1 += objectHeight;
                        offset = (columnHeight1 - objectHeight / 2);
                    }
                    break;
                case 3:
                    if (currentColumn == 0) {
                        columnHeight0 += objectHeight;
                        offset = (columnHeight0 - objectHeight / 2);
                    } else if (currentColumn == 1) {
                        columnHeight1 += objectHeight;
                        offset = (columnHeight1 - objectHeight / 2);
                    } else if (currentColumn == 2) {
                        columnHeight2 += objectHeight;
                        offset = (columnHeight2 - objectHeight / 2);
                    }

                    break;

            }
            // Scroll handlers and loadVisibleImages compare this centre against the scroll window
            // to decide whether the view is visible.
            imageView.setTopOffset(offset);
            columns.get(currentColumn).addView(imageView);
            // Must run after the view is added and before currentColumn advances, because
            // allocateSlot reads currentColumn to pick the counter.
            int[] position = allocateSlot();
            imageView.setItemData(position[0], position[1], (String) items.get(i).get("id"), (String) items.get(i).get("path"), (String) items.get(i).get("thumbPath"), (String) items.get(i).get("fileSaveName"), (String) items.get(i).get("userName"), (String) items.get(i).get("lastModifiedTimestamp"),
                    getModeIndex());
            // Advancing after each item spreads items round-robin, e.g. with three columns and a
            // start at column 0 items go to 0, 1, 2, 0, 1.
            currentColumn++;
            if (currentColumn >= columnCount) {
                currentColumn = 0;
            }
            // Opens the detail screen with the view's metadata plus its column and position, which
            // the detail screen can send back so onActivityResult finds the same view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryImageView img = (GalleryImageView) v;
                    Intent intent = new Intent();
                    intent.putExtra("id", img.getGalleryId());
                    intent.putExtra("path", img.getPath());
                    intent.putExtra("thumbPath", img.getThumbPath());
                    intent.putExtra("saveFileName", img.getSaveFileName());
                    intent.putExtra("byUserName", img.getUserName());
                    intent.putExtra("lastModifyTime", img.getLastModified());
                    intent.putExtra("imageViewPosition", img.getPosition());
                    intent.putExtra("viewInLinear", img.getColumn());
                    intent.putExtra("model", mode);
                    intent.setClass(OnlineGalleryActivity.this, OnlineGalleryDetailActivity.class);
                    // Favorites and pick mode need a result: favorites to update this view, pick
                    // mode to pass a chosen URI back to the caller.
                    if (viewMode == ViewMode.VIEW_FAVOR || mode == MODE_PICK) {
                        startActivityForResult(intent, 0);
                    } else {
                        startActivity(intent);
                    }

                }
            });

        }
        // Measured only once, after the first page has been laid out, so later pages keep the
        // first measurement.
        if (viewportHeight == 0) {
            viewportHeight = waterfallView.getMeasuredHeight();
        }
    }

    /**
     * Chooses the page query for the current mode when scrolling reaches the bottom; VIEW_CATEGORY
     * has no branch, so nothing is started there.
     */
    private void startQueryForMode() {
        if (viewMode == ViewMode.VIEW_NEWEST) {
            executeQuery(QueryType.QUERY_HCGALLERYLIST_BYNEWEST);
        } else if (viewMode == ViewMode.VIEW_POPULAR) {
            executeQuery(QueryType.QUERY_HCGALLERYLIST_BYPOPULAR);
        } else if (viewMode == ViewMode.VIEW_FAVOR) {
            executeQuery(QueryType.QUERY_HCGALLERYLIST_BYFAV);
        } else if (viewMode == ViewMode.VIEW_CATEGORY_ITEM) {
            executeQuery(QueryType.QUERY_HCGALLERYLIST_BYCATEGORY_ITEM);
        }
    }

    /**
     * Returns {column, 1-based position within that column} for the current column and appends it
     * to columnPositions; with three columns starting at 0, five items get {0,1}, {1,1}, {2,1},
     * {0,2}, {1,2}.
     */
    private int[] allocateSlot() {
        // The array is sized columnCount, which is at least 2 here, so indexes 0 and 1 exist; a
        // column count other than 2 or 3 records nothing.
        int result[] = new int[columnCount];
        switch (columnCount) {
            case 2:
                if (currentColumn == 0) {
                    column0Count++;
                    result[0] = currentColumn;
                    result[1] = column0Count;
                    columnPositions.add(result);
                } else if (currentColumn == 1) {
                    column1Count++;
                    result[0] = currentColumn;
                    result[1] = column1Count;
                    columnPositions.add(result);
                }
                break;
            case 3:
                if (currentColumn == 0) {
                    column0Count++;
                    result[0] = currentColumn;
                    result[1] = column0Count;
                    columnPositions.add(result);

                } else if (currentColumn == 1) {
                    column1Count++;

                    result[0] = currentColumn;
                    result[1] = column1Count;
                    columnPositions.add(result);
                } else if (currentColumn == 2) {
                    column2Count++;
                    result[0] = currentColumn;
                    result[1] = column2Count;
                    columnPositions.add(result);
                }
                break;
        }
        return result;
    }

    /**
     * An estimate from the page index rather than a count of views: pageIndex 2 gives 45 even if
     * the last page returned fewer items.
     */
    private int getLoadedCount() {
        return (pageIndex + 1) * pageSize;

    }

    /**
     * The view gets the fixed box size from computeImageSize, 20 px padding on each side and the
     * skin's gallery-item background.
     */
    private GalleryImageView createImageView(int boxWidth, int boxHeight) {
        GalleryImageView imageView = new GalleryImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(boxWidth, boxHeight);
        imageView.setLayoutParams(params);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setBackgroundDrawable(getDrawable("btn_tuku_bg"));
        return imageView;
    }

    /**
     * Numeric mark sent with each image request and checked on the reply: 0 category, 1 newest, 2
     * popular, 3 favorites, and 4 plus the list position for a category, so the third category
     * (position 2) gives 6.
     */
    private int getModeIndex() {
        int ret = 100;
        if (viewMode == ViewMode.VIEW_CATEGORY) {
            ret = 0;
        } else if (viewMode == ViewMode.VIEW_NEWEST) {
            ret = 1;
        } else if (viewMode == ViewMode.VIEW_POPULAR) {
            ret = 2;
        } else if (viewMode == ViewMode.VIEW_FAVOR) {
            ret = 3;
        } else if (viewMode == ViewMode.VIEW_CATEGORY_ITEM) {
            ret = categoryPosition + 4;
        }
        return ret;
    }

    /**
     * Disables further bottom triggers until endPageLoad runs in onPostExecute, and advances
     * pageIndex before the query so LoadTask reads the new page; recycling uses the advanced page
     * count.
     */
    private void beginPageLoad() {
        canLoadMore = false;
        pageIndex++;

        loadingText.setVisibility(View.VISIBLE);
        recycleOffscreenImages();

    }

    /**
     * Called from onPostExecute whatever the result, so a failed page never leaves bottom loading
     * disabled.
     */
    private void endPageLoad() {
        canLoadMore = true;
        loadingText.setVisibility(View.GONE);

    }

    /**
     * Empties every column and resets the page, per-column counters, heights and totalCount, so
     * the next query starts at page 0 and refetches the count.
     */
    private void clearColumns() {
        for (int i = 0; i < columnCount; i++) {
            columns.get(i).removeAllViews();

        }

        pageIndex = 0;
        column0Count = 0;
        column1Count = 0;
        column2Count = 0;
        columnHeight0 = 0;
        columnHeight1 = 0;
        columnHeight2 = 0;
        totalCount = 0;

    }

    /**
     * Inside a category's waterfall this goes back to the category list, showing the footer and
     * resetting the service; anywhere else it finishes the activity.
     */
    private void returnToCategory() {

        loadingText.setVisibility(View.GONE);
        if (viewMode == ViewMode.VIEW_CATEGORY_ITEM) {
            viewMode = ViewMode.VIEW_CATEGORY;
            footLayout.setVisibility(View.VISIBLE);
            sendQueryCommand();
            updateTitle(getString(ResourceIds.StringRes.category_title));
            updateListVisibility();
            clearColumns();
        } else {
            finish();
        }

    }

    /**
     * A new task per query because an AsyncTask runs once; the field keeps only the latest so
     * onDestroy can cancel it.
     */
    private void executeQuery(QueryType queryType) {
        loadTask = new LoadTask();
        loadTask.execute(queryType);

    }

    /**
     * True only when a reply's mark equals the mark of the current view mode.
     */
    private boolean isModeMatch(int mode) {
        return mode == getModeIndex();
    }

    /**
     * After recycling, the drawable is cleared so getBitmap returns null and the scroll handlers
     * treat the view as needing a reload.
     */
    private void recycleImage(GalleryImageView ivPhoto) {
        // A view with no drawable or a drawable other than BitmapDrawable is left untouched.
        Drawable drawable = ivPhoto.getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {

                bitmap.recycle();
                ivPhoto.setImageBitmap(null);
            }


        }

    }

    /**
     * position is a 0-based child index here, unlike the 1-based positions stored in the views.
     */
    private void recycleChildImage(int column, int position) {
        GalleryImageView imageView = (GalleryImageView) columns.get(column).getChildAt(position);
        if (imageView != null) {
            Bitmap bitmap = imageView.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Only the most recently scaled bitmap is tracked here; images shown in views are freed
     * through recycleImage and recycleChildImage.
     */
    private void recycleBitmaps() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

    }

    /**
     * Once more than 75 items have been requested, frees the first (loaded - 75) / 3 children of
     * each column: with pageIndex 5 the count is 90, so child indexes 0 to 4 of each column are
     * freed.
     */
    private void recycleOffscreenImages() {

        if (getLoadedCount() > preloadThreshold) {

            int posCount = getLoadedCount() - preloadThreshold;
            for (int column = 0; column < columnCount; column++) {
                for (int pos = 0; pos < posCount / columnCount; pos++) {
                    GalleryImageView imageView = (GalleryImageView) columns.get(column).getChildAt(pos);
                    if (imageView != null) {

                        recycleImage(imageView);
                    }

                }
            }
        }
    }

    /**
     * Sends a "reload" request flagged for directional recycling and marks the view loading so
     * scroll handlers do not request it again before the reply.
     */
    private void reloadImage(GalleryImageView imageView, String direction) {
        sendLoadCommand("reload", imageView.getGalleryId(), imageView.getSaveFileName(), imageView.getThumbPath(), imageView.getPath(), imageView.getUserName(), imageView.getLastModified(), imageView.getColumn(), imageView.getPosition(), imageView.getMark(), true,
                direction);
        imageView.setLoading(true);
    }

    /**
     * Fits an image to one column's width keeping its aspect ratio; with a column width of 240,
     * 480x360 becomes 240x180 and 120x90 becomes 240x180 as well, the two branches differing only
     * in whether they divide or multiply.
     */
    private int[] computeImageSize(Context context, int objectWidth, int objectHeight, String id) {
        int bitmapSizes[] = new int[2];
        int screenWidth = AppUtils.getScreenSize(context, true) / columnCount;
        if (objectWidth > screenWidth) {
            int bitmapWidth = screenWidth;
            int bitmapHeight = (int) (objectHeight / (objectWidth / (float) screenWidth));
            bitmapSizes[0] = bitmapWidth;
            bitmapSizes[1] = bitmapHeight;

        } else {
            int bitmapWidth = screenWidth;
            int bitmapHeight = (int) (objectHeight * (screenWidth / (float) objectWidth));
            bitmapSizes[0] = bitmapWidth;
            bitmapSizes[1] = bitmapHeight;

        }
        return bitmapSizes;
    }

    /**
     * Hiding dismisses only the last dialog shown; each show replaces the stored reference.
     */
    private void showLoading(boolean showing) {
        if (showing) {
            loadingDialog = AppUtils.showAlertDialog(this, "", getString(ResourceIds.StringRes.music_loading));
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }

    }

    /**
     * Fetches one page, or the category list, off the UI thread into items. A result of -1 tells
     * onPostExecute to render items; 0 means no count or no list came back, or the query threw.
     */
    private class LoadTask extends AsyncTask<QueryType, Integer, Integer> {

        @Override
        protected Integer doInBackground(QueryType... params) {
            // Stays -1 for every successful branch; each early return of 0 covers a missing count
            // or a null list.
            int result = -1;
            try {
                QueryType queryType = params[0];
                if (queryType == QueryType.QUERY_HCGALLERYLIST_BYNEWEST) {
                    // The count is fetched once per mode because clearColumns zeroes totalCount; a
                    // count of 0 or less ends the query.
                    if (totalCount == 0) {
                        totalCount = RemoteContentApi.countNewest();
                    }
                    if (totalCount <= 0) {
                        return 0;
                    }
                    // The start index is 1-based: pageIndex 2 with 15 per page asks for items
                    // starting at 31.
                    items = RemoteContentApi.listNewest(pageIndex * pageSize + 1, pageSize);
                    if (items == null) {
                        return 0;
                    }

                } else if (queryType == QueryType.QUERY_HCGALLERYLIST_BYCATEGORY) {
                    // The category list is stored in both fields so later page queries, which
                    // replace items, do not lose it.
                    items = RemoteContentApi.fetchLocalizedList(getApplicationContext());
                    categoryItems = items;
                    if (items == null) {
                        return 0;
                    }
                } else if (queryType == QueryType.QUERY_HCGALLERYLIST_BYPOPULAR) {
                    if (totalCount == 0) {
                        totalCount = RemoteContentApi.countPopular();
                    }
                    if (totalCount <= 0) {
                        return 0;
                    }
                    items = RemoteContentApi.listPopular(pageIndex * pageSize + 1, pageSize);
                    if (items == null) {
                        return 0;
                    }
                } else if (queryType == QueryType.QUERY_HCGALLERYLIST_BYFAV) {
                    if (totalCount == 0) {
                        totalCount = RemoteContentApi.countAuthorized(getApplicationContext());

                    }
                    if (totalCount <= 0) {
                        return 0;
                    }
                    items = RemoteContentApi.listAuthorized(getApplicationContext(),pageIndex * pageSize + 1, pageSize);
                    if (items == null) {
                        return 0;
                    }
                } else if (queryType == QueryType.QUERY_HCGALLERYLIST_BYCATEGORY_ITEM) {
                    if (totalCount == 0) {
                        totalCount = RemoteContentApi.countByCategory( categoryId);
                    }
                    if (totalCount <= 0) {
                        return 0;
                    }
                    items = RemoteContentApi.listByCategory(categoryId,pageIndex * pageSize + 1, pageSize);
                    if (items == null) {
                        return 0;
                    }
                }

                result = -1;
            } catch (Exception e) {
                result = 0;
                e.printStackTrace();

            }

            return result;
        }

        /**
         * Requests every image of the page just laid out, relying on columnPositions having been
         * rebuilt by loadItemViews for the same items, so it must run right after that method.
         */
        private void sendLoadedItems() {

            for (int i = 0; i < items.size(); i++) {
                HashMap<String, Object> item = items.get(i);
                String id = (String) item.get("id");
                String thumbPath = (String) item.get("thumbPath");
                String saveFileName = (String) item.get("fileSaveName");
                String path = (String) item.get("path");
                String userName = (String) item.get("userName");
                String lastModified = (String) item.get("lastModifiedTimestamp");
                int column = columnPositions.get(i)[0];
                int position = columnPositions.get(i)[1];
                int modeIndex = getModeIndex();
                // A plain "load" with reload false and no direction, so the receiver's recycling
                // branch is skipped for first loads.
                sendLoadCommand("load", id, saveFileName, thumbPath, path, userName, lastModified, column, position, modeIndex, false, null);

            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == -1) {
                // Outside category mode the page becomes waterfall views; in category mode the
                // list is shown in the ListView instead.
                if (viewMode != ViewMode.VIEW_CATEGORY) {
                    loadItemViews();
                    sendLoadedItems();
                } else {
                    if (categoryItems != null) {

                        categoryList.setAdapter(new GalleryAdapter(OnlineGalleryActivity.this, categoryItems));
                    } else {
                        categoryList.setAdapter(new GalleryAdapter(OnlineGalleryActivity.this, items));
                    }


                }

            } else if (result == 0) {
                // Undoes the increment from beginPageLoad so the same page is asked for again on
                // the next bottom reach.
                pageIndex--;
            }
            endPageLoad();
            showLoading(false);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Runs on the Timer's background thread four seconds after the finger is lifted, unless a
     * touch move cancels it first.
     */
    public class ScheduleTask extends TimerTask {

        @Override
        public void run() {
            loadVisibleImages();

        }

    }

    /**
     * Requests a priority reload for each view whose centre lies strictly inside the scroll window
     * and has no bitmap; with scrollY 1000 and a viewport of 800 that is any offset from 1001 to
     * 1799, and unlike the scroll handlers it does not check the loading flag.
     */
    private void loadVisibleImages() {

        for (int column = 0; column < columnCount; column++) {

            int position = 0;
            int childCount = columns.get(column).getChildCount();

            while (position < childCount) {
                GalleryImageView imageView = (GalleryImageView) columns.get(column).getChildAt(position);
                if (imageView != null && scrollY < imageView.getTopOffset() && scrollY + viewportHeight > imageView.getTopOffset() && imageView.getBitmap() == null) {
                    sendLoadCommandWithPriority("reload", imageView.getGalleryId(), imageView.getSaveFileName(), imageView.getThumbPath(), imageView.getPath(), imageView.getUserName(), imageView.getLastModified(), imageView.getColumn(), imageView.getPosition(),
                            imageView.getMark(), true, scrollDirection, true);
                    imageView.setLoading(true);

                }
                position++;

            }


        }

    }

    @Override
    public void onTouchRelease() {
        AppLog.logMessage("ondown", "doschedul");
        if (reloadTimer == null) {
            reloadTimer = new Timer();
        }
        reloadTimer.schedule(new ScheduleTask(), 4000);
    }

    @Override
    public void onTouchMove() {
        // Cancelling on every move drops any pending delayed reload, so it fires only after the
        // finger has been up for four seconds without moving.
        AppLog.logMessage("ondown", "cancle");
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }

    }

    @Override
    public void onScrolling() {

    }

    /**
     * A zero change counts as downward; in both directions views centred inside the viewport that
     * have no bitmap and are not already loading are requested again.
     */
    @Override
    public void onScrollPositionChanged(int offsetX, int offsetY, int oldOffsetX, int oldOffsetY) {
        scrollY = offsetY;
        if (offsetY - oldOffsetY >= 0) {
            scrollDirection = "down";

            for (int column = 0; column < columnCount; column++) {
                int position = 0;
                int childCount = columns.get(column).getChildCount();
                while (position < childCount) {
                    GalleryImageView imageView = (GalleryImageView) columns.get(column).getChildAt(position);
                    if (imageView != null && offsetY + viewportHeight > imageView.getTopOffset() && offsetY < imageView.getTopOffset()) {
                        if (imageView.getBitmap() == null && !imageView.isLoading()) {
                            reloadImage(imageView, "down");
                        }
                    }
                    position++;
                }

            }
        } else {
            scrollDirection = "up";

            for (int column = 0; column < columnCount; column++) {
                int position = 0;
                int childCount = columns.get(column).getChildCount();
                while (position < childCount) {
                    GalleryImageView imageView = (GalleryImageView) columns.get(column).getChildAt(position);
                    if (imageView != null && offsetY < imageView.getTopOffset() && offsetY + viewportHeight > imageView.getTopOffset()) {
                        if (imageView.getBitmap() == null && !imageView.isLoading()) {
                            reloadImage(imageView, "up");

                        }
                    }
                    position++;
                }

            }

        }

    }

    @Override
    public void onReachTop() {

    }

    /**
     * Loads another page only while the estimated count is below the total: with totalCount 40 and
     * pageIndex 2 the estimate is 45, so a toast reports the end instead.
     */
    @Override
    public void onReachBottom() {
        if (getLoadedCount() < totalCount) {
            // Blocks overlapping page loads while a LoadTask is running.
            if (canLoadMore) {
                beginPageLoad();
                startQueryForMode();
            }
        } else {
            Toast.makeText(this, "" + getString(ResourceIds.StringRes.online_gallery_load_over), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds columnCount vertical columns, each one column wide, inside the waterfall container,
     * and wires the scroll and touch callbacks to this activity; columns must exist before any
     * page is laid out.
     */
    public void initViews() {
        setContentView(ResourceIds.LayoutRes.hc_gallery_online_main);

        initSuper();
        waterfallView = (ScrollDetectView) findViewById(ResourceIds.IdRes.waterfall_scroll);

        waterfallView.setOnScrollChange(this);
        waterfallView.getView();

        waterfallView.setOnScrollListener(this);
        columnContainer = (LinearLayout) findViewById(ResourceIds.IdRes.waterfall_container);
        // Display width split evenly, e.g. 1080 / 3 = 360 px per column.
        columnWidth = getWindowManager().getDefaultDisplay().getWidth() / columnCount;
        columns = new ArrayList<LinearLayout>();
        for (int i = 0; i < columnCount; i++) {
            LinearLayout itemLayout = new LinearLayout(this);
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setLayoutParams(itemParam);
            columns.add(itemLayout);
            columnContainer.addView(itemLayout);

        }

    }

    /**
     * Applies the same column-width fit as computeImageSize to the decoded image, then recycles
     * the source so only the scaled copy remains; the result is also kept in scaledBitmap.
     */
    public Bitmap scaleBitmap(Context context, Bitmap bitmap, int position, int column) {

        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int screenWidth = AppUtils.getScreenSize(context, true) / columnCount;
        if (originWidth > screenWidth) {
            int bitmapSize[] = new int[2];
            bitmapSize[0] = screenWidth;
            bitmapSize[1] = (int) (originHeight / (originWidth / (float) screenWidth));
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize[0], bitmapSize[1], true);
        } else {

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (screenWidth / (float) originWidth * originHeight), true);
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();

        }
        return scaledBitmap;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * The skin base class's back action behaves like the back key: category view first, then
     * finish.
     */
    @Override
    protected void backOnNormalMode() {
        returnToCategory();

    }

    /**
     * Every image request goes to ImageLoadService through startService; the extra key names are
     * the same ones GalleryReceiver reads back to locate the view.
     */
    public void sendLoadCommand(String cmd, String id, String saveFileName, String thumbPath, String path, String userName, String lastModifiedTimestamp, int viewInLinear, int imageViewPosition, int mark, boolean reload, String direction) {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmd);
        intent.putExtra("id", id);
        intent.putExtra("saveFileName", saveFileName);
        intent.putExtra("thumbPath", thumbPath);
        intent.putExtra("path", path);
        intent.putExtra("byUserName", userName);
        intent.putExtra("lastModifyTime", lastModifiedTimestamp);
        intent.putExtra("viewInLinear", viewInLinear);
        intent.putExtra("imageViewPosition", imageViewPosition);
        intent.putExtra("mark", mark);
        intent.putExtra("reload", reload);
        intent.putExtra("direction", direction);
        intent.setClass(this, ImageLoadService.class);
        startService(intent);
    }

    /**
     * Identical to sendLoadCommand apart from the extra "priority" flag, used only by the delayed
     * visible-image pass.
     */
    public void sendLoadCommandWithPriority(String cmd, String id, String saveFileName, String thumbPath, String path, String userName, String lastModifiedTimestamp, int viewInLinear, int imageViewPosition, int mark, boolean reload, String direction, boolean priority) {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmd);
        intent.putExtra("id", id);
        intent.putExtra("saveFileName", saveFileName);
        intent.putExtra("thumbPath", thumbPath);
        intent.putExtra("path", path);
        intent.putExtra("byUserName", userName);
        intent.putExtra("lastModifyTime", lastModifiedTimestamp);
        intent.putExtra("viewInLinear", viewInLinear);
        intent.putExtra("imageViewPosition", imageViewPosition);
        intent.putExtra("mark", mark);
        intent.putExtra("reload", reload);
        intent.putExtra("direction", direction);
        intent.putExtra("priority", priority);
        intent.setClass(this, ImageLoadService.class);
        startService(intent);
    }

    /**
     * Sends the reset command; called before every mode switch, on return to categories and on
     * destroy.
     */
    protected void sendQueryCommand() {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmdReset);
        intent.setClass(this, ImageLoadService.class);
        startService(intent);
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * The local mode read from "VIEW" shadows the field; MODE_RESULT updates a favorite's image
     * and MODE_PICK forwards the chosen URI to the caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int mode = data.getIntExtra("VIEW", 0);
            if (mode == MODE_RESULT) {
                if (viewMode == ViewMode.VIEW_FAVOR) {
                    // A false status frees the image at the returned slot; true reloads it when
                    // its bitmap is gone.
                    boolean res = data.getBooleanExtra("mstatusCode", true);
                    int column = data.getIntExtra("viewInLinear", 0);
                    int position = data.getIntExtra("imageViewPosition", 0);
                    // The returned position is 1-based, so the child index is position - 1; with
                    // no position extra the index is -1 and getChildAt returns null.
                    GalleryImageView imageView = (GalleryImageView) columns.get(column).getChildAt(position - 1);
                    if (!res) {
                        if (imageView != null) {
                            recycleImage(imageView);
                        }
                    } else {
                        if (imageView != null && imageView.getBitmap() == null) {
                            reloadImage(imageView, null);
                        }
                    }
                }
            } else if (mode == MODE_PICK) {
                Uri uri = data.getData();
                Intent result = new Intent();
                result.setData(uri);
                this.setResult(RESULT_OK, result);
                this.finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each tab acts only when it is not already the current mode; viewMode is set first so replies
     * for the old mode fail isModeMatch, then the service is reset, the columns cleared and the
     * first page queried.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIds.IdRes.bottombar_classfied_frame) {

            // The category tab runs no query because the category list adapter set by the first
            // query is kept.
            if (viewMode != ViewMode.VIEW_CATEGORY) {
                viewMode = ViewMode.VIEW_CATEGORY;
                sendQueryCommand();
                updateTitle(getString(ResourceIds.StringRes.category_title));
                updateListVisibility();
                clearColumns();
            }

        } else if (id == ResourceIds.IdRes.bottombar_new_frame) {
            if (viewMode != ViewMode.VIEW_NEWEST) {
                viewMode = ViewMode.VIEW_NEWEST;
                sendQueryCommand();
                updateTitle(getString(ResourceIds.StringRes.online_gallery_hot));
                updateListVisibility();
                clearColumns();
                showLoading(true);
                executeQuery(QueryType.QUERY_HCGALLERYLIST_BYNEWEST);
            }
        } else if (id == ResourceIds.IdRes.bottombar_hot_frame) {
            if (viewMode != ViewMode.VIEW_POPULAR) {
                viewMode = ViewMode.VIEW_POPULAR;
                sendQueryCommand();
                updateTitle(getString(ResourceIds.StringRes.online_gallery_hot));
                updateListVisibility();
                clearColumns();
                showLoading(true);
                executeQuery(QueryType.QUERY_HCGALLERYLIST_BYPOPULAR);
            }
        } else if (id == ResourceIds.IdRes.bottombar_fav_frame) {
            // Favorites need the hcautz login check to pass; otherwise a dialog is shown and the
            // mode is unchanged.
            if (!hcautz.getInstance().isLogined(getApplicationContext())) {
                AppUtils.showSimpleDialog(this,getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title), getApplicationContext().getString(ResourceIds.StringRes.permission_refresh_dialog_message));  
                return;
            }
            if (viewMode != ViewMode.VIEW_FAVOR) {
                viewMode = ViewMode.VIEW_FAVOR;
                sendQueryCommand();
                updateTitle(getString(ResourceIds.StringRes.str_favorite));
                updateListVisibility();
                clearColumns();
                showLoading(true);
                executeQuery(QueryType.QUERY_HCGALLERYLIST_BYFAV);
            }
        }

    }

    /**
     * initViews must run before setViewSkin and the listener setup, since setViewSkin looks up the
     * tab buttons and list that the listeners below attach to; the first query's result is handled
     * later on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(MODE_EXTRA, MODE_PICK);
       
        startDownloadService();
        initViews();
        setViewSkin();
        showLoading(true);
        executeQuery(QueryType.QUERY_HCGALLERYLIST_BYCATEGORY);
        hotButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        classifyButton.setOnClickListener(this);
        favorButton.setOnClickListener(this);
        // Opens a category's waterfall, reading its title and numeric id from categoryItems by the
        // clicked position and hiding the footer until returnToCategory shows it again.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewMode = ViewMode.VIEW_CATEGORY_ITEM;
                categoryPosition = position;
                sendQueryCommand();
                updateListVisibility();
                footLayout.setVisibility(View.GONE);
                clearColumns();
                showLoading(true);
                updateTitle((String) categoryItems.get(position).get("shortName"));                
                categoryId = Integer.parseInt(categoryItems.get(position).get("id").toString());
                executeQuery(QueryType.QUERY_HCGALLERYLIST_BYCATEGORY_ITEM);

            }
        });
        if (AdConfigManage.isAdEnabled()) {
            addAdView(adContainer);
        }

    }

    /**
     * Resets and then stops the service, unregisters the receiver, cancels the latest query and
     * the timer, and frees the last scaled bitmap.
     */
    @Override
    protected void onDestroy() {
        sendQueryCommand();
        sendStopCommand();
        if (galleryReceiver != null) {
            unregisterReceiver(galleryReceiver);
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        recycleBitmaps();
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Back always runs returnToCategory; super is not called and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToCategory();
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * The receiver is registered only once, since the field stays set until onDestroy unregisters
     * it.
     */
    @Override
    protected void onStart() {
        if (galleryReceiver == null) {
            galleryReceiver = new GalleryReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.velrodex.sms.ui.myhc.NHcGalleryOnlinActivity");
            AppUtils.registerReceiverCompat(this, galleryReceiver,intentFilter);
        }
        super.onStart();
    }

    /**
     * A plain start with no "cmd" extra, made before any image request.
     */
    private void startDownloadService() {
        Intent intent = new Intent(this, ImageLoadService.class);       
        startService(intent);
    }

    private void sendStopCommand() {
        Intent intent = new Intent();
        intent.putExtra("cmd", cmdClose);
        intent.setClass(this, ImageLoadService.class);
        startService(intent);
    }

    /**
     * Looks up the views used elsewhere and applies skin drawables, colours and texts; it must run
     * before onCreate attaches the tab and list listeners.
     */
    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.category_title));
        adContainer = (LinearLayout) findViewById(ResourceIds.IdRes.mainlinearlayout);
        centerFrame = (LinearLayout) findViewById(ResourceIds.IdRes.centerframe);

        categoryList = (ListView) findViewById(ResourceIds.IdRes.gallerylist);
        categoryList.setDivider(getDrawable("divider"));
        categoryList.setSelector(getDrawable("list_selector"));

        footLayout = (LinearLayout) findViewById(ResourceIds.IdRes.footlinear);
        footLayout.setBackgroundDrawable(getDrawable("foot_bg"));
        hotButton = findViewById(ResourceIds.IdRes.bottombar_hot_frame);
        newButton = findViewById(ResourceIds.IdRes.bottombar_new_frame);
        classifyButton = findViewById(ResourceIds.IdRes.bottombar_classfied_frame);
        favorButton = findViewById(ResourceIds.IdRes.bottombar_fav_frame);
        hotButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        newButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        classifyButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        favorButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

        categoryText = (TextView) findViewById(ResourceIds.IdRes.category);
        categoryText.setText(getString(ResourceIds.StringRes.category_title));
        categoryText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_classified"), null, null);
        categoryText.setTextColor(getColor("activity_bottom_textview_text_color"));

        newText = (TextView) findViewById(ResourceIds.IdRes.newtextview);
        newText.setText(getString(ResourceIds.StringRes.newest_btn_title));
        newText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_new"), null, null);
        newText.setTextColor(getColor("activity_bottom_textview_text_color"));

        hotText = (TextView) findViewById(ResourceIds.IdRes.hottextview);
        hotText.setText(getString(ResourceIds.StringRes.online_gallery_hot));
        hotText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_hot"), null, null);
        hotText.setTextColor(getColor("activity_bottom_textview_text_color"));

        favorText = (TextView) findViewById(ResourceIds.IdRes.favor);
        favorText.setText(getString(ResourceIds.StringRes.str_favorite));
        favorText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_favorites"), null, null);
        favorText.setTextColor(getColor("activity_bottom_textview_text_color"));

        loadingText = (TextView) findViewById(ResourceIds.IdRes.loadtext);
        
        loadingText.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_ic_bg_set_bg));

        loadingText.setText(getString(ResourceIds.StringRes.loading_title) + "....");
        loadingText.setTextColor(getColor("onlinegallery_textview_bottom_load_color"));

    }

    /**
     * Holds a waterfall slot: column and 1-based position, the item's metadata sent with reload
     * requests, the vertical centre used for visibility tests, the loading flag and the mode mark.
     */
    private class GalleryImageView extends ImageView implements View.OnClickListener {
        private int column;
        private int position;
        private String id;
        private String path;
        private String thumbPath;
        private String saveFileName;
        private String userName;
        private String lastModified;
        private int topOffset;
        private boolean loading = false;
        Context context;
        private int mark;

        public GalleryImageView(Context context) {
            super(context);
            this.context = context;
            initState();

        }

        public GalleryImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            initState();
        }

        public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.context = context;
            initState();
        }

        private void initState() {

        }

        public String getUserName() {
            return userName;
        }

        public int getTopOffset() {
            return topOffset;
        }

        public int getPosition() {
            return position;
        }

        public String getLastModified() {
            return lastModified;
        }

        public boolean isLoading() {
            return loading;
        }

        public String getGalleryId() {
            return id;
        }

        public int getMark() {
            return mark;
        }

        public String getPath() {
            return path;
        }

        public String getSaveFileName() {
            return saveFileName;
        }

        /**
         * Returns null when there is no drawable or it is not a BitmapDrawable; the recycle
         * methods set a null bitmap, so freed views read as needing a reload.
         */
        public Bitmap getBitmap() {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }
            return null;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Called once per view from loadItemViews with the slot from allocateSlot and the current
         * mode mark.
         */
        public void setItemData(int column, int position, String id, String path, String thumbPath, String saveFileName, String userName, String lastModified, int mark) {
            this.column = column;
            this.position = position;
            this.id = id;
            this.path = path;
            this.thumbPath = thumbPath;
            this.saveFileName = saveFileName;
            this.userName = userName;
            this.lastModified = lastModified;
            this.mark = mark;

        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setTopOffset(int topOffset) {
            this.topOffset = topOffset;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSaveFileName(String saveFileName) {
            this.saveFileName = saveFileName;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public void setColumn(int column) {
            this.column = column;
        }

    }

    /**
     * Backs the category ListView, one row per category map with icon, short name and description.
     */
    private class GalleryAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> items;
        Bitmap placeholder;
        private AsyncImageLoader imageLoader = null;
        LayoutInflater inflater;

        private GalleryAdapter(Context ctx, List<HashMap<String, Object>> items) {
            inflater = LayoutInflater.from(ctx);
            this.items = items;
            imageLoader = new AsyncImageLoader();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {

            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder stored as the tag, so lookups and colour setup
         * run only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OnlineGalleryActivity.this).inflate(ResourceIds.LayoutRes.hc_gallery_online_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.IdRes.imageview);
                holder.desc = (TextView) convertView.findViewById(ResourceIds.IdRes.desc);
                holder.title = (TextView) convertView.findViewById(ResourceIds.IdRes.shortname);
                
                holder.title.setTextColor(OnlineGalleryActivity.this.getColor("listview_item_title_text_color"));
                holder.desc.setTextColor(OnlineGalleryActivity.this.getColor("listview_item_summary_text_color"));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String iconPath = null;
            try{
               
            	// A failure building the icon URL is printed and leaves iconPath null.
            	iconPath = RemoteContentApi.buildFileUrl(getApplicationContext(),(String)items.get(position).get( "iconPath"));
            }catch(Exception e){
            	e.printStackTrace();
            }
            holder.title.setText((String) items.get(position).get("shortName") );
            holder.desc
                    .setText((String) items.get(position).get("categoryDesc"));
            holder.icon.setTag(iconPath);
            Bitmap cacheBmp = imageLoader.loadBitmap(holder.icon, iconPath,
                    new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(ImageView imageView, Bitmap bmp) {
                            imageView.setImageBitmap(bmp);
                        }
                    });
            // A bitmap returned at once is shown directly; otherwise the bundled preview image is
            // shown and the callback sets the real icon when it arrives.
            if (cacheBmp == null){
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        ResourceIds.DrawableRes2.load_preview));
            }
            else{
                holder.icon.setImageBitmap(cacheBmp);
            }
            return convertView;						
        }
    }

    /**
     * Caches a category row's child views.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desc;
    }

    /**
     * Category mode shows the list and hides the waterfall; any other mode switches back only when
     * the waterfall is currently hidden.
     */
    private void updateListVisibility() {
        if (viewMode == ViewMode.VIEW_CATEGORY) {
            waterfallView.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
        } else {
            if (waterfallView.getVisibility() == View.GONE) {
                waterfallView.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.GONE);
            }
        }

    }

}
