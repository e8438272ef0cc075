/*
 * Shows border previews in rows of a fixed number of cells, each item a map whose id entry, joined
 * with the separator and the border style, forms the cell key. getView builds or reuses a
 * horizontal row and calls bindItem, which sets the download button image from the status
 * DownloadTask keeps, checking the border file on disk when none is recorded, and loads the
 * preview with Glide, saving each loaded bitmap as a local PNG. handleBroadcast turns download
 * broadcasts into messages for DownloadHandler, which finds the visible cell with the matching key
 * and swaps its button image.
 */
package com.velrodex.sms.ecard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrodex.sms.cardborder.DownloadTask;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 图片浏览 adapter
public class EcardPreviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each item is a map; only its id entry is read here.
     */
    private List<HashMap<String, Object>> items;
    private int layoutResId;
    private DownloadHandler handler;
    private View.OnClickListener itemClickListener;
    private int columns = 3;
    /**
     * Appended to the id, after the separator, to form each cell's key.
     */
    private String borderStyle = "border";
    private View headerView;

    public EcardPreviewAdapter(Context context, int listviewItemID, AdapterView<ListAdapter> listView) {
        this.layoutResId = listviewItemID;
        this.context = context;
        items = new ArrayList<HashMap<String, Object>>();
        // DownloadHandler uses the no-argument Handler constructor, so messages are handled on the
        // Looper of the thread that creates the adapter.
        handler = new DownloadHandler(listView);
    }

    // 绑定直接内容到列表项
    private void bindItem(String key, int groupPos, int itemPos, ItemHolder itemHolder) {

        // Flat index of the card; a cell past the end of the list gets nothing bound.
        if ((groupPos * columns + itemPos) >= items.size()) return;

        // Each recorded status picks one button image, 2 done, 0 normal and 1 selected, while -1
        // means none has been recorded for this key.
        int status = DownloadTask.getStatus(key);
        if (status == -1) {
            // not initialized yet
            String path = EcardUtil.getBorderPath(key);
            File file = new File(path);
            // A non-empty border file counts as downloaded; the status is stored so later binds of
            // the same key skip the disk check.
            if (file.exists() && file.length() > 0) {
                itemHolder.download.setImageResource(AppResources.DrawableIds.btn_farme_download_done);
                DownloadTask.setStatus(key, 2);
            } else {
                itemHolder.download.setImageResource(AppResources.DrawableIds.btn_farme_download_normal);
                DownloadTask.setStatus(key, 0);
            }
        } else if (status == 2) {
            itemHolder.download.setImageResource(AppResources.DrawableIds.btn_farme_download_done);
        } else if (status == 0) {
            itemHolder.download.setImageResource(AppResources.DrawableIds.btn_farme_download_normal);
        } else if (status == 1) {
            itemHolder.download.setImageResource(AppResources.DrawableIds.btn_farme_download_selected);
        }
        // Cleared first so a recycled cell does not show the previous border while the new preview
        // loads.
        itemHolder.preview.setImageDrawable(null);
        itemHolder.preview.clearAnimation();

        String previewUrl = EcardUtil.getPreviewUrl(EcardUtil.getPrefix(key));

        // Returning false from onLoadFailed lets Glide handle the failure on the target as usual;
        // returning true from onResourceReady means Glide does not set the bitmap, so the listener
        // does it itself.
        Glide.with(context).asBitmap().load(previewUrl).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                itemHolder.preview.setImageBitmap(resource);
                // 预览图缓存到本地
                File previewFile = new File(EcardUtil.getPreviewPath(key));
                try {
                    FileOutputStream fos = new FileOutputStream(previewFile);
                    resource.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }

        }).into(itemHolder.preview);


        // Clicks go to the download button, whose tag carries the key.
        if (itemClickListener != null)
            itemHolder.download.setOnClickListener(itemClickListener);
    }

    /**
     * Compares the string form of each item's id entry; an item with no id entry gives "null".
     */
    public boolean containsId(String id) {
        for (HashMap<String, Object> item : items) {
            if (("" + item.get("id")).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the ecard load broadcast is handled; the what extra, default 0, picks the message and
     * other codes are dropped. Broadcast 1 becomes WHAT_START (0) and 2 becomes WHAT_DONE (1).
     */
    public void handleBroadcast(Context context, Intent broadcast) {
        int what;
        String key;
        String action = broadcast.getAction();

        if (action.equals("com.velrodex.ecard.LOADECARD_BROADCAST")) {

            what = broadcast.getIntExtra("what", 0);
            key = broadcast.getStringExtra("key");

            switch (what) {
                case 1:
                    Message msg = new Message();
                    msg.what = DownloadHandler.WHAT_START;
                    msg.obj = key;
                    sendMessage(msg);
                    break;
                case 2:
                    Message msgDone = new Message();
                    msgDone.what = DownloadHandler.WHAT_DONE;
                    msgDone.obj = key;
                    sendMessage(msgDone);
                    break;
                case 100:
                    // Percent, default 0, carried in arg1.
                    int progress = broadcast.getIntExtra("progress", 0);
                    Message msgProg = new Message();
                    msgProg.what = DownloadHandler.WHAT_PROGRESS;
                    msgProg.obj = key;
                    msgProg.arg1 = progress;
                    sendMessage(msgProg);
                    break;
                case 101:
                    Message msgCancel = new Message();
                    msgCancel.what = DownloadHandler.WHAT_CANCELLED;
                    msgCancel.obj = key;
                    sendMessage(msgCancel);
                    break;
                case 404:
                    Message msgError = new Message();
                    msgError.what = DownloadHandler.WHAT_ERROR;
                    msgError.obj = key;
                    sendMessage(msgError);
                    break;
            }
        }
    }

    /**
     * Queues the message for the handler's thread; it is not handled within this call.
     */
    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /**
     * Matches the message key against each visible cell and swaps that cell's button image.
     */
    public class DownloadHandler extends Handler {
        public static final int WHAT_START = 0;
        public static final int WHAT_DONE = 1;
        public static final int WHAT_PROGRESS = 100;
        public static final int WHAT_ERROR = 404;
        public static final int WHAT_CANCELLED = 101;
        public static final int WHAT_PREVIEW = 102;
        private AdapterView<ListAdapter> listView;

        public DownloadHandler(AdapterView<ListAdapter> listView) {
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
            int lastVisible = listView.getLastVisiblePosition();
            ItemHolder toUpdate = null;
            LinearLayout child = null;
            // Adapter position i is child i - firstVisible. The header and rows that are not
            // LinearLayouts are skipped, and if several cells share a key the last one wins. Off-screen cards get no
            // update here, and bindItem repaints them from the stored status.
            for (int i = firstVisible; i <= lastVisible; i++) {
                View lView = listView.getChildAt(i - firstVisible);
                if (lView instanceof LinearLayout && lView != headerView) {
                    child = (LinearLayout) lView;
                    for (int j = 0; j < child.getChildCount(); j++) {
                        ItemHolder h = (ItemHolder) child.getChildAt(j).getTag();
                        // h.key stays null for a cell past the end of a newly built row.
                        if (h != null && ImageUtils.toStringSafe(h.key).equals(key)) {
                            toUpdate = h;
                        }
                    }
                }
            }

            // Start, done and error set the selected, done and normal images, as bindItem does for
            // statuses 1, 2 and 0; other codes change nothing.
            switch (msg.what) {
                case WHAT_START:
                    if (toUpdate != null) {
                        toUpdate.download.setImageResource(AppResources.DrawableIds.btn_farme_download_selected);
                    }
                    break;
                case WHAT_DONE:
                    if (toUpdate != null) {
                        toUpdate.download.setImageResource(AppResources.DrawableIds.btn_farme_download_done);
                    }
                    break;
                case WHAT_ERROR:
                    // download failure
                    if (toUpdate != null) {
                        toUpdate.download.setImageResource(AppResources.DrawableIds.btn_farme_download_normal);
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
     * Views and key of one cell, stored as that cell's tag.
     */
    private final class ItemHolder {
        public ImageView preview;
        public ImageView download;
        public String key;
    }

    /**
     * Changes the index math at once, but rows already built keep the cell count they were created
     * with.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * The given list is kept by reference, not copied, so appendItems adds to the caller's list.
     * Passing null leaves an empty list. Passing the list already held keeps its contents.
     */
    public void setItems(List<HashMap<String, Object>> items) {
        // The list held before is emptied in place, so a list passed in an earlier call is cleared
        // in the caller's hands too; observers are not notified.
        if (items != this.items) {
            this.items.clear();
        }
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Adds a row 0 to getCount and getView, and the handler skips this view when it searches rows.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getCount() {
        // Rows are items divided by columns, rounded up, plus one for the header: 10 items in 3
        // columns make 4 rows, or 5 with a header.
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

    /**
     * ITEM_VIEW_TYPE_IGNORE keeps the header out of view recycling, so it is never passed back as
     * convertView and the reuse path can cast every convertView to LinearLayout.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        return 0;
    }

    /**
     * Row `position`, counted after the header if one is set, covers items columns*position to
     * columns*position+columns-1. With 3 columns,
     * row 2 covers items 6 to 8.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (headerView != null) {
            if (position == 0) return headerView;
            position--;
        }
        // A new row gets one inflated cell per column with equal weight; cells past the end of the
        // list are added but invisible and get no key.
        if (convertView == null) {
            convertView = new LinearLayout(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(this.context);
            for (int i = 0; i < columns; i++) {
                ItemHolder itemHolder = new ItemHolder();
                View childView = inflater.inflate(layoutResId, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                itemHolder.preview = (ImageView) childView.findViewById(AppResources.IdRes.imgPreview);
                itemHolder.download = (ImageView) childView.findViewById(AppResources.IdRes.btnDownload);
                int itemPos = columns * position + i;
                if (itemPos < items.size()) {
                    // The download button's tag carries the key so a click can tell which border
                    // was pressed.
                    itemHolder.key = ImageUtils.toStringSafe(items.get(itemPos).get("id")) + EcardUtil.SEPARATOR + borderStyle;
                    itemHolder.download.setTag(itemHolder.key);
                }
                childView.setTag(itemHolder);
                ((LinearLayout) convertView).addView(childView, params);

                if (itemPos < items.size()) {
                    bindItem(itemHolder.key, position, i, itemHolder);
                } else {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A reused row keeps the cell count it was built with, and each cell's holder comes
            // from its tag.
            LinearLayout lineContainer = (LinearLayout) convertView;
            for (int i = 0; i < lineContainer.getChildCount(); i++) {
                View currentChild = lineContainer.getChildAt(i);
                ItemHolder itemHolder = (ItemHolder) currentChild.getTag();
                int currentPosition = columns * position + i;
                if (currentPosition < items.size()) {
                    HashMap<String, Object> item = items.get(currentPosition);
                    // Shown again because the recycled row may have hidden this cell for a shorter
                    // last row.
                    currentChild.setVisibility(View.VISIBLE);
                    itemHolder.key = ImageUtils.toStringSafe(item.get("id")) + EcardUtil.SEPARATOR + borderStyle;
                    itemHolder.download.setTag(itemHolder.key);
                    bindItem(itemHolder.key, position, i, itemHolder);
                } else {
                    // A hidden cell keeps its old key and images; only its visibility changes.
                    currentChild.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Adds to the held list, which after setItems is the caller's own list; observers are not
     * notified.
     */
    public void appendItems(List<HashMap<String, Object>> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Applied to each bound cell's download button when bindItem runs.
     */
    public void setItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
