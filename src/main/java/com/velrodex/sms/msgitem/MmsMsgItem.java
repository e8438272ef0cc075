/*
 * Shows an MMS attachment bubble that is either a download or view button or a preview of a
 * downloaded file. bindMsgItem inflates the layout and keeps its views. updateMsgItem clears both
 * click listeners and then picks a state: box type 130 always shows the download button. For other
 * box types, bindAttachment chooses between the view action, a downloading label, the download
 * button and a media preview. The preview path stores filePath, which the click listeners read
 * later, and picks image, video, audio or a generic view button by file extension.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.res.ResourceIds.ArrayRes2;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.background2.DownloadService2;
import com.velrodex.sms.onlinegallery.FilePickerActivity;

import java.io.File;
import java.io.IOException;

public class MmsMsgItem extends MsgItemView {
    private String TAG = "MsgItem_Mms";
    private FrameLayout mmsFrame;
    private ImageView mmsImage;
    private ImageView downloadIcon;
    private TextView downloadText;
    private LinearLayout downloadLayout;
    private LinearLayout downloadContainer;
    /**
     * Absolute path of the local attachment. It is set only when findDownloadFile returns a file,
     * and the click listeners read it at tap time.
     */
    private String filePath;

    public MmsMsgItem(Context context) {
        super(context);
    }

    public MmsMsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MmsMsgItem(Context context, MessageItem mmsMessageItem) {
        super(context, mmsMessageItem);
    }

    /**
     * Grabs a frame through MediaMetadataRetriever, sets it as the image background and draws a
     * play icon over it. Any exception hides the whole frame instead. The retriever is released in
     * finally on both paths; the IOException that release declares is caught and dropped.
     */
    private void loadVideoThumbnail(String key, Uri uri) {
        mmsFrame.setBackgroundResource(DrawableRes2.ecard_pic_bg);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            Bitmap bitmap = AppUtils.getVideoFrame(retriever);
            Drawable d = new BitmapDrawable(bitmap);
            mmsImage.setBackgroundDrawable(d);
            mmsImage.setImageResource(DrawableRes2.pop_play);
            mmsFrame.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            mmsFrame.setVisibility(View.GONE);
            AppLog.logError(TAG, "Unexpected IOException.", ex);
        } finally {
            try {
                retriever.release();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Checks run in this order: a download-type item gets the view action. Otherwise, a share URL
     * already queued in DownloadService2 shows the downloading label. Otherwise, an existing local
     * file is previewed, and a missing one shows the download button.
     */
    private void bindAttachment(final MessageItem msgItem) {
        if (msgItem.isDownloadType()) {
            bindViewAction(msgItem);
        } else {
            // In the queued state no click listener is attached, because updateMsgItem cleared
            // both, so taps do nothing until the next update.
            if (DownloadService2.isQueued(msgItem.getShareUrl())) {
                downloadIcon.setImageResource(DrawableRes2.ic_download);
                downloadText.setText(StringRes.downloading);
                downloadContainer.setVisibility(View.VISIBLE);
                mmsFrame.setVisibility(View.GONE);
            } else {
                File file = msgItem.findDownloadFile();
                if (file == null) {
                    bindDownloadAction(msgItem);
                } else {
                    filePath = file.getAbsolutePath();
                    showMediaByType();
                }
            }
        }
    }

    /**
     * filePath is matched against the image, video and audio suffix arrays in that order, so a
     * suffix listed in more than one array takes the first match. Any other file shows a View
     * button that opens the file picker.
     */
    private void showMediaByType() {
        downloadContainer.setVisibility(View.GONE);
        mmsFrame.setVisibility(View.VISIBLE);
        if (AppUtils.endsWithAny(filePath, getResources().getStringArray(ArrayRes2.imageEnds))) {
            // 240 is passed as the size argument to decodeSampledBitmap. A null result falls back
            // to a generic picture icon.
            Bitmap bitmap = decodeSampledBitmap(240, filePath);
            mmsFrame.setBackgroundResource(DrawableRes2.ecard_pic_bg);
            if (bitmap != null) {
                mmsImage.setImageBitmap(bitmap);
            } else {
                mmsImage.setImageResource(DrawableRes2.bubble_btn_pic);
            }
            mmsFrame.setOnClickListener(imageClickListener);
        } else if (AppUtils.endsWithAny(filePath, getResources().getStringArray(ArrayRes2.videoEnds))) {
            loadVideoThumbnail("", Uri.fromFile(new File(filePath)));
            mmsFrame.setOnClickListener(imageClickListener);
        } else if (AppUtils.endsWithAny(filePath, getResources().getStringArray(ArrayRes2.audioEnds))) {
            // Clears the frame and image backgrounds that the image and video branches set, so
            // audio shows only its icon.
            mmsFrame.setBackgroundDrawable(null);
            mmsImage.setBackgroundDrawable(null);
            // When isInbox is true the left-facing audio icon is used; otherwise the right-facing
            // one is used.
            if (isInbox) {
                mmsImage.setImageResource(DrawableRes2.audio_left_normal);
            } else {
                mmsImage.setImageResource(DrawableRes2.audio_right_normal);
            }
            mmsFrame.setOnClickListener(imageClickListener);
        } else {
            downloadContainer.setVisibility(View.VISIBLE);
            mmsFrame.setVisibility(View.GONE);
            downloadIcon.setImageResource(DrawableRes2.ic_download);
            downloadText.setText(StringRes.view);
            downloadContainer.setOnClickListener(fileOpenListener);

        }
    }

    /**
     * Opens FilePickerActivity at the parent folder of filePath, passed in the "where" extra. It
     * is attached only in showMediaByType, after filePath has been set.
     */
    private OnClickListener fileOpenListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), FilePickerActivity.class);
            intent.putExtra("where", new File(filePath).getParentFile().getAbsolutePath());
            getContext().startActivity(intent);
        }
    };

    /**
     * Hands filePath to AppUtils.openFile; this listener is used for the image, video and audio
     * previews.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.openFile(getContext(), filePath);
        }
    };

    /**
     * For download-type items the View label is shown. A tap shows a retry dialog only when the
     * share URL is not queued and the user is not logged in; otherwise the tap does nothing.
     */
    private void bindViewAction(final MessageItem msgItem) {
        downloadIcon.setImageResource(DrawableRes2.ic_download);
        downloadText.setText(StringRes.view);
        downloadContainer.setVisibility(View.VISIBLE);
        mmsFrame.setVisibility(View.GONE);
        downloadContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DownloadService2.isQueued(msgItem.getShareUrl())) {
                    if (!hcautz.getInstance().isLogined(getContext())) {
                        AppUtils.showSimpleDialog(getContext(), getContext().getString(StringRes.retry_dialog_title), getContext().getString(StringRes.permission_refresh_dialog_message));
                    }
                }
            }
        });
    }

    /**
     * Shows the not-downloaded icon and Download label. A tap switches the label to downloading
     * and starts DownloadService2 with the DOWNLOAD_MESSAGE action and the share URL. If that URL
     * is already queued, the tap starts nothing.
     */
    private void bindDownloadAction(final MessageItem msgItem) {
        downloadIcon.setImageResource(DrawableRes2.ic_not_download);
        downloadText.setText(StringRes.download);
        downloadContainer.setVisibility(View.VISIBLE);
        mmsFrame.setVisibility(View.GONE);
        downloadContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DownloadService2.isQueued(msgItem.getShareUrl())) {
                    downloadIcon.setImageResource(DrawableRes2.ic_download);
                    downloadText.setText(StringRes.downloading);
                    Intent intent = new Intent(view.getContext(), DownloadService2.class);
                    intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
                    intent.putExtra("download_url", msgItem.getShareUrl());
                    BackgroundKeepServiceManager.startService(view.getContext(), intent);
                }
            }
        });
    }

    @Override
    public void bindMsgItem(final MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        downloadLayout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes2.msgitem_mms, null);
        downloadContainer = (LinearLayout) downloadLayout.findViewById(IdRes.msgitem_mms_lldownload);
        mmsFrame = (FrameLayout) downloadLayout.findViewById(IdRes.msgitem_mms_flmms);
        downloadIcon = (ImageView) downloadLayout.findViewById(IdRes.msgitem_mms_imgdownload);
        downloadText = (TextView) downloadLayout.findViewById(IdRes.msgitem_mms_txtdownload);
        mmsImage = (ImageView) downloadLayout.findViewById(IdRes.msgitem_mms_imgmms);
        // Both tap targets are made clickable once here; their listeners are attached later, per
        // state, by the helpers that updateMsgItem calls.
        downloadContainer.setClickable(true);
        mmsFrame.setClickable(true);
        addToBubble(downloadLayout);
    }

    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        // Listeners are cleared first, so a state that sets none, such as the downloading label,
        // keeps no handler from an earlier state.
        downloadContainer.setOnClickListener(null);
        mmsFrame.setOnClickListener(null);
        // For box type 130 the queue and local-file checks are skipped, and the download button is
        // always shown.
        if (msgItem.boxType != 130) {
            bindAttachment(msgItem);
        } else {
            bindDownloadAction(msgItem);
        }

    }
}
