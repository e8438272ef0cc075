/*
 * Shows one attachment preview of a multimedia message in a frame. The frame holds a centered row
 * with an image or animation view beside a text label, a badge icon in the bottom-right corner,
 * and a centered play icon on top. Each show method except showPlayIcon first calls resetViews and
 * then makes visible only the parts its content needs, so one instance can be rebound to audio,
 * image, vcard or video content. When a Handler is set, events are sent to it with the message id
 * attached.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class SlideMmsView extends FrameLayout
{
    /**
     * Message codes sent through the handler in msg.what.
     */
    public static final int MSG_PLAY_AUDIO = 0x15f83;
    public static final int MSG_STOP_AUDIO = 0x15f84;
    private int mediaType;
    private LinearLayout contentRow;
    private AnimatedImageView audioView;
    private TextView durationText;
    private ImageView badgeIcon;
    private ImageView playIcon;
    private String label;
    /**
     * Stays -1 until setMessageId is called, and is sent as msg.obj boxed to a Long.
     */
    private long messageId = -1;
    private Handler handler;

    private void notifyHandler(int code)
    {
        AppLog.logMessage("", "-------------handlerMessage");
        if (handler != null)
        {
            AppLog.logMessage("", "----------handlerMessage:" + code + messageId);
            // A new Message is built for each call with what set to the code and obj set to the
            // current message id; nothing is sent without a handler.
            Message msg = new Message();
            msg.what = code;
            msg.obj = messageId;
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void setMessageId(long messageId)
    {
        this.messageId = messageId;
    }

    private void initViews()
    {
        AppLog.logMessage("", "SlideMmsView:init");

        // Raw 6 px top and bottom padding, not scaled by density.
        setPadding(0, 6, 0, 6);

        contentRow = new LinearLayout(getContext());
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentRow.setLayoutParams(layout);
        addView(contentRow);

        durationText = new TextView(getContext());

        audioView = new AnimatedImageView(getContext());

        // One params object is shared by the text and image views, so changing it later affects
        // both.
        LinearLayout.LayoutParams textAndImageIviewLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        durationText.setLayoutParams(textAndImageIviewLayout);
        audioView.setLayoutParams(textAndImageIviewLayout);

        contentRow.addView(audioView);
        contentRow.addView(durationText);

        badgeIcon = new ImageView(getContext());
        FrameLayout.LayoutParams badgeLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        badgeLayout.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        badgeIcon.setLayoutParams(badgeLayout);
        addView(badgeIcon);

        playIcon = new ImageView(getContext());
        // The play icon reuses the row's params, so it is also full width and centered over the
        // content.
        addView(playIcon, layout);

        // Runs last because it touches every child view created above.
        resetViews();
    }

    public void resetViews()
    {
        // Clears any click listener on the whole frame; each show method that calls this starts
        // from this blank state.
        setOnClickListener(null);
        playIcon.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        durationText.setText(null);

        audioView.resetState();
        audioView.setVisibility(View.GONE);

        badgeIcon.setImageBitmap(null);
        badgeIcon.setVisibility(View.GONE);
    }

    public void showAudioDuration(int durationSeconds, boolean canPlay)
    {
        resetViews();
        // A zero or negative duration keeps the label hidden and shows only the audio view.
        if (durationSeconds > 0)
        {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(AppUtils.getFormattedString("show_audio_time", new Object[] { durationSeconds }));
        }
        audioView.setVisibility(View.VISIBLE);
        audioView.showAudio(canPlay);

    }

    public void showAudioUri(Uri audioUri)
    {
        resetViews();
        // A tap on the animation calls toggleThread on it. With a null uri the animation stays
        // hidden, but the badge is still shown.
        if (audioUri != null)
        {
            audioView.setVisibility(View.VISIBLE);
            audioView.showGifFromUri(audioUri);
            audioView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AnimatedImageView imageView = (AnimatedImageView) v;
                    imageView.toggleThread();
                }
            });
        }

        badgeIcon.setVisibility(View.VISIBLE);
        badgeIcon.setImageResource(ResourceIds.DrawableRes2.audio_left_1);

    }

    public void showImage(Bitmap bitmap)
    {
        resetViews();
        // A null bitmap leaves the frame empty apart from its padding.
        if (bitmap != null)
        {
            audioView.setVisibility(View.VISIBLE);
            audioView.showImage(bitmap);
        }
        AppLog.logMessage("", "show Image:" + getVisibility() + "--" + bitmap + "---" + audioView.getWidth());
    }

    public void showImageWithText(Bitmap bitmap, String text)
    {
        resetViews();
        if (!TextUtils.isEmpty(text))
        {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(text);
        }
        audioView.setVisibility(View.VISIBLE);
        audioView.showImage(bitmap);

    }

    public void showVcard(Bitmap bitmap, String name)
    {
        resetViews();
        // Example: an empty name falls back to the default vcard string and a null bitmap to the
        // bundled vcard picture, so the label and image are always shown.
        if (TextUtils.isEmpty(name)) {
            name = getContext().getString(ResourceIds.StringRes.default_vcard);
        }
        durationText.setVisibility(View.VISIBLE);
        durationText.setText(name);
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes2.ic_vcard_people);
        }
        audioView.setVisibility(View.VISIBLE);
        audioView.showImage(bitmap);
        badgeIcon.setVisibility(View.VISIBLE);
        badgeIcon.setImageResource(ResourceIds.DrawableRes2.audio_left_1);
    }

    public void showPlayIcon(Bitmap bitmap)
    {
        // Unlike the other show methods, this does not call resetViews, so it keeps any click
        // listener; it hides the badge and label itself.
        badgeIcon.setImageDrawable(null);
        badgeIcon.setVisibility(View.GONE);
        durationText.setText(null);
        durationText.setVisibility(View.GONE);

        if (bitmap != null)
        {
            audioView.setVisibility(View.VISIBLE);
            audioView.showImage(bitmap);
        }
        else
        {
            audioView.resetState();
            audioView.setVisibility(View.GONE);
        }

        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageDrawable(AppUtils.getSkinDrawable("yv_mms_play"));
    }

    public void setAudioStatus(boolean on)
    {
        // Does nothing if the audio view has not been created; otherwise it starts or stops its
        // animation.
        if (audioView != null)
        {
            if (on)
            {
                audioView.startAudioAnimation();
            }
            else
            {
                audioView.stopAudioAnimation();

            }
        }
    }

    public SlideMmsView(Context context)
    {
        super(context);
        initViews();
    }

    public SlideMmsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public SlideMmsView(Context context, AttributeSet attrs, int flag)
    {
        super(context, attrs, flag);
        initViews();
    }

    public SlideMmsView(Context context, Handler handler)
    {
        // Delegating first makes initViews run before the handler is stored.
        this(context);
        this.handler = handler;
    }
}
