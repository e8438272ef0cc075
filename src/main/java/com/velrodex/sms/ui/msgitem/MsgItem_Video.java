/*
 * Video or file bubble. initView inflates the layout, and bindData fills in the title, size,
 * thumbnail and download progress. setProgress then updates the bar while a download runs.
 * bindData stores the bound item in currentMessage. It reads DownloadService by the item's fileUrl
 * and restores saved progress from progressMap by msgId when a view is rebound during a download.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.im.service.DownloadService;
import com.velrodex.sms.ui2.MessageItem;

/**
 * 处理视频消息项的消息类
 */

public class MsgItem_Video extends BaseMsgItem {

    MessageItem currentMessage;
    private LinearLayout downloadLayout;

    private ImageView thumbView;
    ProgressBar progressBar;

    private TextView infoView;
    private TextView titleView;

    public MsgItem_Video( Context context, MessageItem item ) {
        super(context, item);
    }


    public MsgItem_Video( Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MsgItem_Video( Context context ) {
        super(context);
    }


    @Override
    public void initView( MessageItem item ) {
        super.initView(item);
        LinearLayout content =(LinearLayout) LayoutInflater
                .from(mContext).inflate(R.layout.msgitem_video, null);
        downloadLayout = (LinearLayout) content.findViewById(R.id.msgitem_image_lldownload);
        thumbView = (ImageView) content.findViewById(R.id.msgitem_image_imgThumb);
        progressBar = (ProgressBar) content.findViewById(R.id.msgitem_image_pbprogress);
        infoView = (TextView) content.findViewById(R.id.msgitem_image_txtInfo);
        titleView = (TextView) content.findViewById(R.id.msgitem_image_txtTitle);
        addBodyView(content);
    }

    @Override
    public void bindData( MessageItem item ) {
        super.bindData(item);
        currentMessage = item;

        downloadLayout.setClickable(true);
        if(item.isDownloaded()){
            progressBar.setVisibility(View.GONE);
        }
        //设置标题
        if (item.messageType == 2) {
            titleView.setText("VIDEO");
        } else {
            titleView.setText("FILE");
        }
        // Rounds up to whole KB: 1 byte gives (1+1023)/1024 = 1, 1024 gives 1, 1025 gives 2, and 0
        // gives 0 KB.
        String infoString = String.valueOf((item.messageSize + 1023) / 1024)
                + "KB";

        infoView.setText(infoString);
        if(item.hasThumbnail()){
            thumbView.setImageBitmap(item.getThumbnail());
        }
        downloadLayout.setOnClickListener(clickListener);

        //正在下载时显示进度
        if (DownloadService.isDownloading(item.fileUrl)) {
            // Reset to 0 before restoring saved progress so a reused bar doesn't show another
            // message's progress.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            if(progressMap.containsKey(item.msgId)){
                progressBar.setProgress(progressMap.get(item.msgId));
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }





    @Override
    public void setProgress( int progress ) {
        super.setProgress(progress);
        // At 100 the bar is hidden instead of set. The base class is told about every value first.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 点击消息时的监听器
     */
    View.OnClickListener clickListener = new VideoClickListener(this);



}
