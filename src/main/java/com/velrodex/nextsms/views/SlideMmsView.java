/*
 * Shows one MMS slide part as a row of image and caption, with a corner icon at the bottom right
 * and a centred play icon on top. Most setters first hide every part through clearView, then show
 * the parts they need, so a reused view carries nothing over. setPlayableBitmap instead resets
 * only the parts it replaces. A click on an image loaded from a URI sends a message carrying the
 * message id to the owner's handler.
 */
package com.velrodex.nextsms.views;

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

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

/**
 * 
 * 彩信View
 * 
 * 
 */
public class SlideMmsView extends FrameLayout {

	/**
	 * Used as Message.what in messages sent to the handler.
	 */
	public static final int MSG_PRIMARY_CLICK = 89987;
	public static final int MSG_SECONDARY_CLICK = 89988;

	private SuperImageView imageView;
	private TextView textView;
	private ImageView iconView;
	private ImageView playIcon;
	private int mMode;
	private String mText;
	private LinearLayout container;
	/**
	 * Sent as Message.obj on clicks; stays -1 until setMessageId is called.
	 */
	private long messageId = -1;

	private Handler mHandler;

	public SlideMmsView(Context context) {
		super(context);
		init();
	}

	public SlideMmsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideMmsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public SlideMmsView(Context context, Handler mHandler) {
		this(context);
		this.mHandler = mHandler;
	}

	private void init() {
		Logger.d("","SlideMmsView:init");
		setPadding(0, 6, 0, 6);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setLayoutParams(params);
		addView(container);

		textView = new TextView(getContext());
		imageView = new SuperImageView(getContext());

		LinearLayout.LayoutParams cl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(cl_params);
		imageView.setLayoutParams(cl_params);
		container.addView(imageView);
		container.addView(textView);
		
		iconView = new ImageView(getContext());
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity=Gravity.BOTTOM|Gravity.RIGHT;
		iconView.setLayoutParams(iconParams);
		addView(iconView);

		playIcon = new ImageView(getContext());
		// The play icon shares the container's params: full width, content height, centred.
		addView(playIcon,params);
		// Starts with every part hidden.
		clearView();
	}

	/**
	 * The image is decoded as a GIF through SuperImageView. The corner icon shows even when the
	 * URI is null.
	 */
	public void setImageUri(Uri imageUri) {
		clearView();
		if (imageUri != null) {
			imageView.setVisibility(VISIBLE);
			imageView.setImageFromUri(imageUri);
			// Only this path makes the image clickable.
			imageView.setOnClickListener(new SlideClickListener(this));
		} 
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.audio_left_1);

	}

	public void setAudio(int time, boolean isIncoming) {
		clearView();
		// A duration of zero or less shows no caption, only the audio glyph.
		if (time > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(AppUtils.getStringByName("show_audio_time",
					time));
		}

		imageView.setVisibility(VISIBLE);
		imageView.showAudio(isIncoming);

	}
	
	public void setAudioStatus(boolean hasStatus){
		if (imageView!=null) {
			if (hasStatus) {
				imageView.startAudio();
			} else {
				imageView.stopAudio();
			}
		}
	}
	
	/**
	 * Does nothing without a handler. The id is boxed, so receivers find a Long in obj.
	 */
	private void notifyHandler(int mMode) {
		Logger.d("","-------------handlerMessage");
		if (mHandler != null) {
			Logger.d("","----------handlerMessage:"+mMode+messageId);
			Message message = new Message();
			message.what = mMode;
			message.obj = messageId;
			mHandler.sendMessage(message);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		clearView();
		if (bitmap != null) {
			imageView.setVisibility(VISIBLE);
			imageView.setBitmap(bitmap);
		} 
		
		Logger.d("","show Image:"+getVisibility()
				+"--"+bitmap+"---"+imageView.getWidth());
	}
	
	/**
	 * Skips clearView and resets the parts itself. A null bitmap hides the image, leaving only the
	 * play icon.
	 */
	public   void setPlayableBitmap(Bitmap bitmap) {
		iconView.setImageDrawable(null);
		iconView.setVisibility(GONE);
		textView.setText(null);
		textView.setVisibility(GONE);
		if (bitmap != null) {
			imageView.setVisibility(VISIBLE);
			imageView.setBitmap(bitmap);
		} else {
			imageView.reset();
			imageView.setVisibility(GONE);
		}
		playIcon.setVisibility(View.VISIBLE);
		playIcon.setImageDrawable(AppUtils.getDrawableByName("yv_mms_play"));
 
	}

	public void setVCard(Bitmap bitmap, String subject) {
		clearView();

		// An empty or null subject falls back to the default string, and a null bitmap to the
		// bundled contact picture.
		if (TextUtils.isEmpty(subject)) {
			subject = getContext().getString(R.string.default_vcard);
		}

		textView.setVisibility(View.VISIBLE);
		textView.setText(subject);

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_vcard_people);
		}
		imageView.setVisibility(VISIBLE);
		imageView.setBitmap(bitmap);
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.audio_left_1);

	}

	public void setImageWithText(Bitmap bitmap, String text) {
		clearView();

		if (!TextUtils.isEmpty(text)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
		imageView.setVisibility(VISIBLE);
		// The bitmap is passed on even when null.
		imageView.setBitmap(bitmap);

	}

	public void clearView() {
		// This clears only the frame's own click listener; imageView's listener is separate.
		setOnClickListener(null);
		playIcon.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		textView.setText(null);
		imageView.reset();
		imageView.setVisibility(View.GONE);
		iconView.setImageBitmap(null);
		iconView.setVisibility(View.GONE);
	}

	private static class SlideClickListener implements View.OnClickListener {
		private final SlideMmsView view;

		SlideClickListener(SlideMmsView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.notifyHandler(MSG_PRIMARY_CLICK);
		}
	}

}
