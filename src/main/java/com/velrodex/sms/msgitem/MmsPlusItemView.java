/*
 * Decides on each update which of three states an MMS-plus bubble is in: the media file at the
 * record's genre path exists, the download window has passed, or the media can still be fetched.
 * updateMsgItem looks up the per-message MediaInfo record by share id and keeps it in mmsRecord.
 * Every private helper and click handler reads that record, so updateMsgItem must run before them.
 * A tap either opens the local media or starts DownloadService2 with the share key. The progress
 * receiver then moves the circular bar for broadcasts that name this message's share id.
 */
package com.velrodex.sms.msgitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.background2.DownloadService2;
import com.velrodex.sms.dialog.CircleProgressBar;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.recycle.VideoGalleryActivity;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.WebViewActivity;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

/**
 * Bubble content for an MMS-plus item of type image, audio or video. It shows the local file once
 * downloaded and the remote source before that. bindMsgItem registers a progress receiver that
 * only unregisterProgressReceiver releases.
 */
public class MmsPlusItemView extends MsgItemView {

    private RelativeLayout mmsPlusContentView;
    private ImageView thumbnailView;
    private AudioMessageView audioThumbnailView;
    private TextView infoTextView;
    private ImageView videoPlayView;
    private CircleProgressBar progressBar;
    private TextView progressTextView;
    private MediaInfo mmsRecord;
    private String TAG = "MsgItem_New_Mms";
    private int position;
    /**
     * Media type codes are compared with MessageItem.getMediaType. Any other value matches no
     * switch case and leaves the media views as they were.
     */
    public final static  String  TYPE_IMAGE="1";
    public final  static  String  TYPE_AUDIO="2";
    public final  static  String  TYPE_VIDEO="3";

    public MmsPlusItemView(Context context) {
        super(context);
    }

    public MmsPlusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MmsPlusItemView(Context context, MessageItem msgItem, int position) {
        super(context, msgItem);
        this.position = position;
    }

    /**
     * 判断文件是否存在（本地文件）
     *
     * @param filePath 文件路径
     * @return 是否存在
     */
    private boolean fileExists(String filePath) {
        // A null or empty path counts as missing, so a record with no genre path is always treated
        // as not downloaded.
        return filePath != null && !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }


    /**
     * 判断当前资源是否过期
     */
    private boolean isExpired(long timestamp) {
        // The record footer holds how many days the download stays available. Elapsed time is cut
        // to whole hours before the comparison. With a footer of "3", 71.9 hours gives 71 and is
        // still valid, while 72 hours gives 72 and is expired.
        String expiredays = "";
        try {
            // An empty footer counts as expired, and so does any parse failure below, such as a
            // footer that is not a number.
            if (TextUtils.isEmpty(mmsRecord.getFooter())) {
                return true;
            }
            long nowTime = System.currentTimeMillis();
            expiredays = mmsRecord.getFooter();
            int downloadDays = Integer.parseInt(expiredays);
            int hourGap = (int) ((nowTime - timestamp) / (60 * 60 * 1000));
            return (hourGap >= downloadDays * 24);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logEverywhere(TAG, "expiredays :" + expiredays);
            return true;
        }
    }

    /**
     * 绑定媒体内容及点击事件
     */
    private void bindMmsContent(MessageItem msgItem) {
        // When a share type text is present it is shown as the info line. Otherwise the line is
        // cleared and hidden.
        String msg = msgItem.getShareType();
        if (!TextUtils.isEmpty(msg)) {
            infoTextView.setVisibility(View.VISIBLE);
            infoTextView.setText(msg);
        } else {
            infoTextView.setText("");
            infoTextView.setVisibility(View.GONE);
        }
        loadThumbnail(msgItem);
        // Long presses on the media are accepted only while the local file exists. They go to
        // onEditLongClick, so edit mode can be entered from the media as well as from the bubble.
        if (fileExists(mmsRecord.getGenre())) {   //本地文件存在，涉及本地的资源需要支持 长按进入编辑模式 不影响气泡长按
            thumbnailView.setLongClickable(true);
            audioThumbnailView.setLongClickable(true);
        } else {  //未下载，直到下载完成之前都无法使用本地资源相关功能，不处理长按事件
            thumbnailView.setLongClickable(false);
            audioThumbnailView.setLongClickable(false);
        }
        thumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickEnabled()) {  //如果当前处于编辑模式值处理气泡单击事件
                    onBodyClick(v);
                } else {

                    if (msgItem.getMediaType().equals(TYPE_IMAGE)) {

                        Intent intent = new Intent(context, MediaGalleryActivity.class);
                        intent.putExtra("Type", "conversationList");
                        intent.putExtra("gallerytype", 0);
                        if (fileExists(mmsRecord.getGenre())) {
                            intent.putExtra(MediaGalleryActivity.filePathKey, "file://" + mmsRecord.getGenre());
                            intent.putExtra("link", mmsRecord.getAuthor());
                        } else {
                            intent.putExtra(MediaGalleryActivity.filePathKey, msgItem.getShareKey());
                            intent.putExtra("link", mmsRecord.getAuthor());
                            intent.putExtra("position", position);
                        }
                            context.startActivity(intent);
                    } else if (msgItem.getMediaType().equals(TYPE_VIDEO)) {

                        if (fileExists(mmsRecord.getGenre())) {
                            //播放视频
                            try {
                                // When the local video is present, the in-app player is used if
                                // available, else the file is passed to AppUtils.openFile. Any
                                // exception from either call is caught and dropped.
                                if (VideoGalleryActivity.isPlayerAvailable()) {
                                    VideoGalleryActivity.launchVideoPlay(context, mmsRecord.getGenre());
                                } else {
                                    AppUtils.openFile(context, mmsRecord.getGenre());
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            // Without the file, the play overlay is replaced by the progress ring
                            // before the download request is sent.
                            progressBar.setVisibility(View.VISIBLE);
                            setProgressTextViewState(true);
                            videoPlayView.setVisibility(View.GONE);
                            startDownload(msgItem);
                        }
                    }
                }
            }
        });
        thumbnailView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v); //直接调用onEditLongClick 并返回处理结果
            }
        });
        // The audio view is tagged with the message timestamp. The same value is passed to the
        // icon setters and to the audio player.
        audioThumbnailView.setTag(msgItem.timestamp);
        audioThumbnailView.bindMedia(0, 0);

        audioThumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickEnabled()) {//如果当前处于编辑模式值处理气泡单击事件
                    onBodyClick(v);
                } else {
                    if (fileExists(mmsRecord.getGenre())) {//文件存在
                        // The local path string is parsed as a Uri and played through the shared
                        // AudioPlayerManager instance.
                        Uri mUri = Uri.parse(mmsRecord.getGenre());
                        AudioPlayerManager.getInstance().play(audioThumbnailView, mUri, msgItem.timestamp);
                    } else {
                        // Before downloading, any current playback is stopped and the audio view
                        // shows its download icon.
                        audioThumbnailView.setDowloadIcon(msgItem.timestamp);
                        AudioPlayerManager.getInstance().stop();
                        progressBar.setVisibility(View.VISIBLE);
                        setProgressTextViewState(true);
                        startDownload(msgItem);
                    }

                }
            }

        });

        audioThumbnailView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v);
            }
        });
    }

    /**
     * 绑定文件已过期时的界面
     */
    private void bindExpiredContent(MessageItem msgItem) {
        // The expiry notice is wrapped in underline and blue font tags, so Html.fromHtml renders
        // it as a link-style string. It is appended after the share type text when that text
        // exists.
        String shouldBeDeletedString =
                "<u><font  color=\"#001eff\">" + getResources().getString(StringRes.mmsplus_expire) + "</font></u>";
        String msg = msgItem.getShareType();
        if (!TextUtils.isEmpty(msg)) {
            infoTextView.setText(msg);
            infoTextView.append(Html.fromHtml(shouldBeDeletedString));
        } else {
            infoTextView.setText(Html.fromHtml(shouldBeDeletedString));
        }
        infoTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the info line opens WebViewActivity with the extra type set to 4.
                Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("type", 4);
                context.startActivity(intent);
            }
        });
        // In the expired state only the info line stays visible. Every media view and the progress
        // ring are hidden.
        infoTextView.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.GONE);
        audioThumbnailView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setProgressTextViewState(false);
        videoPlayView.setVisibility(View.GONE);
    }

    /**
     * @param msgItem 控制不同情况下的视图显示状态
     */
    private void updateMediaVisibility(MessageItem msgItem) {
        // Only the audio and video cases depend on whether the file exists. An image always shows
        // its thumbnail with no tint.
        boolean exists = fileExists(mmsRecord.getGenre());
        //根据资源类型以及下载状态控制显示
        switch (msgItem.getMediaType()) {
            case TYPE_IMAGE:

                videoPlayView.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
                audioThumbnailView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                setProgressTextViewState(false);
                thumbnailView.setColorFilter(null);//恢复原图
                break;
            case TYPE_AUDIO:
                if (exists) {
                    progressBar.setVisibility(View.GONE);
                    setProgressTextViewState(false);
                    audioThumbnailView.setPlayingIcon(msgItem.timestamp);

                } else {
                    audioThumbnailView.setDowloadIcon(msgItem.timestamp);
                    // While the file is missing, the progress ring shows only if the share key is
                    // already queued in DownloadService2. This keeps a bubble that is updated
                    // again during a download showing its progress.
                    if (DownloadService2.isQueued(msgItem.getShareKey())) {
                        progressBar.setVisibility(View.VISIBLE);
                        setProgressTextViewState(true);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        setProgressTextViewState(false);
                    }
                }
                videoPlayView.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                audioThumbnailView.setVisibility(View.VISIBLE);
                break;

            case TYPE_VIDEO:

                if (exists) {
                    progressBar.setVisibility(View.GONE);
                    setProgressTextViewState(false);
                    // A downloaded video shows the play icon over its thumbnail. A missing video
                    // shows the download icon, which is hidden while a download is queued so the
                    // ring takes its place.
                    videoPlayView.setBackgroundResource(DrawableRes2.ic_media_play);

                    videoPlayView.setVisibility(View.VISIBLE);

                } else {
                    videoPlayView.setBackgroundResource(DrawableRes2.ic_media_download);
                    if (DownloadService2.isQueued(msgItem.getShareKey())) {
                        progressBar.setVisibility(View.VISIBLE);
                        setProgressTextViewState(true);
                        videoPlayView.setVisibility(View.GONE);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        setProgressTextViewState(false);
                        videoPlayView.setVisibility(View.VISIBLE);
                    }

                }
                thumbnailView.setVisibility(View.VISIBLE);
                audioThumbnailView.setVisibility(View.GONE);
                // The video thumbnail is tinted with the image_checked_bg color. The image case
                // removes the tint again with setColorFilter(null).
                thumbnailView.setColorFilter(context.getResources().getColor(ColorRes.image_checked_bg));
                break;
            default:
                break;
        }

    }

    private void loadThumbnail(MessageItem msgItem) {
        // Audio gets no thumbnail. Otherwise the source is chosen in this order: the album path if
        // set, even when that file is absent; then the genre path if its file exists; else the
        // remote URL from getSmmsUrl.
        boolean exists = fileExists(mmsRecord.getGenre());
        if (msgItem.getMediaType().equals(TYPE_AUDIO)) {
            return;
        }
        String tmpPath = mmsRecord.getGenre();
        String album = mmsRecord.getAlbum();
        if (album != null) {
            tmpPath = album;
        } else if (tmpPath == null || tmpPath.length() <= 0 || !exists) { //本地文件不存在 不加载本地缩略图
            tmpPath = null;
        }
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        // Every thumbnail is loaded as a bitmap at 220 by 220, center-cropped, with empty_photo
        // shown while it loads.
        options.override(220, 220).centerCrop().placeholder(DrawableRes2.empty_photo);
        if (tmpPath != null) {
            Glide.with(context).asBitmap().load(new File(tmpPath)).apply(options).into(thumbnailView);
        } else if (!msgItem.getMediaType().equals(TYPE_AUDIO)) {
            Glide.with(context).asBitmap().load(msgItem.getSmmsUrl()).apply(options).into(thumbnailView);
        }

    }

    /**
     * 注销下载进度广播接收器
     */
    public void unregisterProgressReceiver() {
        // bindMsgItem registers progressReceiver each time it runs, so this must be called once
        // per bind. Android's unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered.
        AppLog.logDefault(TAG, "onDistroy mmsplus Data");
        getContext().unregisterReceiver(progressReceiver);
    }

    private void startDownload(MessageItem msgItem) {
        // A share key that is already queued is skipped, so repeated taps on a pending item send
        // only one download request.
        if (!DownloadService2.isQueued(msgItem.getShareKey())) {
            Intent intent = new Intent(context, DownloadService2.class);
            // The service gets the share key as its download URL, together with this view's
            // position.
            intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
            intent.putExtra("download_url", msgItem.getShareKey());
            intent.putExtra("position", position);
            BackgroundKeepServiceManager.startService(context, intent);
        }

    }


    //接收下载进度广播 更新进度显示
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent2) {
            // Only broadcasts with update_type 3 are handled, and only when linkCode equals this
            // item's share id. Every bound view receives the same mms_plus_download broadcast, so
            // this check picks out the right one.
            if (intent2.getIntExtra("update_type", 0) == 3) {
                String link = intent2.getStringExtra("linkCode");
                AppLog.logDefault(TAG, "mUpdateUIReceiver progress brok linkCode = " + link + "progress is show: " + (progressBar.getVisibility() == View.VISIBLE));
                if (!TextUtils.isEmpty(link) && TextUtils.equals(link, msgItem.getShareId())) {
                    int progress = intent2.getIntExtra("progress", 0);
                    AppLog.logDefault(TAG, "mUpdateUIReceiver progress = " + progress);
                    // The bar and its label are changed only when the value differs. The bar's
                    // maximum is set to 100 in bindMsgItem, so progress counts from 0 to 100.
                    if (progress != progressBar.getProgress()) {
                        progressBar.setProgress(progress);
                        progressTextView.setText(String.valueOf(progress));
                    }
                }

            }
        }
    };

    public void onDownloadPathChanged(String localPath) {

    }

    public void onDownloadStateChanged(MessageItem msgItem) {
        // Puts the bubble into its downloading look. For audio, playback stops and the download
        // icon shows. For video, the play overlay is hidden and the case falls through to default.
        // For every type, the progress ring and its label are then shown.
        switch (msgItem.getMediaType()) {
            case TYPE_AUDIO:
                audioThumbnailView.setDowloadIcon(msgItem.timestamp);
                AudioPlayerManager.getInstance().stop();
                break;
            case TYPE_VIDEO:
                videoPlayView.setVisibility(View.GONE);
            default:
                break;
        }

        progressBar.setVisibility(View.VISIBLE);
        setProgressTextViewState(true);

    }

    @Override
    public void bindMsgItem(MessageItem mmsMessageItem) {
        super.bindMsgItem(mmsMessageItem);
        LayoutInflater layout = LayoutInflater.from(context);
        // A new content view is inflated on each bind and added to the bubble. Its progress bar
        // starts determinate at 0 of 100.
        mmsPlusContentView = (RelativeLayout) layout.inflate(LayoutRes2.msgitem_mmsplus, null);
        thumbnailView = (ImageView) mmsPlusContentView.findViewById(IdRes.mmsplus_thumbnail_iv);
        audioThumbnailView = (AudioMessageView) mmsPlusContentView.findViewById(IdRes.mmsplus_audio_thumbnail);
        videoPlayView = (ImageView) mmsPlusContentView.findViewById(IdRes.mmsplus_videoply);

        this.progressBar = (CircleProgressBar) mmsPlusContentView.findViewById(IdRes.mmsplus_pb);
        this.progressTextView = (TextView) mmsPlusContentView.findViewById(IdRes.mmsplus_pb_tv);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressTextView.setText("" + 0);
        // Registered on each bind. It stays registered until unregisterProgressReceiver is called.
        AppUtils.registerReceiverCompat(context, progressReceiver, new IntentFilter("mms_plus_download"));
        addToBubble(mmsPlusContentView);

    }

    public  void  setFileLoad(String  genre){
        // Stores the downloaded file path on the current record without refreshing any view, so
        // the new state shows on the next updateMsgItem. When no record is loaded yet, it only
        // hides the progress ring.
        if(mmsRecord!=null){
            mmsRecord.setGenre(genre);
        }else{
            this.progressBar.setVisibility(View.GONE);
            setProgressTextViewState(false);
        }


    }
    @Override
    public void updateMsgItem(final MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        // The info line reuses the superclass body text view rather than a view of its own.
        infoTextView = bodyText;
        // A missing record is created and saved with the media type as title, the share id as
        // author and the share key value as footer. isExpired later reads that footer as a day
        // count. A new record has no genre path, so it always goes through the expiry check below.
        mmsRecord = MmsPlusLinkUtils.findLinkRecord(context, msgItem.getShareId());
        if (mmsRecord == null) {
            mmsRecord = new MediaInfo();
            mmsRecord.setTitle(msgItem.getMediaType());
            mmsRecord.setAuthor(msgItem.getShareId());
            String installcode = msgItem.getShareKeyValue();
            mmsRecord.setFooter(installcode);
            MmsPlusLinkUtils.insertLinkRecord(context, mmsRecord);
        }

        //根据文件是否存在来控制视图的显示及点击事件的绑定
        if (fileExists(mmsRecord.getGenre())) {
            //文件存在分别控制三种状态的显示状态
            updateMediaVisibility(msgItem);
            //添加气泡上的 长按事件和点击事件
            bindMmsContent(msgItem);
        } else {

            // Expiry is counted from the message's received time and is only checked when the file
            // is absent. A downloaded file is shown however old it is.
            if (isExpired(msgItem.receivedTime)) {
                //过期之后添加点击事件进入移动mmplus规范页面
                bindExpiredContent(msgItem);
            } else {
                updateMediaVisibility(msgItem);
                bindMmsContent(msgItem);
            }
        }

    }

    public void setProgressTextViewState(boolean state) {
        progressTextView.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
