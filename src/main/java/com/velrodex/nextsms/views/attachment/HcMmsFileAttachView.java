/*
 * Shows a file sent as a download link rather than as inline media. Callers store the name, size,
 * link and code; setMmsFileDetail also prints the name and size into the file_content text.
 * getMmsFileStr builds the message text from a string template filled with the server link and the
 * download code. The remove and replace buttons get their icons and click handlers only when their
 * setters are called.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.config.ServerConfig;

public class HcMmsFileAttachView extends LinearLayout {

    private String fileName;
    private String downloadCode;
    private String downloadLink;
    private String fileSize;
    private TextView fileContentView;

    public HcMmsFileAttachView(Context context) {
        this(context, null);
    }

    public HcMmsFileAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mmsfile_attachment_view, this);

        fileContentView = (TextView) findViewById(R.id.file_content);
        setBackgroundDrawable(AppUtils.getDrawable("stab_bg"));
    }

    /**
     * Each call looks the button up again and sets its icon along with the listener, so the icon
     * appears only after this setter runs.
     */
    public void setRemoveBtnOnClickListener(View.OnClickListener onClickListener) {
        ImageView imageView = (ImageView) findViewById(R.id.remove_file_button);
        imageView.setImageDrawable(AppUtils.getDrawable("ic_slideshow_delete"));
        imageView.setOnClickListener(onClickListener);
    }

    public void setReplaceBtnOnClickListener(View.OnClickListener onClickListener) {
        ImageView imageView = (ImageView) findViewById(R.id.replace_file_button);
        imageView.setImageDrawable(AppUtils.getDrawable("ic_slide_replace"));
        imageView.setOnClickListener(onClickListener);
    }

    /**
     * The single-field setters only store values; only setMmsFileDetail refreshes the displayed
     * text.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setDownloadCode(String downloadCode) {
        this.downloadCode = downloadCode;
    }

    public void setMmsFileDetail(String fileName, String fileSize, String downloadLink, String downloadCode) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadLink = downloadLink;
        this.downloadCode = downloadCode;
        fileContentView.setText("file name:" + this.fileName + "\nsize:" + AppUtils.formatFileSize(this.fileSize));

    }

    public String getMmsFileStr() {
        // String.replace swaps every literal %s and %d, not format specifiers: with link abc and
        // code 42, %s becomes BASE_URL + /files?link=abc and %d becomes 42. downloadCode must be
        // set first, because replace throws on a null replacement.
        return getContext().getString(R.string.mmsattach_template).replace("%s", ServerConfig.BASE_URL + "/files?link=" + downloadLink).replace("%d", downloadCode);
    }
}
