/*
 * Shows an MMS-plus attachment inside a message bubble. initView inflates a layout with two parts:
 * a button row (icon plus text) and a media frame. bindData then shows one of them for the bound
 * item. Message type 130 gets a download button. Every other item goes through bindFileState,
 * which picks a view button, a downloading state, a download button or the local file's media.
 * showMediaContent chooses by file extension between image, video and audio, and falls back to a
 * view button for other files. bindData uses the views that initView looks up, so initView must
 * run first.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.service.DownloadService;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

public class MsgItem_MmsPlus extends BaseMsgItem {

    private String TAG = "MsgItem_Mms";
    private LinearLayout contentLayout;
    private LinearLayout downloadLayout;
    private FrameLayout mediaFrame;
    private ImageView mediaImage;
    ImageView downloadIcon;
    TextView downloadText;
    /**
     * Absolute path of the attachment found by bindFileState; showMediaContent reads it, so it
     * must be set before that call.
     */
    String filePath;
    /**
     * These two listeners are created once per view and only receive this item view. The view and
     * download listeners are built on each bind because they need the MessageItem.
     */
    private View.OnClickListener mediaClickListener = new MmsPlusMediaClickListener(this);
    private View.OnClickListener downloadClickListener = new MmsPlusOpenFileClickListener(this);

    public MsgItem_MmsPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MsgItem_MmsPlus(Context context) {
        super(context);
    }

    public MsgItem_MmsPlus(Context context, MessageItem item) {
        super(context, item);
    }


    @Override
    public void initView(MessageItem item) {
        super.initView(item);
        // Inflated with a null parent and then attached through addBodyView, so the body container
        // decides how it is laid out.
        contentLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.msgitem_mms, null);
        downloadLayout = (LinearLayout) contentLayout
                .findViewById(R.id.msgitem_mms_lldownload);
        mediaFrame = (FrameLayout) contentLayout
                .findViewById(R.id.msgitem_mms_flmms);

        downloadIcon = (ImageView) contentLayout
                .findViewById(R.id.msgitem_mms_imgdownload);
        downloadText = (TextView) contentLayout
                .findViewById(R.id.msgitem_mms_txtdownload);
        mediaImage = (ImageView) contentLayout
                .findViewById(R.id.msgitem_mms_imgmms);

        downloadLayout.setClickable(true);
        mediaFrame.setClickable(true);


        addBodyView(contentLayout);
    }

    @Override
    public void bindData(MessageItem item) {
        super.bindData(item);
        // Each branch below sets at most one listener, and the downloading branch sets none.
        // Clearing both first keeps a reused view from firing the previous message's handler.
        downloadLayout.setOnClickListener(null);
        mediaFrame.setOnClickListener(null);


        switch (item.messageType) {
            case 130: // not downloaded yet: offer the download button
                showDownloadButton(item);
                break;

            default:
                bindFileState(item);
                break;
        }
    }

    /**
     * Checks run in a fixed order: viewable first, then an active download, then a local
     * attachment. The downloading branch shows the button row with the downloading icon and text
     * and sets no listener.
     */
    private void bindFileState(MessageItem item) {
        //查看item的文件状态，以选择不同的content
        if (item.isViewable()) {
            // A viewable item takes priority even if a local attachment also exists.
            showViewButton(item);
        } else if (DownloadService.isDownloading(item.getMmsDownloadUrl())) { //查看item是否在下载中
            // Downloading state: the button row is shown with no listener, so taps do nothing
            // until a later bind.
            downloadIcon.setImageResource(R.drawable.ic_download);
            downloadText.setText(R.string.downloading);
            downloadLayout.setVisibility(VISIBLE);
            mediaFrame.setVisibility(GONE);
        } else {//返回消息项item的文件的附件
            File file = item
                    .getAttachmentFile();
            if (file == null) {
                showDownloadButton(item);
            } else {//附件不为空时，挂载该文件
                filePath = file.getAbsolutePath();
                showMediaContent();
            }
        }
    }

    private void showMediaContent() {//挂载文件
        downloadLayout.setVisibility(GONE);
        mediaFrame.setVisibility(VISIBLE);
        // The extension lists come from resources and are tested in order: image, video, audio. A
        // path that matches none of them gets the view button with the open-file listener.
        if (AppUtils.endsWithAny(filePath, getResources()
                .getStringArray(R.array.imageEnds))) {
            // A null bitmap falls back to the placeholder picture, so the frame never shows an
            // empty image.
            Bitmap bmp = getBodyLocation(240, filePath);
            mediaFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
            if (bmp != null) {
                mediaImage.setImageBitmap(bmp);
            } else {
                mediaImage.setImageResource(R.drawable.bubble_btn_pic);
            }
            mediaFrame.setOnClickListener(mediaClickListener);


        } else if (AppUtils.endsWithAny(filePath, getResources()
                .getStringArray(R.array.videoEnds))) {
            // The local path is turned into a file Uri for MediaMetadataRetriever.
            setVideo("", Uri.fromFile(new File(filePath)));
            mediaFrame.setOnClickListener(mediaClickListener);

        } else if (AppUtils.endsWithAny(filePath, getResources()
                .getStringArray(R.array.audioEnds))) {
            // Audio clears both backgrounds so no thumbnail from an earlier video bind stays on a
            // reused view. The icon side follows the incoming flag.
            mediaFrame.setBackgroundDrawable(null);
            mediaImage.setBackgroundDrawable(null);
            if (incoming) {
                mediaImage
                        .setImageResource(R.drawable.audio_left_normal);
            } else {
                mediaImage
                        .setImageResource(R.drawable.audio_right_normal);
            }

            mediaFrame.setOnClickListener(mediaClickListener);
        } else {
            downloadLayout.setVisibility(VISIBLE);
            mediaFrame.setVisibility(GONE);

            downloadIcon.setImageResource(R.drawable.ic_download);
            downloadText.setText(R.string.view);

            downloadLayout.setOnClickListener(downloadClickListener);


        }

    }

    private void showViewButton(MessageItem item) {
        downloadIcon.setImageResource(R.drawable.ic_download);
        downloadText.setText(R.string.view);

        downloadLayout.setVisibility(VISIBLE);
        mediaFrame.setVisibility(GONE);

        downloadLayout.setOnClickListener(new MmsPlusViewClickListener(this, item));

    }

    private void showDownloadButton(MessageItem item) {//显示下载按钮
        downloadIcon.setImageResource(R.drawable.ic_not_download);
        downloadText.setText(R.string.download);

        downloadLayout.setVisibility(VISIBLE);
        mediaFrame.setVisibility(GONE);

        downloadLayout
                .setOnClickListener(new MmsPlusDownloadClickListener(this, item));

    }


    //video显示处理方法：传入文件名字与video路径
    //然后显示的是播放图标
    private void setVideo(String name, Uri video) {
        // Any exception while reading the video hides the frame and is logged. The finally block
        // releases the retriever on both success and failure.
        mediaFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
        MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
        try {
            metaDataRetriever.setDataSource(mContext, video);
            Bitmap bitmap = AppUtils
                    .getVideoThumbnail(metaDataRetriever);

            // The video thumbnail becomes the image background, and the play icon is drawn on top
            // of it.
            BitmapDrawable background = new BitmapDrawable(bitmap);

            mediaImage.setBackgroundDrawable(background);
            mediaImage.setImageResource(R.drawable.pop_play);
            mediaFrame.setVisibility(VISIBLE);

        } catch (Exception ex) {
            mediaFrame.setVisibility(GONE);
            Logger.e(TAG, "Unexpected IOException.", ex);
        } finally {
            metaDataRetriever.release();
        }
    }
}
