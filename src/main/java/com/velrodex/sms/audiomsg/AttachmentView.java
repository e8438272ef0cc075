package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.media2.BubbleImageCallback;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.File;
import java.util.List;

/**
 * The attachment shown above the compose box (AttachmentHolder): a thumbnail or audio player, a
 * line naming the attachment, and a remove button. A tap on the attachment asks the screen to open
 * it (BubbleImageCallback.onLoadProgress with the attachment type); remove hands it back
 * (onLoadFailed). Thumbnails and audio playback are left to the screen's callback.
 */
public class AttachmentView extends FrameLayout {
    private static final int THUMB_DP = 64;

    private final int type;
    private BubbleImageCallback attachmentInf;
    private final LinearLayout body;
    private final ImageView thumbnail;
    private final TextView title;
    private AudioMessageView audioView;

    public AttachmentView(Context context) {
        this(context, 0);
    }

    public AttachmentView(Context context, int type) {
        super(context);
        this.type = type;
        int pad = dp(6);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setPadding(pad, pad, dp(36), pad);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setVisibility(GONE);
        body.addView(thumbnail, new LinearLayout.LayoutParams(dp(THUMB_DP), dp(THUMB_DP)));

        title = new TextView(context);
        title.setPadding(pad, 0, pad, 0);
        title.setMaxLines(3);
        title.setEllipsize(TextUtils.TruncateAt.END);
        body.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentInf != null) {
                    attachmentInf.onLoadProgress(AttachmentView.this.type);
                }
            }
        });

        ImageView remove = new ImageView(context);
        remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        remove.setContentDescription(context.getString(android.R.string.cancel));
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentInf != null) {
                    attachmentInf.onLoadFailed();
                }
            }
        });
        addView(remove, new LayoutParams(dp(32), dp(32), Gravity.END | Gravity.TOP));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setAttachmentInf(BubbleImageCallback attachmentInf) {
        this.attachmentInf = attachmentInf;
    }

    private void showThumbnail(Uri uri, int kind) {
        if (uri == null || attachmentInf == null) {
            return;
        }
        thumbnail.setVisibility(VISIBLE);
        attachmentInf.loadBubbleImage(kind, uri, thumbnail);
    }

    private void showAudio(Uri uri) {
        if (audioView == null) {
            audioView = new AudioMessageView(getContext(), null);
            body.addView(audioView, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (uri != null && attachmentInf != null) {
            attachmentInf.setBubbleImage(audioView, uri);
        }
    }

    private static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return AttachmentDataUtil.toUri(path);
    }

    private static String durationText(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** An audio file: its player and its name (and length when known). */
    public void setFileAttachment(Uri uri, ResourceInfo info) {
        showAudio(uri);
        String name = info != null && !TextUtils.isEmpty(info.getName()) ? info.getName()
                : uri != null ? uri.getLastPathSegment() : "";
        if (info != null && info.getDuration() > 0) {
            name = name + "  " + durationText(info.getDuration());
        }
        title.setText(name);
    }

    /** A contact card chosen from the given path: its file name. */
    public void setPathAttachment(String path, int kind) {
        title.setText(TextUtils.isEmpty(path) ? "" : new File(path).getName());
    }

    /** A recording given by its URI and length in milliseconds. */
    public void setAudio(String uri, int duration) {
        showAudio(toUri(uri));
        title.setText(durationText(duration));
    }

    /** A slideshow: the first slide's picture and the number of slides. */
    public void setSlideshow(List<AttachmentData> slides) {
        if (slides == null || slides.isEmpty()) {
            return;
        }
        showThumbnail(toUri(slides.get(0).getPath()), slides.get(0).getType());
        title.setText(getContext().getString(ResourceIds.StringRes.slideshow) + " (" + slides.size() + ")");
    }

    /** A quoted message: its text. */
    public void setQuoteMsgShow(String quote) {
        title.setText(quote == null ? "" : quote);
    }

    /** A file referred to by name and size. */
    public void setReference(String name, String sizeText, String tag) {
        title.setText(TextUtils.isEmpty(sizeText) ? name : name + "  " + sizeText);
        setTag(tag);
    }

    /** A saved file: its thumbnail and name. */
    public void setSaveAttachment(String uri, String name) {
        showThumbnail(toUri(uri), type);
        title.setText(name == null ? "" : name);
    }

    /** A picture, video, file or location: its thumbnail (drawn by the screen) and name. */
    public void setMediaAttachment(Uri uri, String name, int kind) {
        showThumbnail(uri, kind);
        title.setText(name == null ? "" : name);
    }

    /** Lets go of the thumbnail and the screen's callback (whose clearBubbleImage sends the message, so it is not called here). */
    public void release() {
        thumbnail.setImageDrawable(null);
        attachmentInf = null;
    }
}
