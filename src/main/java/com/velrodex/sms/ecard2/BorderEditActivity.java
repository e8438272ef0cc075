/*
 * Shows an image read from the intent's URI and lets the user pick a border from a horizontal
 * list, then composes border and image off the main thread. Tapping a border starts a
 * ComposeThread, which posts the composed result to resultHandler on the main thread. The handler
 * displays the result and keeps it in composedResult, recycling the one it replaces. The first
 * list entry opens BorderListActivity, and on return the border list is rebuilt. The OK button
 * passes the composed bitmap and the URI's path to ImageUtils.saveBitmapAsPngToPath, then returns
 * RESULT_OK.
 */
package com.velrodex.sms.ecard2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.cardborder.CardBorderUtil;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecardres.AppResources;
import com.velrodex.sms.ecardres.AppResources.DrawableIds;
import com.velrodex.sms.ecardres.AppResources.IdRes;
import com.velrodex.sms.ecardres.AppResources.LayoutIds;
import com.velrodex.sms.ecardres.AppResources.StyleRes2;
import com.velrodex.sms.imagefilter.BaseActivity;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BorderEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Decoded from imageUri in loadUriBitmap and passed as the source to every compose; stays null
     * if decoding failed.
     */
    private Bitmap sourceBitmap = null;
    private ImageView imageView;
    private ImageView okButton;
    private ImageView cancelButton;
    private Uri imageUri;
    private LinearLayout selectedBorderView;
    /**
     * Adapter position of the highlighted border, or -1 before any tap; onBindViewHolder compares
     * it with the bound position to restore the highlight on recycled rows.
     */
    private int selectedIndex = -1;
    /**
     * Refers to the most recently started thread; each border tap replaces it with a new one.
     */
    private ComposeThread composeThread;

    /**
     * Owned by the activity: recycled when a newer result arrives, when OK is handled, and in
     * onDestroy.
     */
    private CardBorderUtil.BorderLayout composedResult;

    /**
     * Pairs a full-size border bitmap with its list thumbnail; name holds the file base name for
     * downloaded borders and is empty for bundled ones.
     */
    public static class BorderItem {
        private String name;
        private android.graphics.Bitmap borderBitmap;

        private android.graphics.Bitmap thumbnail;

        public android.graphics.Bitmap getBorderBitmap() {
            return borderBitmap;
        }

        public String getName() {
            return name;
        }

        public android.graphics.Bitmap getThumbnail() {
            return thumbnail;
        }


        public void setBorderBitmap(android.graphics.Bitmap borderBitmap) {
            this.borderBitmap = borderBitmap;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setThumbnail(android.graphics.Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    private BorderAdapter borderAdapter;

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, and
     * handleMessage runs there. Only code 1, sent by ComposeThread with a BorderLayout, is
     * handled.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 合成成功
                CardBorderUtil.BorderLayout result = (CardBorderUtil.BorderLayout) msg.obj;
                // A result arriving after destruction has no view to show it in, so it is recycled
                // at once.
                if (isDestroyed()) {
                    result.recycle();
                    return;
                }
                imageView.setImageBitmap(result.getBitmap());

                // The old result is recycled only after the view shows the new bitmap, so the view
                // never draws a recycled bitmap.
                if (composedResult != null) {
                    composedResult.recycle();
                }
                composedResult = result;

                setProgressDialogVisible(false);
                composeThread.interrupt();
            }
        }
    };

    private Bitmap loadResourceBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Does nothing when the intent carried no URI. RGB_565 uses 2 bytes per pixel instead of 4, so
     * a 1000x1000 image takes about 2 MB. Any exception is printed and leaves sourceBitmap null.
     */
    private void loadUriBitmap() {
        ContentResolver resolver = getContentResolver();
        if (imageUri != null) {
            // load the image
            try {
                InputStream stream = resolver.openInputStream(imageUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;

                sourceBitmap = BitmapFactory.decodeStream(stream, null, options);
                imageView.setImageBitmap(sourceBitmap);
                stream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Nulls each field after recycling, so a second call does nothing.
     */
    private void recycleBitmaps() {
        if (composedResult != null) {
            composedResult.recycle();
            composedResult = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While a compose is still running, the source reference is dropped without recycling, so
        // the thread is not composing from a recycled bitmap.
        if (composeThread != null && composeThread.isAlive()) {
            sourceBitmap = null;
        }
        recycleBitmaps();
    }

    /**
     * Item order fixes what each position means: position 0 is the download entry, then the ten
     * bundled borders, then borders found on disk.
     */
    class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderViewHolder> {
        private Context context;
        private List<BorderItem> items = new ArrayList<BorderItem>();

        public BorderAdapter(Context context) {
            this.context = context;
            reloadItems();
        }

        /**
         * Each file name is reduced to the part before its first dot; "frame.png" gives "frame",
         * while ".nomedia" gives an empty name and is skipped. Thumbnail and border are loaded
         * from paths that EcardUtil derives from that name.
         */
        private void loadBorderFiles() {
            String dirPath = EcardUtil.getBordersDir();
            File dir = new File(dirPath);
            String[] list = dir.list();
            for (String fName : list) {
                // ignore the extension
                String name = fName.split("\\.")[0];
                if (name.equals("")) {
                    continue;
                }
                BorderItem item = new BorderItem();
                item.name = name;

                String borderName = item.name;
                if (item.getThumbnail() == null) {
                    String thumbPath = EcardUtil.getPreviewPath(borderName);
                    item.setThumbnail(ImageUtils.loadBitmapIfExists(thumbPath));
                }
                if (item.getBorderBitmap() == null) {
                    String borderPath = EcardUtil.getBorderPath(borderName);
                    item.setBorderBitmap(ImageUtils.loadBitmapIfExists(borderPath));
                }

                items.add(item);

            }
        }

        /**
         * Decodes both drawables right away, so every bundled border stays in memory while the
         * adapter lives.
         */
        private void addBorderItem(int thumbnailId, int borderId) {
            BorderItem item = new BorderItem();
            item.thumbnail = loadResourceBitmap(thumbnailId);
            item.borderBitmap = loadResourceBitmap(borderId);
            item.name = "";
            items.add(item);
        }

        /**
         * Called from the constructor and again after BorderListActivity returns, so borders
         * downloaded there appear; clearing first prevents duplicates.
         */
        public void reloadItems() {
            items.clear();
            int downloadMoreBg = DrawableIds.download_more_bg;
            addBorderItem(downloadMoreBg, downloadMoreBg);
            addBorderItem(DrawableIds.i06_pre, DrawableIds.i06);
            addBorderItem(DrawableIds.i11_pre, DrawableIds.i11);
            addBorderItem(DrawableIds.i14_pre, DrawableIds.i14);
            addBorderItem(DrawableIds.i15_pre, DrawableIds.i15);
            addBorderItem(DrawableIds.i19_pre, DrawableIds.i19);
            addBorderItem(DrawableIds.i20_pre, DrawableIds.i20);
            addBorderItem(DrawableIds.i22_pre, DrawableIds.i22);
            addBorderItem(DrawableIds.i23_pre, DrawableIds.i23);
            addBorderItem(DrawableIds.i02_pre, DrawableIds.i02);
            addBorderItem(DrawableIds.i03_pre, DrawableIds.i03);

            //加载本地更多的边框
            loadBorderFiles();
        }

        /**
         * Finds its two views by the tags that onCreateViewHolder assigns.
         */
        class BorderViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnailView;
            LinearLayout borderLayout;

            public BorderViewHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewWithTag("image");
                borderLayout = (LinearLayout) itemView.findViewWithTag("border");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final BorderViewHolder holder, final int position) {
            final BorderItem item = items.get(position);
            holder.borderLayout.setBackgroundResource(AppResources.DrawableIds.filter_normal);
            holder.thumbnailView.setImageBitmap(null);
            if (holder.getAdapterPosition() == 0) {
                holder.thumbnailView.setBackgroundResource(AppResources.DrawableIds.download_more_bg);
            } else {
                holder.thumbnailView.setImageBitmap(item.getThumbnail());
            }
            // -- add listener
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 opens the border list for a result; any other position composes
                    // its border onto the source image.
                    if (holder.getAdapterPosition() == 0) {
                        holder.borderLayout.setBackgroundResource(AppResources.DrawableIds.filter_selected);
                        // start border list
                        Intent intent = new Intent();
                        intent.setClass(BorderEditActivity.this, BorderListActivity.class);
                        startActivityForResult(intent, 0);
                        EcardUtil.slideLeft(BorderEditActivity.this);
                    } else {
                        if (selectedBorderView != null) {
                            holder.getAdapterPosition();
                            int oldIdx = selectedIndex;
                        }
                        holder.borderLayout.setBackgroundResource(DrawableIds.filter_selected);
                        startCompose(sourceBitmap, item.getBorderBitmap());
                    }
                    // The previously highlighted row is reset before the tapped row becomes the
                    // new selection.
                    if (selectedBorderView != null) {
                        selectedBorderView.setBackgroundResource(DrawableIds.filter_normal);
                    }

                    selectedIndex = holder.getAdapterPosition();
                    selectedBorderView = holder.borderLayout;
                }
            };

            holder.borderLayout.setOnClickListener(listener);
            // Re-applies the highlight when the selected position is rebound after scrolling.
            if (selectedIndex == position) {
                holder.borderLayout.setBackgroundResource(DrawableIds.filter_selected);
            }
        }

        /**
         * Builds each row in code: a 42dp thumbnail inside an outer layout of 46dp with 4dp side
         * margins and a 2dp top margin. At density 2.0 this gives an 84px image, a 92px box, and
         * margins of 8px and 4px.
         */
        @Override
        @NonNull
        public BorderViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // item view
            ViewGroup itemView;
            LinearLayout.LayoutParams layoutParams;
            int imageSize;
            int margin;

            margin = (int) (4.0f * ImageUtils.getDensity());
            imageSize = (int) (42.0f * ImageUtils.getDensity());

            // thumbnail view
            ImageView thumbnail;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;

            thumbnail = new ImageView(this.context);
            thumbnail.setTag("image");
            int padding = (int) (-1.0f * ImageUtils.getDensity());
            thumbnail.setPadding(padding, padding, padding, padding);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            itemView = new LinearLayout(context);
            ((LinearLayout) itemView).addView(thumbnail, layoutParams);


            // border

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = imageSize + margin;
            layoutParams.height = imageSize + margin;
            layoutParams.setMargins(margin, margin / 2, margin, 0);
            LinearLayout borderLayout = new LinearLayout(context);
            borderLayout.setLayoutParams(layoutParams);
            borderLayout.addView(itemView);
            borderLayout.setTag("border");

            return new BorderViewHolder(borderLayout);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The adapter decodes every border synchronously while it is built; the source image is loaded
     * after the list is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleRes2.Theme_AppCompat_NoActionBar);
        setContentView(LayoutIds.card_edit_border_view);

        imageView = (ImageView) findViewById(IdRes.image);
        okButton = (ImageView) findViewById(IdRes.imgOkButton);
        cancelButton = (ImageView) findViewById(IdRes.imgCancelButton);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        imageUri = intent.getData();

        // load the border list
        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.editBorderList);
        borderAdapter = new BorderAdapter(this);
        recyclerView.setAdapter(borderAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        borderAdapter.notifyDataSetChanged();
        // -- load image and set image view
        loadUriBitmap();

    }

    /**
     * Shows the progress dialog, which resultHandler hides when the result arrives. Border comes
     * first in the thread's arguments.
     */
    private void startCompose(Bitmap sourceBmp, Bitmap borderBmp) {
        setProgressDialogVisible(true);
        composeThread = new ComposeThread(borderBmp, sourceBmp, resultHandler);
        composeThread.start();
    }

    /**
     * Reloads regardless of request or result code, so the list reflects whatever
     * BorderListActivity left on disk.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        borderAdapter.reloadItems();
        borderAdapter.notifyDataSetChanged();
    }

    /**
     * OK with a composed result saves it and closes only when the save returns a path; otherwise
     * the screen stays open. OK with no result, and Cancel, close without saving.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.IdRes.imgOkButton) {
        	if (composedResult != null) {
                String tmpPath = ImageUtils.saveBitmapAsPngToPath(composedResult.getBitmap(), imageUri.getPath());
                // The view is switched back to the source before the composed bitmap is recycled.
                imageView.setImageBitmap(sourceBitmap);
                composedResult.recycle();
                composedResult = null;
                if (tmpPath != null) {
                    setResult(RESULT_OK);
                    finish();
                    EcardUtil.slideRight(BorderEditActivity.this);
                }
        	}  else {
                finish();
                EcardUtil.slideRight(BorderEditActivity.this);
        	}
 
        } else if (viewId == AppResources.IdRes.imgCancelButton) {
            finish();
            EcardUtil.slideRight(BorderEditActivity.this);
        }
    }

    /**
     * Back finishes with the slide-right animation; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EcardUtil.slideRight(BorderEditActivity.this);
        }
        return false;
    }



    /**
     * Static nested class, so it reaches the activity only through the handler it is given.
     */
    private static class ComposeThread extends Thread {
        private Bitmap border;
        private Bitmap source;
        private Handler resultHandler;

        public ComposeThread(Bitmap borderBmp, Bitmap sourceBmp, Handler resultHandler) {
            this.border = borderBmp;
            this.source = sourceBmp;
            this.resultHandler = resultHandler;
        }

        @Override
        public void run() {
            AppLog.logMessage("", "dafsafd");
            // Runs on this worker thread; whatever composeBorder returns is posted with code 1.
            CardBorderUtil.BorderLayout result = CardBorderUtil.composeBorder(border, source);
            Message msg = new Message();

            msg.what = 1;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        }
    }

}
