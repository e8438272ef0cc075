/*
 * Shows ecard previews in a list whose rows each hold a fixed number of cells, with an optional
 * header view as row 0. getView builds or reuses a horizontal row, tags each cell with an
 * ItemHolder keyed by card id and crc, and calls bindItem to set the download button from the
 * status EcardDownloadTask keeps and to load the preview with Glide. handleBroadcast turns
 * download broadcasts into messages for ProgressHandler, which finds the visible cell with the
 * matching key and updates its progress bar and button. Cell sizes come from the display width and
 * are cached after first use.
 */
package com.velrodex.sms.ecard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velrodex.ecard.model.HcEcard;
import com.velrodex.sms.cardborder.EcardDownloadTask;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// grid adapter for ecards
public class EcardGridAdapter extends BaseAdapter {
    private Context context;
    private List<HcEcard> items;
    /**
     * Cells per row, used by getCount, getView and bindItem to map a row and column to an index in
     * items; getColumnWidth divides by a fixed 3 instead of this field.
     */
    private int columns = 3;
    /**
     * Used only by getItemWidth, as the number of cells the display width is split into.
     */
    private float columnDivisor = 3.0F;
    private final int layoutResId;
    private ProgressHandler handler;
    private View.OnClickListener itemClickListener;
    private View headerView;
    /**
     * The four size fields hold 0 until first computed and are then kept, so a later
     * setColumnDivisor or change of display width leaves them as they are.
     */
    private int columnWidth;
    private int itemWidth;
    private int itemHeight;
    private int narrowItemHeight;

    // 初始化ecard grid 模型
    public EcardGridAdapter(Context context, int listviewItemResId, AdapterView<ListAdapter> listView) {
        this.layoutResId = listviewItemResId;
        this.context = context;
        items = new ArrayList<HcEcard>();
        // ProgressHandler uses the no-argument Handler constructor, so it runs on the Looper of
        // the thread that creates the adapter, which must have one, as the main thread does.
        handler = new ProgressHandler(listView);
    }

    // 绑定内容到列表项
    private void bindItem(String key, int groupPos, int itemPos, final ItemHolder itemHolder) {

        // Flat index of the card: with 3 columns, row 2 column 1 is item 7; a cell past the end of
        // the list gets nothing bound.
        if ((groupPos * columns + itemPos) >= items.size()) return;

        // Status follows the button states below, 0 ready, 1 downloading and 2 downloaded, while
        // -1 means no status has been recorded for this key yet.
        int status = EcardDownloadTask.statusOf(key);

        // With no recorded status the disk decides: a non-empty card file, or a card folder that
        // lists at least one entry, counts as downloaded. The result is stored so later binds of
        // the same key skip the file checks.
        if (status == -1) {
            // not initialized yet
            String path = EcardUtil.getCardDirPath(key);
            File file = new File(path);
            if (file.exists() && (file.length() > 0)) {
                // already downloaded
                updateButtonState(2, itemHolder.download, itemHolder.progress);
                EcardDownloadTask.setStatus(key, 2);
            } else {
                String folderPath = EcardUtil.getCardFolderPath(key);
                file = new File(folderPath);
                if (file.exists() && (file.list().length > 0)) {
                    updateButtonState(2, itemHolder.download, itemHolder.progress);
                    EcardDownloadTask.setStatus(key, 2);
                } else {
                    updateButtonState(0, itemHolder.download, itemHolder.progress);
                    EcardDownloadTask.setStatus(key, 0);
                }
            }
        } else if (status == 2) {
            updateButtonState(2, itemHolder.download, itemHolder.progress);
        } else if (status == 0) {
            updateButtonState(0, itemHolder.download, itemHolder.progress);
        } else if (status == 1) {
            // The progress value is copied from the task before the bar is shown, since a recycled
            // cell would otherwise keep the value of the card it showed before.
            itemHolder.progress.setProgress(EcardDownloadTask.progressOf(key));
            updateButtonState(1, itemHolder.download, itemHolder.progress);
        }

        // Clearing the old image and animation first keeps a recycled cell from showing the
        // previous card while Glide loads the new one.
        itemHolder.preview.setImageDrawable(null);
        itemHolder.preview.clearAnimation();

        // The preview URL is built from the prefix of the key, which is id, separator and crc.
        Glide.with(context).load(EcardUtil.getEcardViewUrl(EcardUtil.getPrefix(key))).into(itemHolder.preview);

        // Size is applied on every bind so a reused cell matches the current item size.
        layoutItem(itemHolder);

        // A listener set after cells were bound reaches only cells bound later; the click target
        // is the selection frame, whose tag holds the key.
        if (itemClickListener != null) {
            itemHolder.selectedFrame.setOnClickListener(itemClickListener);
        }
    }

    // 0: ready to download, 1: downloading, 2: downloaded
    private void updateButtonState(int state, ImageView download, ProgressBar progress) {
        // Any other state leaves the views unchanged. State 1 does not touch the progress value,
        // so callers set it first, as bindItem does.
        switch (state) {
            case 2:
                progress.setProgress(0);
                progress.setVisibility(View.INVISIBLE);
                download.setVisibility(View.INVISIBLE);
                download.setImageDrawable(null);
                break;
            case 0:
                progress.setProgress(0);
                progress.setVisibility(View.INVISIBLE);
                download.setVisibility(View.VISIBLE);
                download.setImageResource(AppResources.DrawableIds.ecard_pic_download);
                break;
            case 1:
                progress.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
                download.setImageResource(AppResources.DrawableIds.progress_cancel);
                break;
        }
    }

    /**
     * Preview and frame get fixed pixel sizes from getItemWidth and getItemHeight instead of
     * wrapping the image, so every cell has the same box whether or not its image has loaded.
     */
    private void layoutItem(final ItemHolder itemHolder) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
        // The preview and the selection frame get the same size and centering, so the frame lies
        // exactly over the image.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        itemHolder.preview.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        itemHolder.selectedFrame.setLayoutParams(params2);
    }

    /**
     * Height keeps a 276 by 414 aspect, multiplying before dividing to limit integer rounding: a
     * width of 348 gives 348 * 414 / 276 = 522.
     */
    public int getItemHeight() {
        if (itemHeight == 0) {
            // 宽276, 高414,
            itemHeight = getItemWidth() * 414 / 276;
        }
        return itemHeight;
    }

    /**
     * Same aspect as getItemHeight but based on getColumnWidth: a column width of 345 gives 345 *
     * 414 / 276 = 517 after integer truncation.
     */
    public int getNarrowItemHeight() {
        if (narrowItemHeight == 0) {
            // 宽276, 高414
            narrowItemHeight = getColumnWidth() * 414 / 276;
        }
        return narrowItemHeight;
    }

    /**
     * Takes the width from ImageUtils.getDisplaySize, removes 15 density-scaled pixels of spacing
     * and splits the rest in three: 1080 wide at density 3 gives (1080 - 45) / 3 = 345.
     */
    public int getColumnWidth() {
        if (columnWidth == 0) {
            int displayWidth = ImageUtils.getDisplaySize(context, true);
            columnWidth = (int) ((displayWidth - 5 * 3 * ImageUtils.getDensity()) / 3);
        }
        return columnWidth;
    }

    /**
     * Removes 3 density-scaled pixels for each of columnDivisor + 1 gaps and splits the rest by
     * columnDivisor: 1080 wide, density 3, divisor 3 gives (1080 - 36) / 3 = 348.
     */
    public int getItemWidth() {
        if (itemWidth == 0) {
            int displayWidth = ImageUtils.getDisplaySize(context, true);
            itemWidth = (int) ((displayWidth - 3 * (columnDivisor + 1) * ImageUtils.getDensity()) / columnDivisor);
        }
        return itemWidth;
    }

    /**
     * Compares the string form of each item's id, so an id of 5 matches "5"; this is a linear scan
     * over all items.
     */
    public boolean containsId(String id) {
        for (HcEcard item : items) {
            if (("" + item.getId()).equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Rows are items divided by columns, rounded up, plus one for the header: 7 items in 3
        // columns make 3 rows, or 4 with a header.
        int headerRows = (headerView != null ? 1 : 0);
        if (this.items == null) return headerRows;
        else if (items.size() % columns == 0) return headerRows + this.items.size() / columns;
        else return headerRows + (this.items.size() / columns + 1);
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String k;
        // Placeholder tag for new cells; the preview tag is replaced by the key below, while the
        // download button keeps -1.
        Integer k2 = -1;
        int currentPosition;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The header fills row 0, so later positions shift down by one to become item rows.
        if (headerView != null) {
            if (position == 0) {
                headerView.setLayoutParams(params);
                return headerView;
            } else {
                position -= 1;
            }
        }

        // This padding is applied only when an existing row is reused.
        int padding = (int) (3 * ImageUtils.getDensity());
        // A recycled view that is not a row container, such as the header, is not reused, and a
        // new row is built instead.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            convertView = new LinearLayout(context);
            convertView.setClickable(true);
            ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) convertView).setGravity(Gravity.CENTER);
            convertView.setPadding(ImageUtils.dpToPx(context, 1), 0, ImageUtils.dpToPx(context, 1), 0);
            convertView.setLayoutParams(params);
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // One cell per column; cells past the end of the list are still added, just invisible,
            // so the last row keeps the same cell widths as full rows.
            for (int i = 0; i < columns; i++) {
                ItemHolder itemHolder = new ItemHolder();
                View childView = inflater.inflate(layoutResId, null);
                itemHolder.preview = (ImageView) childView.findViewById(AppResources.IdRes.cardpre);
                itemHolder.download = (ImageView) childView.findViewById(AppResources.IdRes.download);
                itemHolder.selectedFrame = (LinearLayout) childView.findViewById(AppResources.IdRes.bg_selected);
                itemHolder.download.setTag(k2);
                itemHolder.preview.setTag(k2);
                itemHolder.progress = (ProgressBar) childView.findViewById(AppResources.IdRes.progressBar5);
                currentPosition = columns * position + i;
                String id;
                String crc;
                if (currentPosition < items.size()) {
                    HcEcard item = items.get(currentPosition);
                    id = ImageUtils.toStringSafe(item.getId());
                    crc = ImageUtils.toStringSafe(item.getCrc());
                } else {
                    childView.setVisibility(View.INVISIBLE);
                    id = "";
                    crc = "";
                }
                // The key joins id and crc with EcardUtil.SEPARATOR; an empty cell's key is the
                // separator alone.
                k = id + EcardUtil.SEPARATOR + crc;
                itemHolder.key = k;
                itemHolder.preview.setTag(itemHolder.key);
                itemHolder.selectedFrame.setTag(itemHolder.key);
                // The holder on the cell's tag is how the reuse path and ProgressHandler later
                // find this cell's views and key.
                childView.setTag(itemHolder);

                LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Equal weights share the row width evenly between the cells.
                vparams.weight = 1;
                int dp2px = ImageUtils.dpToPx(context, 2);
                vparams.setMargins(dp2px, dp2px, dp2px, dp2px);
                ((LinearLayout) convertView).addView(childView, vparams);

                if (currentPosition < items.size()) {
                    bindItem(itemHolder.key, position, i, itemHolder);
                } else {
                    childView.setVisibility(View.INVISIBLE);
                    layoutItem(itemHolder);
                }
            }
        } else {
            // A reused row keeps the number of cells it was built with, so setColumns after rows
            // exist does not change their cell count.
            LinearLayout lineContainer = (LinearLayout) convertView;
            // Only the first item row gets top padding, so the gap between rows is the bottom
            // padding alone.
            if (position == 0) {
                lineContainer.setPadding(padding, padding, 0, padding);
            } else {
                lineContainer.setPadding(padding, 0, 0, padding);
            }

            for (int i = 0; i < lineContainer.getChildCount(); i++) {
                View currentChild = lineContainer.getChildAt(i);
                ItemHolder itemHolder = (ItemHolder) currentChild.getTag();
                currentPosition = columns * position + i;
                if (currentPosition < items.size()) {
                    HcEcard item = items.get(currentPosition);
                    String id = ImageUtils.toStringSafe(item.getId());
                    String crc = ImageUtils.toStringSafe(item.getCrc());
                    // Shown again because a recycled row may have hidden this cell when it held a
                    // shorter last row.
                    currentChild.setVisibility(View.VISIBLE);
                    k = id + EcardUtil.SEPARATOR + crc;
                    itemHolder.key = k;                  //line container is the parent layout
                    itemHolder.preview.setTag(k);
                    itemHolder.selectedFrame.setTag(k);

                    bindItem(itemHolder.key, position, i, itemHolder);
                } else {
                    currentChild.setVisibility(View.INVISIBLE);
                    // A hidden cell is still sized so the row keeps the height of a full cell.
                    layoutItem(itemHolder);
                }
            }
        }
        return convertView;
    }

    /**
     * Only the ecard load broadcast is handled; the what extra, default 0, picks the message, and
     * any other code is dropped.
     */
    public void handleBroadcast(Context context, Intent broadcast) {
        String action = broadcast.getAction();

        if (action.equals("com.velrodex.ecard.LOADECARD_BROADCAST")) {
            // Broadcast code 1 becomes WHAT_START (0) and 2 becomes WHAT_DONE (1); 100, 101 and
            // 404 keep their values as WHAT_PROGRESS, WHAT_CANCELLED and WHAT_ERROR.
            int what = broadcast.getIntExtra("what", 0);
            String key = broadcast.getStringExtra("key");
            switch (what) {
                case 1:
                    Message msg = new Message();
                    msg.what = ProgressHandler.WHAT_START;
                    msg.obj = key;
                    sendMessage(msg);
                    break;
                case 2:
                    Message msgDone = new Message();
                    msgDone.what = ProgressHandler.WHAT_DONE;
                    msgDone.obj = key;
                    sendMessage(msgDone);
                    break;
                case 100:
                    // Percent, default 0, passed in arg1 for the handler to set on the bar.
                    int progress = broadcast.getIntExtra("progress", 0);
                    Message msgProg = new Message();
                    msgProg.what = ProgressHandler.WHAT_PROGRESS;
                    msgProg.obj = key;
                    msgProg.arg1 = progress;
                    sendMessage(msgProg);
                    break;
                case 101:
                    Message msgCancel = new Message();
                    msgCancel.what = ProgressHandler.WHAT_CANCELLED;
                    msgCancel.obj = key;
                    sendMessage(msgCancel);
                    break;
                case 404:
                    Message msgError = new Message();
                    msgError.what = ProgressHandler.WHAT_ERROR;
                    msgError.obj = key;
                    sendMessage(msgError);
                    break;
            }
        }
    }

    /**
     * Queues the message; it is handled later on the handler's thread, not within this call.
     */
    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /**
     * Changes the index math at once, but rows already built keep their cell count.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * The given list is kept by reference, not copied. Passing null leaves an empty list, and
     * passing the list already held keeps its contents.
     */
    public void setItems(List<HcEcard> items) {
        // The list held before is emptied in place before being replaced, so a list the caller
        // passed in an earlier call is cleared too. Observers are not notified here.
        if (items != this.items) {
            this.items.clear();
        }
        if (items != null) {
            this.items = items;
        }
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    /**
     * Acts only on cells currently on screen, matched by key against each cell's ItemHolder.
     */
    public class ProgressHandler extends Handler {
        public static final int WHAT_START = 0;
        public static final int WHAT_DONE = 1;
        public static final int WHAT_PROGRESS = 100;
        public static final int WHAT_ERROR = 404;
        public static final int WHAT_CANCELLED = 101;
        public static final int WHAT_PREVIEW = 102;

        private AdapterView<ListAdapter> listView;

        public ProgressHandler(AdapterView<ListAdapter> listView) {
            this.listView = listView;
        }

        @Override
        public void handleMessage(Message msg) {
            String key;
            // Preview messages carry a PreviewPayload instead of a plain key.
            if (msg.what == WHAT_PREVIEW) {
                PreviewPayload payload = (PreviewPayload) msg.obj;
                key = payload.key;
            } else {
                key = ImageUtils.toStringSafe(msg.obj);
            }

            //iterate through the views and update status
            int firstVisible = listView.getFirstVisiblePosition();
            // Adapter position i is child i - firstVisible of the list; every LinearLayout row is
            // searched and the last cell whose key matches wins.
            int lastVisible = listView.getLastVisiblePosition();
            ItemHolder toUpdate = null;
            LinearLayout child;
            for (int i = firstVisible; i <= lastVisible; i++) {
                View lView = listView.getChildAt(i - firstVisible);
                if (lView instanceof LinearLayout) {
                    child = (LinearLayout) lView;
                    for (int j = 0; j < child.getChildCount(); j++) {
                        ItemHolder h = (ItemHolder) child.getChildAt(j).getTag();
                        if (h != null && h.key.equals(key)) {
                            toUpdate = h;
                        }
                    }
                }
            }

            switch (msg.what) {
                case WHAT_START:
                    if (toUpdate != null) {
                        // Start resets the bar to 0 and swaps the button to the cancel image.
                        toUpdate.progress.setProgress(0);
                        toUpdate.progress.setVisibility(View.VISIBLE);
                        toUpdate.download.setImageResource(AppResources.DrawableIds.progress_cancel);
                    }
                    break;
                case WHAT_PROGRESS:
                    int progress = msg.arg1;
                    if (toUpdate != null) {
                        // Only the bar value changes; visibility was already set by start or by
                        // bindItem.
                        toUpdate.progress.setProgress(progress);
                    }
                    break;
                case WHAT_CANCELLED:
                    // Cancel restores the download button, matching state 0 in updateButtonState.
                    if (toUpdate != null) {
                        toUpdate.progress.setProgress(0);
                        toUpdate.progress.setVisibility(View.INVISIBLE);
                        toUpdate.download.setVisibility(View.VISIBLE);
                        toUpdate.download.setImageResource(AppResources.DrawableIds.ecard_pic_download);
                    }
                    break;
                case WHAT_DONE:
                    // Done hides both bar and button, matching state 2 in updateButtonState.
                    if (toUpdate != null) {
                        toUpdate.progress.setProgress(0);
                        toUpdate.progress.setVisibility(View.INVISIBLE);
                        toUpdate.download.setVisibility(View.INVISIBLE);
                        toUpdate.download.setBackgroundDrawable(null);
                    }
                    break;
                case WHAT_ERROR:
                    if (toUpdate != null) {
                        // download failure
                        toUpdate.progress.setProgress(0);
                        toUpdate.progress.setVisibility(View.INVISIBLE);
                        toUpdate.download.setVisibility(View.VISIBLE);
                        toUpdate.download.setImageResource(AppResources.DrawableIds.ecard_pic_download);
                    }
                    break;
            }
        }
    }

    /**
     * Carries a key, plus a bitmap, for WHAT_PREVIEW messages.
     */
    private final class PreviewPayload {
        public Bitmap bitmap;
        public String key;
    }

    /**
     * Views and key of one cell, stored as that cell's tag; the key is id, separator and crc.
     */
    private final class ItemHolder {
        public ImageView preview;
        public ImageView download;
        public ProgressBar progress;
        public String key;
        public LinearLayout selectedFrame;
    }

    /**
     * Adds to the held list, which after setItems is the caller's own list; observers are not
     * notified.
     */
    public void appendItems(List<HcEcard> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Has an effect only if set before getItemWidth first computes the width.
     */
    public void setColumnDivisor(float columnDivisor) {
        this.columnDivisor = columnDivisor;
    }

    /**
     * Applied to each cell's selection frame when bindItem runs.
     */
    public void setItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
