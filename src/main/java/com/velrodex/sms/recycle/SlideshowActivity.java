package com.velrodex.sms.recycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation5.MessagePart;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the slides handed over in the "slidesdata" extra (a list of MessagePart): each slide shows
 * its picture and text (picture above the text while the slide is enabled, below it otherwise) and
 * plays its audio or video, for its slide duration in seconds; after the last slide the screen
 * closes. A tap skips to the next slide.
 */
public class SlideshowActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MessagePart> slides = new ArrayList<>();
    private LinearLayout slideLayout;
    private ImageView pictureView;
    private TextView textView;
    private VideoView mediaView;
    private int current = -1;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            showSlide(current + 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("slidesdata");
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof MessagePart && ((MessagePart) item).hasContent()) {
                    slides.add((MessagePart) item);
                }
            }
        }
        slideLayout = new LinearLayout(this);
        slideLayout.setOrientation(LinearLayout.VERTICAL);
        slideLayout.setGravity(Gravity.CENTER);
        pictureView = new ImageView(this);
        pictureView.setAdjustViewBounds(true);
        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        mediaView = new VideoView(this);
        slideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(nextSlide);
                showSlide(current + 1);
            }
        });
        setContentView(slideLayout);
        showSlide(0);
    }

    private void showSlide(int index) {
        mediaView.stopPlayback();
        if (index >= slides.size()) {
            finish();
            return;
        }
        current = index;
        MessagePart slide = slides.get(index);
        slideLayout.removeAllViews();
        boolean hasPicture = !TextUtils.isEmpty(slide.getThumbPath());
        boolean hasText = !TextUtils.isEmpty(slide.getTextContent());
        if (hasPicture) {
            Glide.with(this).load(AttachmentDataUtil.toUri(slide.getThumbPath())).into(pictureView);
        }
        textView.setText(slide.getTextContent());
        ViewGroup.LayoutParams wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Enabled slides put the picture above the text; the others put the text first.
        if (slide.isEnabled()) {
            if (hasPicture) slideLayout.addView(pictureView, wrap);
            if (hasText) slideLayout.addView(textView, wrap);
        } else {
            if (hasText) slideLayout.addView(textView, wrap);
            if (hasPicture) slideLayout.addView(pictureView, wrap);
        }
        if (!TextUtils.isEmpty(slide.getMediaPath())) {
            slideLayout.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mediaView.setVideoURI(AttachmentDataUtil.toUri(slide.getMediaPath()));
            mediaView.start();
        }
        handler.postDelayed(nextSlide, Math.max(1, slide.getSlideDuration()) * 1000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextSlide);
        mediaView.stopPlayback();
        super.onDestroy();
    }
}
