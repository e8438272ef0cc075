/*
 * Shows a multimedia message in one of two states, decided by msgType. Type 130 shows a download
 * panel; bindDownloadState writes a size label and decides between automatic retrieval, a manual
 * download button and a "downloading" label. Every other type shows the media frame: bindMmsState
 * attaches click handlers by mediaType, or shows a contact-card panel for mediaType 8. The message
 * body then goes to the "MmsThumbnailPresenter", which receives this view as its
 * AttachmentContent. setImage, setVideo and setAudio fill mmsImage and refresh the play overlay,
 * and onRecycle frees the kept bitmap.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sms.localmedia.model.MediaInfo2;
import com.velrodex.sms.mms.MmsStateManager;
import com.velrodex.sms.model.MessageBodyBuilder;
import com.velrodex.sms.ui.AttachmentContent;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

import java.util.Map;

public class MsgItem_Mms extends BaseMsgItem implements AttachmentContent {

	private FrameLayout mmsFrame;
	private ImageView mmsImage;
	private LinearLayout rootView, downloadLayout;
	ImageView downloadIcon;
	TextView downloadText;
	private View playButton,vcardFrame;
	private TextView vcardNameText;
	/**
	 * Set in both initView and bindData. updatePlayButton reads mediaType from it, so it must be
	 * non-null before any presenter callback.
	 */
	private MessageItem message;

	/**
	 * Holds the image or the extracted video frame; onRecycle recycles it.
	 */
	private Bitmap mBitmap;
	private String TAG = "MsgItem_Mms";

	public MsgItem_Mms(Context context) {
		super(context);
	}

	public MsgItem_Mms(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_Mms(Context context, MessageItem msgItem) {
		super(context, msgItem);
	}

	@Override
	public void initView(MessageItem msg) {
		
		super.initView(msg);
		message = msg;
		rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.msgitem_mms, null);
		downloadLayout = (LinearLayout) rootView
				.findViewById(R.id.msgitem_mms_lldownload);
		mmsFrame = (FrameLayout) rootView.findViewById(R.id.msgitem_mms_flmms);

		downloadIcon = (ImageView) rootView
				.findViewById(R.id.msgitem_mms_imgdownload);

		downloadText = (TextView) rootView
				.findViewById(R.id.msgitem_mms_txtdownload);

		mmsImage = (ImageView) rootView.findViewById(R.id.msgitem_mms_imgmms);
		playButton = (View) rootView.findViewById(R.id.msgitem_mms_flplay);

		vcardFrame = (View) rootView.findViewById(R.id.msgitem_mms_flvcard);
		vcardNameText  = (TextView) rootView.findViewById(R.id.msgitem_mms_txtvcardname);
		

		downloadLayout.setClickable(true);
		mmsFrame.setClickable(true);

		addBodyView(rootView);
	}

	@Override
	public void bindData(MessageItem msg) {
		super.bindData(msg);
		message = msg;

		// Only mediaType 2 gets a 2 dp frame padding here; at density 2.0 that is 4 px.
		if(message!=null&&message.mediaType == 2){
			int p = (int) (2 * AppUtils.getDensity());
			mmsFrame.setPadding(p, p, p, p);
		}
		switch (msg.msgType) {
		// notification of a message that is not downloaded yet
		case 130:

			downloadLayout.setVisibility(View.VISIBLE);
			mmsFrame.setVisibility(View.GONE);
			vcardFrame.setVisibility(View.GONE);
			bindDownloadState(msg);
			break;

		default:
			downloadLayout.setVisibility(View.GONE);
			mmsFrame.setVisibility(View.VISIBLE);
			vcardFrame.setVisibility(View.GONE);
			bindMmsState(msg);
			// The body from getBody(true) is handed to the presenter, which calls back into the
			// AttachmentContent methods below.
			PresenterFactory.create("MmsThumbnailPresenter", mContext, this,
					msg.getBody(true)).present();

			break;
		}

	}

	private void bindDownloadState(MessageItem msg) {
		// For example, a size of 2048 bytes puts "2" between the size label and the kilobyte unit;
		// any partial kilobyte rounds up.
		String size = mContext.getString(R.string.message_size_label)
				+ String.valueOf(((msg.size + 1023) / 1024))
				+ mContext.getString(R.string.kilobyte);
		bodyText.setText(size);
		// The listener is cleared first, so the panel reacts to taps only in the branch below that
		// sets one.
		downloadLayout.setOnClickListener(null);
		// States 128 and 130 download automatically only when auto-retrieval is on and roaming is
		// either allowed or not happening; both preferences default to false. With auto-retrieval
		// on, roaming not allowed and isRoaming() true, the case falls through to the manual
		// button.
		switch (MmsStateManager.getInstance().getState(msg.mmsId)) {
		case 128:
		case 130:

			SharedPreferences preferences = AppUtils.getPreferences(mContext);
			boolean autoDownload = preferences.getBoolean(
					"pref_key_mms_auto_retrieval", false);

			boolean allowRoamingRetrieval = preferences.getBoolean(
					"pref_key_mms_retrieval_during_roaming", false);

			if (autoDownload
					&& (allowRoamingRetrieval || !isRoaming())) {

				downloadIcon.setImageResource(R.drawable.ic_download);
				downloadText.setText(R.string.downloading);
				AppUtils.retrieveMms(msg, mContext);
				break;
			}
			// no automatic retrieval: fall through and offer a manual download

		default:
			downloadIcon.setImageResource(R.drawable.ic_not_download);
			downloadText.setText(R.string.download);
			downloadLayout.setOnClickListener(new MmsDownloadClickListener(this,msg));

			break;
		case 129:
			downloadIcon.setImageResource(R.drawable.ic_download);
			downloadText.setText(R.string.downloading);

			break;

		}

	}

	private void bindMmsState(MessageItem msg) {

		// Background, image and play overlay are cleared so that a recycled view shows nothing of
		// the previous message until the presenter fills it again.
		mmsFrame.setBackgroundDrawable(null);
		mmsImage.setImageDrawable(null);
		playButton.setVisibility(View.GONE);

		// Types 1 to 3 get the open click, type 4 gets the play click, type 8 swaps to the
		// contact-card panel, and any other type gets no click.
		switch (msg.mediaType) {
		case 1:
		case 2:
		case 3:
			mmsFrame.setOnClickListener(new MmsClickListener(this,msg));

			mmsFrame.setOnLongClickListener(new MmsLongClickListener(this));
			break;
		
		case 8:
			
			mmsFrame.setVisibility(View.GONE);
			vcardFrame.setVisibility(View.VISIBLE);
			bindVcardState(msg);
			break;
		case 4:
			
			mmsFrame.setOnClickListener(new MmsPlayClickListener(this,msg));
			mmsFrame.setOnLongClickListener(new MmsPlayLongClickListener(this));
			break;
		default:
			mmsFrame.setOnClickListener(null);
			break;
		}
		// This long-click listener is the one left in effect for every mediaType, because it
		// replaces any listener set in the switch above.
		mmsFrame.setLongClickable(true);
		mmsFrame.setOnLongClickListener(new MmsFrameLongClickListener(this));
		updatePlayButton();
	}
	
	private void bindVcardState(MessageItem msg) {
		vcardFrame.setOnClickListener(new VcardClickListener(this,msg));
		vcardFrame.setOnLongClickListener(new VcardLongClickListener(this));
		// getBody(true) is only checked for null, and the items are read from getBody(false).
		// Every item with media info overwrites the name, so the last such item's name is the one
		// shown.
		if(msg!=null&&msg.getBody(true)!=null){
			MessageBodyBuilder builder = msg.getBody(false);
			if(builder!=null)
			{
				for (int i = 0; i < builder.size(); i++) {
					if(builder.getItem(i).getMediaInfo()!=null)
					vcardNameText.setText(builder.getItem(i).getMediaInfo().getName());
				}
			}
		}
	}

	/**
	 * The play overlay is shown for mediaType 3 and 4 and hidden for all other types.
	 */
	private void updatePlayButton() {
		
		switch(message.mediaType){
		case 1:
		case 2:
			playButton.setVisibility(View.GONE);
			break;
		case 3:

		case 4:
		
			playButton.setVisibility(View.VISIBLE);
			break;
		default:
			playButton.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void reset() {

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

	@Override
	public void setImage(String contentType, Bitmap bitmap) {

		mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
		mBitmap = bitmap;
		mmsImage.setImageBitmap(bitmap);

	}

	@Override
	public void setImageRegionFit(String contentType) {

	}

	@Override
	public void setImageVisibility(boolean visible) {

	}

	@Override
	public void setVideo(String contentType, Uri uri) {

		mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
		// Any exception while opening the URI or reading the frame hides the frame and logs the
		// error. The retriever is released on both paths, and the overlay is refreshed afterwards.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(mContext, uri);
			mBitmap = AppUtils.getVideoFrame(retriever);

			mmsImage.setImageBitmap(mBitmap);
			mmsFrame.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			mmsFrame.setVisibility(View.GONE);
			Logger.e(TAG, "Unexpected IOException.", ex);

		} finally {
			retriever.release();
		}

		updatePlayButton();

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

		mmsFrame.setBackgroundResource(R.color.transparent);
		mmsFrame.setBackgroundDrawable(null);
		mmsImage.setBackgroundDrawable(null);
		// Frame padding is 2 dp, widened to 10 dp (p*5) on the right for incoming messages and on
		// the left for outgoing ones. At density 2.0 that gives 4 px and 20 px.
		int p = (int) (2 * AppUtils.getDensity());
		
		if(incoming)
		{
			mmsFrame.setPadding(p, p, p*5, p);
			mmsImage.setImageResource(R.drawable.audio_left_normal);
		}else
		{
			mmsFrame.setPadding(p*5, p, p, p);
			mmsImage.setImageResource(R.drawable.audio_right_normal);
		}
		updatePlayButton();
	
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
	public void onRecycle() {

		super.onRecycle();
		// Recycles the bitmap only if it is still live, then drops the reference so that a later
		// onRecycle does nothing.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

	}

	@Override
	public void setVisibility(boolean visible) {

	}

}
