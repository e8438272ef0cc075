/*
 * Shows an image message in one of two states, decided by whether it is downloaded. A downloaded
 * image is drawn by the "HcMmsThumbnailPresenter", which receives this view as its
 * AttachmentContent. setImage is the only attachment callback here that does anything: it shows
 * the bitmap and keeps it. An undownloaded image shows its size, an optional thumbnail, a download
 * click and a progress bar fed by setProgress. onRecycle frees the kept bitmap and resets the bar.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.im.service.DownloadService;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sms.localmedia.model.MediaInfo2;
import com.velrodex.sms.ui.AttachmentContent;
import com.velrodex.sms.ui2.MessageItem;

import java.util.Map;

public class MsgItem_Image extends BaseMsgItem implements AttachmentContent {

	private FrameLayout imageContainer;
	private LinearLayout downloadLayout;
	private ImageView imageView;
	private ImageView thumbView;
	private TextView infoText;
	private TextView titleText;
	ProgressBar progressBar;
	MessageItem message;
	/**
	 * Each constructor creates this listener once, and it is reused on every bind of the
	 * undownloaded state.
	 */
	View.OnClickListener downloadClickListener;
	/**
	 * The bitmap last passed to setImage; onRecycle recycles it and clears it.
	 */
	private Bitmap mBitmap;

	public MsgItem_Image(Context context, AttributeSet attrs) {
		super(context, attrs);
		downloadClickListener = new ImageDownloadClickListener(this);
	}

	public MsgItem_Image(Context context) {
		super(context);
		downloadClickListener = new ImageDownloadClickListener(this);
	}

	public MsgItem_Image(Context context, MessageItem messageItem) {
		super(context, messageItem);
		downloadClickListener = new ImageDownloadClickListener(this);
	}

	@Override
	public void initView(MessageItem msg) {
		super.initView(msg);
		LinearLayout contentLayout = (LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.msgitem_image, null);
		imageContainer = (FrameLayout) contentLayout
				.findViewById(R.id.msgitem_image_flImage);
		downloadLayout = (LinearLayout) contentLayout
				.findViewById(R.id.msgitem_image_lldownload);
		imageView = (ImageView) contentLayout
				.findViewById(R.id.msgitem_image_imgimage);

		thumbView = (ImageView) contentLayout
				.findViewById(R.id.msgitem_image_imgThumb);

		progressBar = (ProgressBar) contentLayout
				.findViewById(R.id.msgitem_image_pbprogress);

		infoText = (TextView) contentLayout
				.findViewById(R.id.msgitem_image_txtInfo);

		titleText = (TextView) contentLayout
				.findViewById(R.id.msgitem_image_txtTitle);

		addBodyView(contentLayout);
	}

	@Override
	public void bindData(MessageItem msg) {
		super.bindData(msg);
		// Kept in a package-visible field so that it always refers to the message currently bound
		// to this view.
		message = msg;
		if (msg.isDownloaded()) {
			downloadLayout.setVisibility(View.GONE);
			imageContainer.setVisibility(View.VISIBLE);

			PresenterFactory.create("HcMmsThumbnailPresenter", mContext, this,
					msg.presenterData).present();
			imageView.setLongClickable(true);
			imageView.setOnClickListener(new ImageClickListener(this, msg));
			imageView.setOnLongClickListener(new ImageLongClickListener(this));
			progressBar.setVisibility(View.GONE);

		} else {
			downloadLayout.setVisibility(View.VISIBLE);
			downloadLayout.setClickable(true);
			imageContainer.setVisibility(View.GONE);
			// Rounds the byte count up to whole kilobytes with integer division: 1 gives 1KB, 1024
			// gives 1KB, 1025 gives 2KB, and 0 gives 0KB.
			String size = String.valueOf(((msg.size + 1023) / 1024)) + "KB";

			infoText.setText(size);
			if (msg.hasThumbnail()) {
				thumbView.setImageBitmap(msg.getThumbnail());
			} else {
				// Cleared so that a recycled view does not keep the previous message's thumbnail.
				thumbView.setImageBitmap(null);
			}

			downloadLayout.setOnClickListener(downloadClickListener);
			if (DownloadService.isDownloading(msg.downloadUrl)) {
				// The bar starts at 0 so a recycled view shows no stale progress. Then
				// progressMap, an inherited map keyed by message id, restores the last value
				// recorded for this message, if there is one.
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				if (progressMap.containsKey(msg.messageId)) {
					progressBar.setProgress(progressMap.get(msg.messageId));
				}
			} else {
				progressBar.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void reset() {

	}

	@Override
	public void setVisibility(boolean visible) {

	}

	@Override
	public void setText(String contentType, String text) {

	}

	@Override
	public void setTextSize(int size) {

	}

	@Override
	public void setTextVisibility(boolean visible) {

	}

	/**
	 * Keeps the bitmap as well as showing it, so that onRecycle can free it later.
	 */
	@Override
	public void setImage(String contentType, Bitmap bitmap) {
		mBitmap = bitmap;
		imageView.setImageBitmap(bitmap);

	}

	@Override
	public void setImageRegionFit(String contentType) {

	}

	@Override
	public void setImageVisibility(boolean visible) {

	}

	@Override
	public void setVideo(String contentType, Uri uri) {

	}

	@Override
	public void setVideoVisibility(boolean visible) {

	}

	@Override
	public void stopVideo() {

	}

	@Override
	public void pauseAudio() {

	}

	@Override
	public void resumeAudio() {

	}

	@Override
	public void setAudioProgress(int seekBarProgress) {

	}

	@Override
	public void setAudio(Uri audio, String name, Map<String, ?> extras,
			MediaInfo2 mediaInfo) {

	}

	@Override
	public void startAudio() {

	}

	@Override
	public void stopAudio() {

	}

	@Override
	public void releaseAudio() {

	}

	@Override
	public void setProgress(int value) {
		super.setProgress(value);
		// Reaching 100 hides the bar instead of filling it; every other value is shown. The base
		// class sees the value first.
		if (value == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setProgress(value);
		}
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		// Recycles only a bitmap that is still live, then drops the reference so that a second
		// onRecycle does nothing. The bar is reset to 0 in every case.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		progressBar.setProgress(0);
	}

}
