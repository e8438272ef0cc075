/*
 * Shows e-cards as fixed-size thumbnail cells in a RecyclerView, each with a download icon and a
 * progress bar. Each card is identified by the key "id + SEPARATOR + crc". EcardDownloadTask holds
 * a status for each key (-1 not yet known, 0 not downloaded, 1 downloading, 2 downloaded); on the
 * first bind of an unknown key the status is worked out from files on disk and recorded. Tapping a
 * cell opens the card editor, starts a download or cancels one, depending on the status at that
 * moment. Progress arrives through handleBroadcast, which turns broadcast codes into
 * DownloadHandler messages. The handler finds the row by key and reaches its views through the
 * layout manager, so setLayoutManager must be called before any update can reach a row.
 */
package com.velrodex.sms.ecard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.ecard.model.HcEcard;
import com.velrodex.sms.res.AppResources.DrawableIds;
import com.velrodex.sms.res.AppResources.IdRes;
import com.velrodex.sms.res.AppResources.LayoutIds;
import com.velrodex.sms.cardborder.EcardDownloadTask;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard2.CardEditActivity;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public   class EcardListAdapter extends RecyclerView.Adapter<EcardListAdapter.EcardViewHolder>{
    private Context context;
    private List<HcEcard> ecards = new ArrayList<>();

    /**
     * Used only by DownloadHandler to turn an adapter index into the on-screen item view; it is
     * handed to each new handler.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * A new handler is built on every bind and every broadcast, each time taking the current
     * layout manager and list; click listeners use whichever handler is in this field when the tap
     * happens.
     */
    private    DownloadHandler downloadHandler;
    /**
     * Decoded once, then shown in every thumbnail while its real image loads, so a recycled cell
     * never shows the previous card's image.
     */
    private final Bitmap placeholderBitmap;


    /**
     * Four columns share the width returned by getDisplaySize minus 15 density-scaled units. For
     * example, 1080 px at density 3 gives (1080 − 45) / 4 = 258.75, cast to 258. The value is
     * cached once it is non-zero.
     */
    public int getItemWidth() {
        if(itemWidth == 0){
            itemWidth = (int)((ImageUtils.getDisplaySize(context,true)-ImageUtils.getDensity()*15.0F )/4.0F);
        }
        return itemWidth;
    }
    private int itemWidth;


    /**
     * Height is width × 414 / 276, a 1.5 ratio; multiplying before dividing keeps integer
     * precision. For example, 258 × 414 = 106812, and 106812 / 276 = 387.
     */
    public int getItemHeight() {
        if(itemHeight == 0){
            itemHeight = getItemWidth()*414/276;
        }
        return itemHeight;
    }
    private int itemHeight;

    public List<HcEcard> getEcards() {
        return ecards;
    }
    public EcardListAdapter(Context context){
          this.context = context;
         placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ecardload_pre);

    }

    @Override
    public int getItemCount() {
        // Every call also prints the count to standard output.
        int i = ecards.size();
        System.out.println("i = "+i);
        return ecards.size();

    }

    @Override
    public void onBindViewHolder(@NonNull EcardViewHolder holder, int position) {
         downloadHandler = new DownloadHandler(layoutManager,ecards);


        HcEcard ecard = ecards.get(position);

        String id = ImageUtils.toStringSafe(ecard.getId());
        String crc = ImageUtils.toStringSafe(ecard.getCrc());


         // This must match the key that DownloadHandler rebuilds from each card, or messages for
         // this card will find no row.
         String key = id + EcardUtil.SEPARATOR + crc;
        int status = EcardDownloadTask.statusOf(key);

        // For an unknown status, the card counts as downloaded if its card path is a non-empty
        // file, or else if its folder exists and has any entries. The result is stored so later
        // binds skip the disk checks.
        if (status == -1) {
            String cardDirPath = EcardUtil.getCardDirPath(key);
            File file = new File(cardDirPath);
            if (file.exists() && file.length() > 0) {
                updateDownloadState(2, holder.downloadIcon,holder.progressBar);
                EcardDownloadTask.setStatus(key, 2);
            } else {
                String prefixPath = EcardUtil.getCardFolderPath(key);
                file = new File(prefixPath);
                if (file.exists() && file.list().length > 0) {
                    updateDownloadState(2, holder.downloadIcon,holder.progressBar);
                    EcardDownloadTask.setStatus(key, 2);
                } else {
                    updateDownloadState(0, holder.downloadIcon,holder.progressBar);
                    EcardDownloadTask.setStatus(key, 0);
                }
            }
        } else if (status == 2) {
            updateDownloadState(2, holder.downloadIcon,holder.progressBar);
        } else if (status == 0) {
            updateDownloadState(0, holder.downloadIcon,holder.progressBar);
        } else if (status == 1) {
            updateDownloadState(1, holder.downloadIcon,holder.progressBar);
             // The saved progress is restored so a recycled or rebound row shows the current
             // download percentage.
             holder.progressBar.setProgress(EcardDownloadTask.progressOf(key));
        }
        // The thumbnail URL is built from the prefix of the key.
        String url = EcardUtil.getEcardViewUrl(EcardUtil.getPrefix(key));
        // Both the image view and the whole cell get the computed size before any image arrives,
        // so every cell keeps the same size whether or not its image has loaded.
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        layoutParams.width = getItemWidth();
        layoutParams.height = getItemHeight();
        holder.thumbnail.setLayoutParams(layoutParams);
        holder.thumbnail.setImageBitmap(placeholderBitmap);
        layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = getItemWidth();
        layoutParams.height = getItemHeight();
        holder.itemView.setLayoutParams(layoutParams);

        // Cancelling the holder's previous request stops an image for the cell's old position from
        // landing after rebinding.
        Glide.with(context).clear(holder.thumbnailTarget);
        // When the bitmap is ready, the sizes are applied again before it is shown.
        holder.thumbnailTarget = Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
                layoutParams.width = getItemWidth();
                layoutParams.height = getItemHeight();
                holder.thumbnail.setLayoutParams(layoutParams);
                holder.thumbnail.setImageBitmap(bitmap);
                layoutParams = holder.itemView.getLayoutParams();
                layoutParams.width = getItemWidth();
                layoutParams.height = getItemHeight();
                holder.itemView.setLayoutParams(layoutParams);

            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }
        });


        // The status is read at tap time, not bind time, so a download that has finished since
        // binding opens the editor. The message is also sent to the handler, so the row changes at
        // once without waiting for a broadcast.
        holder.selectedBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message download = new Message();
                download.obj = key;
                int status = EcardDownloadTask.statusOf(key);
                if (status == 2) {
                    download.what = DownloadHandler.MSG_FINISH;
                    Intent intent = new Intent(context, CardEditActivity.class);
                    intent.putExtra("key", key);
                    context.startActivity(intent);
                    EcardUtil.slideLeft(context);
                } else if (status == 0) {
                    download.what= DownloadHandler.MSG_START;
                    EcardDownloadTask.startDownload(context, key);
                } else if (status == 1) {
                    download.what = DownloadHandler.MSG_CANCEL;
                    EcardDownloadTask.cancelDownload(context, key);
                }
                downloadHandler.sendMessage(download);
            }
        });
    }

    @NonNull
    @Override
    public EcardViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Every cell uses the same layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.card_main_item,parent,false);
        return new EcardViewHolder(view);

    }
    /**
     * Only the LOADECARD action is handled. The "what" extra maps 1 to MSG_START, 100 to
     * MSG_PROGRESS (with the "progress" extra in arg1), 2 to MSG_FINISH, 404 to MSG_ERROR and 101
     * to MSG_CANCEL; any other code is ignored. Broadcast codes 1 and 2 differ from the message
     * constants they map to.
     */
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();

        downloadHandler= new DownloadHandler(layoutManager,ecards);
        if (action.equals("com.velrodex.ecard.LOADECARD_BROADCAST")) {

            int what = intent.getIntExtra("what", 0);
            String key = intent.getStringExtra("key");

            switch (what) {
                case 1:
                    Message download = new Message();
                    download.what = DownloadHandler.MSG_START;
                    download.obj = key;
                    downloadHandler.sendMessage(download);
                    break;
                case 100:
                    int progress = intent.getIntExtra("progress", 0);

                    download = new Message();
                    download.what =DownloadHandler.MSG_PROGRESS;
                    download.obj = key;
                    download.arg1 = progress;
                    downloadHandler.sendMessage(download);

                    break;
                case 2:
                    download = new Message();
                    download.what = DownloadHandler.MSG_FINISH;
                    download.obj = key;
                    downloadHandler.sendMessage(download);
                    break;
                case 404:
                    download = new Message();
                    download.what = DownloadHandler.MSG_ERROR;
                    download.obj = key;
                    downloadHandler.sendMessage(download);
                    break;
                case 101:
                    download = new Message();
                    download.what = DownloadHandler.MSG_CANCEL;
                    download.obj = key;
                    downloadHandler.sendMessage(download);
                    break;
            }
        }

    }


    /**
     * Besides the row's views, the holder keeps its current Glide target so the next bind can
     * clear it.
     */
    class EcardViewHolder extends  RecyclerView.ViewHolder{
        ImageView thumbnail;
        ImageView downloadIcon;
        ProgressBar progressBar;
        LinearLayout selectedBackground;
        CustomTarget<Bitmap> thumbnailTarget;
         public EcardViewHolder(View view){
            super(view);
            thumbnail = view.findViewById(IdRes.cardpre);
            downloadIcon =  view.findViewById(IdRes.download);
            progressBar =  view.findViewById(IdRes.progressBar5);
            selectedBackground = view.findViewById(IdRes.bg_selected);
         }
    }

    /**
     * Uses the Handler constructor without a Looper, which ties the handler to the looper of the
     * thread that creates it; here that is the thread calling onBindViewHolder or handleBroadcast.
     */
    class DownloadHandler extends Handler{
        public static final int MSG_START = 0;
        public static final int MSG_FINISH = 1;
        public static final int MSG_PROGRESS = 100;
        public static final int MSG_ERROR = 404;
        public static final int MSG_CANCEL = 101;
        public static final int MSG_PAUSE = 102;


        RecyclerView.LayoutManager layoutManager;
        List<HcEcard> ecards;
        public DownloadHandler(RecyclerView.LayoutManager layoutManager,List<HcEcard> ecards ){
            this.layoutManager = layoutManager;
            this.ecards = ecards;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The row is found by rebuilding every card's key in order, so each message costs a
            // linear scan of the list.
            String key = (String) msg.obj;

            int index = -1;
            for(int i=0;i<ecards.size();i++) {
                HcEcard ecard =ecards.get(i);
                String id = ImageUtils.toStringSafe(ecard.getId());
                String crc = ImageUtils.toStringSafe(ecard.getCrc());
                String ecardKey = id + EcardUtil.SEPARATOR + crc;
                if (key.equals(ecardKey)) {
                    index = i;
                    break;
                }
            }
            // Messages for a key that is not in the list, or for a row that is off screen, are
            // dropped. Such a row gets its state from EcardDownloadTask when it is bound again.
            if(index == -1){
                return;
            }
            View item = layoutManager.findViewByPosition(index);
            if(item == null){
                return;
            }
            ImageView downloadIcon = (ImageView) item.findViewById(IdRes.download);
            ProgressBar progressBar = (ProgressBar) item.findViewById(IdRes.progressBar5);



            // MSG_START resets the progress bar and swaps in the cancel icon. MSG_CANCEL and
            // MSG_ERROR both return the row to the download icon. MSG_FINISH hides both the bar
            // and the icon.
            switch (msg.what) {
                case MSG_START:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                     downloadIcon.setImageResource(DrawableIds.progress_cancel);
                    break;
                case MSG_PROGRESS:
                    progressBar.setProgress(msg.arg1);
                    break;
                case MSG_CANCEL:
                case MSG_ERROR:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setImageResource(DrawableIds.ecard_pic_download);
                    break;
                case MSG_FINISH:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadIcon.setVisibility(View.INVISIBLE);
                     downloadIcon.setImageBitmap(null);
                    break;
            }
        }
    }
    // state: 0 = not downloaded, 1 = downloading, 2 = downloaded
    private void updateDownloadState(int state , ImageView downloadIcon, ProgressBar progressBar) {
        // State 1 leaves the progress value as it is, so the caller sets it, as onBindViewHolder
        // does after this call.
        switch (state) {
            case 0:
                progressBar.setProgress(0);
                progressBar.setVisibility(View.INVISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(DrawableIds.ecard_pic_download);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(DrawableIds.progress_cancel);
                break;
            case 2:
                progressBar.setProgress(0);
                progressBar.setVisibility(View.INVISIBLE);
                downloadIcon.setVisibility(View.INVISIBLE);
                downloadIcon.setImageDrawable(null);
                break;
            default:
                break;
        }
    }
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }
    /**
     * Null becomes an empty list. The list is stored without copying, and handlers already created
     * keep the old list until the next bind or broadcast replaces them.
     */
    public void setEcards(List<HcEcard> ecards){
        if(ecards==null){
            ecards = new ArrayList<>();
        }
        this.ecards = ecards;
    }


}
