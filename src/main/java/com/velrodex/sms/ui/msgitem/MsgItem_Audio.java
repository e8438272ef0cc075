/*
 * Builds the chat row for a voice message: a speaker icon with an optional caption beside it.
 * bindData must run after initView, because it fills the views that initView creates. A message
 * that is not yet downloaded gets a download click on the icon. A downloaded message gets a
 * playback toggle on the clickable body. togglePlayback sends ".spx" URLs to SpxPlayer and all
 * other URLs to VoicePlayer, and stops the other player first. startAnimation and stopAnimation
 * swap the icon between the animated and the static drawable chosen for the message direction.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.im.record.SpxPlayer;
import com.velrodex.im.record.VoicePlayer;
import com.velrodex.im.service.DownloadService;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

public class MsgItem_Audio extends BaseMsgItem {
	private ImageView audioIcon;
	private TextView audioText;
	private Drawable playingDrawable;
	private Drawable normalDrawable;
	private Long audioId;
	private String audioUri;
	/**
	 * The AnimationDrawable started last by startAnimation, kept so that stopAnimation can stop
	 * it; it is not cleared after stopping.
	 */
	AnimationDrawable animation = null;
	/**
	 * Supplied through setHandler and handed to whichever player is playing this message; it stays
	 * null until setHandler is called.
	 */
	private Handler mHandler;

	public MsgItem_Audio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_Audio(Context context) {
		super(context);
	}

	public MsgItem_Audio(Context context, MessageItem messageItem) {
		super(context, messageItem);
	}

	@Override
	public void initView(MessageItem msg) {
		super.initView(msg);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout audioLayout = new LinearLayout(mContext);
		audioLayout.setLayoutParams(params);
		audioLayout.setGravity(Gravity.CENTER_VERTICAL);
		audioLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Two density-independent pixels, converted to pixels: at density 2.0, p is 4 px on every
		// side.
		int p = (int) (2 * AppUtils.getDensity());
		audioLayout.setPadding(p, p, p, p);

		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setLayoutParams(params);

		audioIcon = new ImageView(mContext);
		audioIcon.setAdjustViewBounds(true);
		audioIcon.setScaleType(ScaleType.CENTER);

		audioText = new TextView(mContext);
		audioText.setPadding((int) (8 * AppUtils.getDensity()), 0, 0, 0);
		audioText.setTextSize((float) 16.0);
		audioText.setGravity(Gravity.CENTER_VERTICAL);

		audioLayout.addView(audioIcon);

		audioLayout.addView(audioText);

		addBodyView(audioLayout);
	}

	@Override
	public void bindData(MessageItem msg) {
		super.bindData(msg);
		if (incoming) {
			audioText.setTextColor(incomingTextColor);
		} else {
			audioText.setTextColor(outgoingTextColor);
		}

		// Stops any animation left from a previous bind of this view. At this point normalDrawable
		// still holds the previous message's drawable, or null on the first bind, so setNormalIcon
		// below puts the correct icon back.
		stopAnimation();
		audioUri = msg.downloadUrl;
		audioId = msg.messageId;
		audioIcon.setClickable(true);
		// The caption shows only when it is non-null and non-empty; otherwise the text view is
		// GONE and the icon stands alone.
		if (msg.caption != null && !msg.caption.equals("")) {
			audioText.setText(msg.caption);
			audioText.setVisibility(View.VISIBLE);
		} else {
			audioText.setVisibility(View.GONE);
		}

		setNormalIcon();

		// These fields must be set before setPlayingAudio below, because startAnimation and
		// stopAnimation draw with them.
		if (incoming) {
			playingDrawable = mContext.getResources()
					.getDrawable(R.anim.audiobutton_left);
			normalDrawable = mContext.getResources().getDrawable(
					R.drawable.audio_left_normal);
		} else {

			playingDrawable = mContext.getResources()
					.getDrawable(R.anim.audiobutton_right);
			normalDrawable = mContext.getResources().getDrawable(
					R.drawable.audio_right_normal);

		}

		// A downloaded clip gets a playback click, and its animation resumes if a player is
		// already playing it. Otherwise the icon shows the downloading image while a download
		// runs, or after an automatic retrieval is started here. The icon gets the download click
		// in both of those cases.
		if (msg.isDownloaded()) {
			bindPlayListener(msg.downloadUrl, msg.messageId);
			setPlayingAudio(msg);

		} else {
			if (DownloadService.isDownloading(msg.downloadUrl)) {
				setDownloadingIcon();
			} else {
				if (isMmsAutoRetrieval()) {
					startDownload(msg.downloadUrl);
					setDownloadingIcon();
				}
			}
			setUnDownloadListener(msg.downloadUrl);
		}

	}

	private void setNormalIcon() {
		if (incoming) {
			audioIcon.setImageResource(R.drawable.audio_left_normal);
		} else {
			audioIcon.setImageResource(R.drawable.audio_right_normal);
		}
	}

	final void setDownloadingIcon() {
		if (incoming) {
			audioIcon.setImageResource(R.drawable.audio_left_3);
		} else {
			audioIcon.setImageResource(R.drawable.audio_right_3);
		}
	}

	private void setPlayingAudio(MessageItem msg) {
		// The two players are checked independently; whichever one is playing this message id gets
		// the handler again, so its callbacks reach the current view.
		if (VoicePlayer.getInstance().isPlaying(msg.messageId)) {
			startAnimation();
			VoicePlayer.getInstance().setHandler(mHandler);
		}
		if (SpxPlayer.getInstance().isPlaying(msg.messageId)) {
			startAnimation();
			SpxPlayer.getInstance().setHandler(mHandler);
		}

	}

	private void setUnDownloadListener(final String downloadUrl) {
		audioIcon.setClickable(true);
		audioIcon.setOnClickListener(new AudioDownloadClickListener(this, downloadUrl));

	}

	/**
	 * Shows the same icon as setDownloadingIcon, then asks DownloadService to fetch the URL, which
	 * is passed in the "download_url" extra.
	 */
	final void startDownload(String downloadUrl) {
		if (incoming) {
			audioIcon.setImageResource(R.drawable.audio_left_3);
		} else {
			audioIcon.setImageResource(R.drawable.audio_right_3);
		}
		Intent imService = new Intent(mContext, DownloadService.class);
		imService.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
		imService
				.putExtra("download_url", downloadUrl);
		
		mContext.startService(imService);
	}

	private void bindPlayListener(final String downloadUrl, final Long id) {
		// The icon is made non-clickable so that taps reach the clickable body, which carries the
		// play listener.
		audioIcon.setClickable(false);
		msgItem_ClickableBody.setClickable(true);
		msgItem_ClickableBody.setOnClickListener(new AudioPlayClickListener(this, downloadUrl, id));
	}

	final void togglePlayback(final String downloadUrl, Long id) {
		VoicePlayer messagePlayer = VoicePlayer.getInstance();
		SpxPlayer spxPlayer = SpxPlayer.getInstance();
		// Speex clips go to the Speex player, everything else to the voice player
		if (downloadUrl.endsWith(".spx")) {
			// Stopping the voice player first keeps only one player running. For example, "a.spx"
			// takes this branch, while "a.amr" takes the else branch, which stops the Speex player
			// instead.
			messagePlayer.stop();
			if (spxPlayer == null) {
				spxPlayer = SpxPlayer.getInstance();
			}
			spxPlayer.setHandler(mHandler);
			// Tapping the clip that is playing stops it; tapping any other clip starts the
			// animation and plays that one.
			if (spxPlayer.isPlaying(id)) {
				stopAnimation();
				spxPlayer.stop();
			} else {
				startAnimation();
				spxPlayer.play(downloadUrl, id);
			}
		} else {
			spxPlayer.stop();
			if (messagePlayer == null)
				messagePlayer = VoicePlayer.getInstance();
			messagePlayer.setHandler(mHandler);
			if (messagePlayer.isPlaying(id)) {
				stopAnimation();
				messagePlayer.stop();
			} else {
				startAnimation();
				messagePlayer.play(downloadUrl, id);
			}
		}

	}

	/**
	 * The drawable is read back and cast to AnimationDrawable, so playingDrawable must be an
	 * animation list. If bindData has not run yet it is null, and nothing starts.
	 */
	public void startAnimation() {
		audioIcon.setImageDrawable(playingDrawable);
		Drawable d = audioIcon.getDrawable();

		if (d != null) {
			animation = (AnimationDrawable) d;
			animation.start();
		}

	}

	public void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
		// The static icon is restored even when no animation was started.
		audioIcon.setImageDrawable(normalDrawable);
	}

	public String getAudioUri() {
		return audioUri;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;

	}

}
