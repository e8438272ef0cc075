/*
 * Shows an MMS-plus media part (image "1", audio "2", video "3") backed by a MediaInfo record kept
 * per media id. bindData makes sure a MediaInfo exists, saving a new one built from the item if
 * none is found. If the local file is missing and the message is past its expiry, it shows an
 * expired notice. Otherwise updateTypeView sets icons and progress for the type, and bindContent
 * fills in the text, thumbnail and listeners. startDownload, onDownloadStarted, setFileLoad and
 * openMedia all work on the mediaInfo set by the last bindData, so they need a bind first.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.localmedia.MediaPreviewActivity;
import com.velrodex.sms.localmedia.manager.MediaInfoManager;
import com.velrodex.sms.localmedia.manager.MediaPlayManager;
import com.velrodex.sms.localmedia.model.MediaInfo;
import com.velrodex.sms.localmedia.views.MyMediaPlayerView;
import com.velrodex.sms.service.DownloadService;
import com.velrodex.sms.ui2.MessageItem;

import java.io.File;

public class MsgItem_MmsPlusNew extends BaseMsgItem {
    private String TAG = "MsgItem_New_Mms";


    private RelativeLayout contentLayout;

    private ImageView thumbnailView;
    MyMediaPlayerView audioPlayerView;
    private TextView messageTextView;
    ImageView videoPlayIcon;
    ProgressBar progressBar;
    MediaInfo mediaInfo;
    /**
     * Set only by the three-argument constructor and otherwise 0. It is sent in the download and
     * preview intents.
     */
    int mPosition;
    /**
     * Compared as strings against item.getPartType() in the switch and in the equals checks.
     */
    public static final String TYPE_IMAGE = "1";
    public static final String TYPE_AUDIO = "2";
    public static final String TYPE_VIDEO = "3";

    public MsgItem_MmsPlusNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MsgItem_MmsPlusNew(Context context) {
        super(context);
    }

    public MsgItem_MmsPlusNew(Context context, MessageItem item, int position) {
        super(context, item);
        mPosition = position;
    }


    @Override
    public void initView(MessageItem item) {
        super.initView(item);
        contentLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.msgitem_mmsplus, null);

        thumbnailView = (ImageView) contentLayout.findViewById(R.id.mmsplus_thumbnail_iv);
        audioPlayerView = (MyMediaPlayerView) contentLayout.findViewById(R.id.mmsplus_audio_thumbnail);
        videoPlayIcon = (ImageView) contentLayout.findViewById(R.id.mmsplus_videoply);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.mmsplus_pb);

        addBodyView(contentLayout);
    }

    @Override
    public void bindData(MessageItem item) {
        super.bindData(item);
        // Aliases the base class text view, so both the body and the expired notice appear there.
        messageTextView = bodyText;

        // If no record exists, one is built from the item and saved, so the next bind of the same
        // media id finds it.
        mediaInfo = MediaInfoManager.findByMediaId(mContext, item.getMediaId());
        if (mediaInfo == null) {
            mediaInfo = new MediaInfo();
            mediaInfo.setType(item.getPartType());
            mediaInfo.setMediaId(item.getMediaId());
            mediaInfo.setMediaUrl(item.getMediaUrl());
            MediaInfoManager.save(mContext, mediaInfo);
        }

        // An existing local file wins over expiry: expiry is only checked when the file is
        // missing.
        if (isFileExists(mediaInfo.getFilePath())) {
            updateTypeView(item);
            bindContent(item);
        } else {
            //check expired
            if (isExpired(item.date)) {
                showExpired(item);
            } else {
                updateTypeView(item);
                bindContent(item);
            }
        }

    }

    private void bindContent(final MessageItem item) {
        String content = item.getBody();

        // An empty body hides the text view and clears its text, so a reused view shows no earlier
        // text.
        if (!content.isEmpty()) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(content);
        } else {
            messageTextView.setText("");
            messageTextView.setVisibility(View.GONE);
        }

        loadThumbnail(item);

        // Long clicks are enabled only when the downloaded file exists on disk.
        if (isFileExists(mediaInfo.getFilePath())) {
            thumbnailView.setLongClickable(true);
            audioPlayerView.setLongClickable(true);
        } else {
            thumbnailView.setLongClickable(false);
            audioPlayerView.setLongClickable(false);
        }

        // New listeners are built on each bind so they hold the current item.
        thumbnailView.setOnClickListener(new MmsPlusNewThumbnailClickListener(this, item));

        thumbnailView.setOnLongClickListener(new MmsPlusNewThumbnailLongClickListener(this));

        // Tags the player view with this message's id.
        audioPlayerView.setTag(item.msgId);
        audioPlayerView.bindMedia(0, 0);

        audioPlayerView.setOnClickListener(new MmsPlusNewAudioClickListener(this, item));

        audioPlayerView.setOnLongClickListener(new MmsPlusNewAudioLongClickListener(this));
    }

    private void updateTypeView(MessageItem messageItem) {
        // File presence is checked once here and reused by the audio and video branches.
        boolean isFileReady = isFileExists(mediaInfo.getFilePath());
        // The switch has no default, so an unknown part type leaves visibility as the previous
        // bind set it.
        switch (messageItem.getPartType()) {
            case TYPE_IMAGE:
                videoPlayIcon.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
                audioPlayerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // Image clears the color filter that the video branch applies; without this, a
                // reused view would stay tinted.
                thumbnailView.setColorFilter(null);
                break;
            case TYPE_AUDIO:
                if (isFileReady) {
                    progressBar.setVisibility(View.GONE);
                    audioPlayerView.setPlayingIcon(messageItem.msgId);
                } else {
                    audioPlayerView.setDowloadIcon(messageItem.msgId);

                    // The progress bar shows only while DownloadService reports this URL as
                    // downloading.
                    if (DownloadService.isDownloading(messageItem.getDownloadUrl())) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else
                        progressBar.setVisibility(View.GONE);
                }

                videoPlayIcon.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                audioPlayerView.setVisibility(View.VISIBLE);
                break;
            case TYPE_VIDEO:
                if (isFileReady) {
                    progressBar.setVisibility(View.GONE);
                    videoPlayIcon.setBackgroundResource(R.drawable.ic_media_play);

                    videoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    videoPlayIcon.setBackgroundResource(R.drawable.ic_media_download);

                    if (DownloadService.isDownloading(messageItem.getDownloadUrl())) {
                        progressBar.setVisibility(View.VISIBLE);
                        videoPlayIcon.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        videoPlayIcon.setVisibility(View.VISIBLE);
                    }

                }
                thumbnailView.setVisibility(View.VISIBLE);
                audioPlayerView.setVisibility(View.GONE);

                thumbnailView.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
                break;
        }
    }

    private void loadThumbnail(MessageItem item) {
        boolean isFileExists = isFileExists(mediaInfo.getFilePath());

        // Audio parts get no thumbnail.
        if (!item.getPartType().equals(TYPE_AUDIO)) {
            String filePath = mediaInfo.getFilePath();
            String thmbPath = mediaInfo.getThumbnailPath();

            // With no recorded thumbnail path, the media file itself is used if it exists. For
            // example, a null thumbnail path and an existing "/x.jpg" give thmbPath "/x.jpg". With
            // neither, the thumbnail URL is used instead.
            if (thmbPath == null) {
                if (filePath != null && filePath.length() > 0 && isFileExists) {
                    thmbPath = filePath;
                } else {
                    thmbPath = null;
                }
            }

            if (thmbPath != null) {
                // A non-null path goes through this chain with a File, sized 180 by 180 with the
                // empty_photo drawable. The URL chain below uses the same settings.
                com.a.a.n.V(mContext)
                        .f(new File(thmbPath))
                        .rI()
                        .ar(180, 180)
                        .rq()
                        .cS(R.drawable.empty_photo)
                        .a(thumbnailView);
            } else if (!item.getPartType().equals(TYPE_AUDIO)) {
                com.a.a.n.V(mContext).bf(item.getThumbnailUrl()).rI().ar(180, 180).rq().cS(R.drawable.empty_photo).a(thumbnailView);
            }
        }

    }

    /**
     * Does nothing if that URL is already downloading, so repeated taps don't send duplicate
     * requests. The intent carries the download URL and this item's position.
     */
    final void startDownload(MessageItem item) {
        if (!DownloadService.isDownloading(item.getDownloadUrl())) {
            Intent downloadMsg = new Intent(mContext, DownloadService.class);
            downloadMsg.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
            downloadMsg.putExtra("download_url", item.getDownloadUrl());

            downloadMsg.putExtra("position", mPosition);

            mContext.startService(downloadMsg);
        }
    }

    /**
     * Builds an underlined, colored HTML notice and appends it to the body, or uses it alone when
     * the body is empty. A click listener goes on the text view and all media views are hidden.
     */
    private void showExpired(MessageItem item) {
        String expiredString = "<u><font  color=\"#001eff\">" +
                getResources().getString(R.string.mmsplus_expire) +
                "</font></u>";

        String content = item.getBody();

        if (!content.isEmpty()) {
            messageTextView.setText(content);
            messageTextView.append(Html.fromHtml(expiredString));
        } else {
            messageTextView.setText(Html.fromHtml(expiredString));
        }

        messageTextView.setOnClickListener(new MmsPlusNewExpiredClickListener(this));

        messageTextView.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.GONE);
        audioPlayerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        videoPlayIcon.setVisibility(View.GONE);
    }

    /* 此方法判断文件是否存在 */
    final boolean isFileExists(String fileName) {
        // A null or empty path returns false without touching the file system.
        return fileName != null && !fileName.isEmpty() && new File(fileName).exists();
    }

    /**
     * Elapsed milliseconds are cut to whole hours and compared with expireDays × 24. For example,
     * with 3 days the limit is 72: after 71.9 hours the count is 71, so not expired; at 72 hours
     * it is expired.
     */
    private boolean isExpired(long sentTime) {
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        Long timeConsume = currentTime - sentTime;
        Integer expDay = Integer.valueOf(mediaInfo.getExpireDays());
        int dayConsume = (int) (timeConsume / (60 * 60 * 1000));
        int expTime = expDay.intValue() * 24;
        if (dayConsume >= expTime) {
            return true;
        }
        return false;
    }

    public void onPathChanged(String path) {

    }

    /**
     * Saves the downloaded path on mediaInfo so later isFileExists checks in this view see the
     * file.
     */
    public void setFileLoad(String url) {
        if (mediaInfo != null) {
            mediaInfo.setFilePath(url);
        } else
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Audio switches to the download icon and stops any playback, and video hides its play icon.
     * The progress bar is shown for every part type.
     */
    public void onDownloadStarted(MessageItem item) {
        String mPartType = item.getPartType();
        switch (mPartType) {

            case TYPE_AUDIO:
                audioPlayerView.setDowloadIcon(item.msgId);
                MediaPlayManager.getInstance().stopPlayback();
                break;
            case TYPE_VIDEO:
                videoPlayIcon.setVisibility(View.GONE);
                break;
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void openMedia(MessageItem item) {
        Intent message = new Intent(mContext, MediaPreviewActivity.class);
        message.putExtra("Type", "mmsplus");

        if (isFileExists(mediaInfo.getFilePath())) {
            message.putExtra("filepath_link", "file://" + mediaInfo.getFilePath());
            message.putExtra("link", mediaInfo.getLink());
        } else {
            message.putExtra("filepath_link", item.getDownloadUrl());
            message.putExtra("link", mediaInfo.getLink());
            message.putExtra("position", mPosition);
        }

        mContext.startActivity(message);
    }
}
