/*
 * Shows an audio item as a round album-art image with a play/stop icon centred over it, and spins
 * the art while that item plays. bindMedia loads the art through Glide and matches the spin to
 * AudioPlayerManager's playing state, keyed by the view's tag. The other public methods switch the
 * icon between play, stop and download and start or stop the rotation. The rotation object is
 * created lazily and then reused for every later start.
 */
package com.velrodex.sms.localmedia.views;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.emoji6.DensityUtil;

public class MyMediaPlayerView extends RelativeLayout {
	
	private  RotateAnimation spinAnimation;
	
	CircleImageView albumArtView;
	private ImageView playIconView;

    /**
     * Base content URI; a non-negative mediaId is appended to it to address that album's art.
     */
    Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * A negative mediaId switches loadAlbumArt to a per-track URI built from mediaIndex.
	 */
	public long mediaId;
	public int mediaIndex;
	private Context context;
	private int playIndex;

	private int imageSizeDp = 70;
	private int playIconSizeDp = 25;


    public MyMediaPlayerView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

	private void initViews() {
		albumArtView = new CircleImageView(context);
		playIconView = new ImageView(context);
		albumArtView.setImageResource(R.drawable.ic_audio_bg);
		playIconView.setImageResource(R.drawable.ic_audio_play);
		int imageSize = DensityUtil.dpToPx(context,imageSizeDp);
		int playIconSize = DensityUtil.dpToPx(context,playIconSizeDp);
		LayoutParams paramsImg = new LayoutParams(imageSize,imageSize);
		LayoutParams paramsPlay = new LayoutParams(playIconSize,playIconSize);
		// Both children are centred, so the smaller play icon sits on top of the middle of the
		// art.
		paramsImg.addRule(CENTER_IN_PARENT);
		paramsPlay.addRule(CENTER_IN_PARENT);
		addView(albumArtView, paramsImg);
		addView(playIconView, paramsPlay);
	}

	/**
	 * Resizes the two children in place; the sizes are dp and are converted the same way as in
	 * initViews.
	 */
	public void setImageViewWH(int imageSizeDp,int playIconSizeDp){
		int imageSize = DensityUtil.dpToPx(context,imageSizeDp);
		int playIconSize = DensityUtil.dpToPx(context,playIconSizeDp);
		LayoutParams paramsImg = (LayoutParams) albumArtView.getLayoutParams();
		LayoutParams paramsPlay = (LayoutParams) playIconView.getLayoutParams();
		paramsImg.width = imageSize;
		paramsImg.height = imageSize;
		albumArtView.setLayoutParams(paramsImg);
		paramsPlay.width = playIconSize;
		paramsPlay.height = playIconSize;
		playIconView.setLayoutParams(paramsPlay);
	}

    public void bindMedia(long mediaId, int mediaIndex) {
        this.mediaId = mediaId;
        this.mediaIndex = mediaIndex;

        loadAlbumArt();

		// The playing check uses the view's tag, not mediaId; the tag must print as a whole
		// number, or Long.parseLong throws NumberFormatException.
		long id = Long.parseLong(""+this.getTag());
		if (AudioPlayerManager.getInstance().isPlaying(id)) {
			initSpinAnimation();
			// Starts the spin only if none is attached, so rebinding a playing item does not
			// restart the rotation from 0 degrees.
			if (albumArtView.getAnimation() == null) {
				albumArtView.startAnimation(spinAnimation);
			}
		}else{
			albumArtView.clearAnimation();
		}
    }

    private void loadAlbumArt() {
		Uri albumArt;
		if (this.mediaId < 0) {
			albumArt = Uri.parse("content://media/external/audio/media/"
					+ this.mediaIndex + "/albumart");
		}else{
			albumArt = ContentUris.withAppendedId(albumArtUri, this.mediaId);
		}

		// Art is decoded at 120 x 120 px, the default art is shown while loading, and dontAnimate
		// stops a fade when the image swaps in.
		Glide.with(context).load(albumArt)
				.listener(new AlbumArtListener(this))
				.override(120, 120)
				.placeholder(R.drawable.ic_audio_bg)
				.dontAnimate()
				.into(albumArtView);


    }
	/**
	 * 设置播放图标，声音播放时，图片旋转。
	 * 
	 * @param isPlay true为播放，false位停止
	 */
	public void setPlaysate(boolean isPlay) {
		if (isPlay) {
			playIconView.setImageResource(R.drawable.ic_audio_stop);
			// setAnimation only attaches the rotation; with start time -1 it begins on the next
			// drawn frame instead of being started at once.
			if (albumArtView.getAnimation() == null) {
				initSpinAnimation();
				albumArtView.setAnimation(spinAnimation);
			}
		} else {
			playIconView.setImageResource(R.drawable.ic_audio_play);
			albumArtView.clearAnimation();
		}
	}




	/**
	 * One full turn every 2 seconds around the view's centre, repeating without end at constant
	 * speed.
	 */
	private void initSpinAnimation() {
		if (spinAnimation == null) {
			spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			spinAnimation.setDuration(2000);
			LinearInterpolator lin = new LinearInterpolator();
			spinAnimation.setInterpolator(lin);
			spinAnimation.setRepeatCount(-1);//-1无限转动
			spinAnimation.setRepeatMode(Animation.RESTART);
			spinAnimation.setStartTime(-1);//立即开始
			spinAnimation.setFillAfter(false);
		}
}

	/**
	 * Same rotation but without an explicit start time; it shares the spinAnimation field, so
	 * whichever of the two builders runs first decides the settings.
	 */
	private void initSpinAnimationLite() {
		if (spinAnimation == null) {
			spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			LinearInterpolator lin = new LinearInterpolator();
			spinAnimation.setInterpolator(lin);
			spinAnimation.setRepeatCount(-1);
			spinAnimation.setDuration(2000);
			spinAnimation.setFillAfter(false);

		}
	}

	/**
	 * 设置播放图标
	 */
	public void setPlayingIcon(long mediaId) {
		// While this item is playing the view also registers itself with the manager as the
		// current playing view.
		if(AudioPlayerManager.getInstance().isPlaying(mediaId)){

			playIconView.setImageResource(R.drawable.ic_audio_stop);
			AudioPlayerManager.getInstance().setPlayingView(this);
		}else{
			playIconView.setImageResource(R.drawable.ic_audio_play);
		}
	}
	
	public void setDowloadIcon(long mediaId){
		// The download icon replaces the play icon only when the item is not playing.
		if (!AudioPlayerManager.getInstance().isPlaying(mediaId)) {
			playIconView.setImageResource(R.drawable.ic_media_download);
		}
	}
	
	public void startSpin(){
		playIconView.setImageResource(R.drawable.ic_audio_stop);
		initSpinAnimation();
		// startAnimation restarts the rotation from the beginning on every call.
		albumArtView.startAnimation(spinAnimation);
	}
	
	public void stopSpin(){
		playIconView.setImageResource(R.drawable.ic_audio_play);
		 playIndex = -1;
		 albumArtView.clearAnimation();
	}

}
