/*
 * Renders an audio message either as a rotating circular cover with a play/stop icon (player mode)
 * or as a chat bubble whose width grows with clip length (record mode). The mode comes from the
 * XML attribute and is replaced by bindAudio. bindAudio reads the duration with a MediaPlayer,
 * sizes the bubble, shows the left or right bubble, then calls bindMedia, which loads cover art
 * and syncs the rotation. Playback state is asked of AudioPlayerManager by id. While a bubble clip
 * plays, a Timer ticks every 500 ms and posts frame numbers to a Handler that swaps the tinted
 * wave icon on the UI thread.
 */
package com.velrodex.sms.audiomsg;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.emoji6.DensityUtil;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.R;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.ColorStyles;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioMessageView extends RelativeLayout{
	
	/**
	 * Circle cover with play/stop icon; also the value used when the XML attribute is absent.
	 */
	public static final int MODE_PLAYER =0;

	/**
	 * Duration bubble without a cover; most playback-icon methods skip their icon work in this
	 * mode.
	 */
	public static final int MODE_RECORD =1;

	/** 最长时间 **/
	private static final int MAX_AUDIO_SECONDS = 60;

	/** 最长宽度 **/
	private static final int MAX_BUBBLE_DP = 216;
	
	private static final int DEFAULT_PADDING = 4;

	private RelativeLayout circleLayout;

	private AvatarImageView circleBg;

	private ImageView playIcon;

	/**
	 * Bubble shown for SIDE_LEFT by showRecordLayout.
	 */
	private RelativeLayout recordLayout;

	private ImageView recordIcon;

	private TextView recordTime;

	/**
	 * Bubble shown for SIDE_RIGHT by showSendLayout.
	 */
	private RelativeLayout sendLayout;

	private ImageView sendIcon;

	private TextView sendTime;

	/**
	 * Created lazily by ensureRotateAnimation or buildRotateAnimation and reused for every later
	 * start.
	 */
	private RotateAnimation rotateAnimation;

	/**
	 * MODE_PLAYER or MODE_RECORD; set from XML in the constructor, then overwritten by each
	 * bindAudio call.
	 */
	private int mode;
	
	private Context context;
	
	private View rootView;
	
	private int side;
	
	/**
	 * A negative value makes loadAlbumArt build the art URI from mediaIndex instead.
	 */
	public long mediaId;
	public int mediaIndex;
	
	  public static final int SIDE_LEFT = 0;
	  public static final int SIDE_RIGHT = 1;
	
	  /**
	   * Id the status timer polls; resetPlayback sets it to -1.
	   */
	  private long audioId;
	  
	  private Timer statusTimer;
	  private AudioStatusHandler statusHandler;
	  private TimerTask statusTimerTask;
	  /**
	   * Starts at -1 so the first playing tick yields frame 0; it is not reset between timers, so
	   * a new timer continues the cycle.
	   */
	  private int animationState=-1;
	  
	private Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Tint from the last bindAudioBubble call, reused by setStatusIcons so animation frames match
	 * the bubble icon.
	 */
	private int tintColor;
	
	/**
	 * readAttributes uses the parameter, but the field must be set before initViews because the
	 * inflater reads it.
	 */
	public AudioMessageView(Context context, AttributeSet attrSet) {
		super(context,attrSet);
		
		readAttributes(context, attrSet);
		
		this.context=context;
		
		initViews();
	}
	
	 /**
	  * Prepares synchronously and rounds milliseconds to whole seconds. Exceptions from
	  * setDataSource or prepare are printed, not rethrown; the player is stopped and released
	  * before returning.
	  */
	 private int loadDurationSeconds(Uri uri)
	  {
	    MediaPlayer mp = new MediaPlayer();
	    try
	    {
	      mp.setDataSource(MmsApp.getAppContext(), uri);
	      mp.prepare();
	    }
	    catch (IllegalArgumentException e)
	    {
	      e.printStackTrace();
	    }
	    catch (SecurityException e)
	    {
	      e.printStackTrace();
	    }
	    catch (IllegalStateException e)
	    {
	      e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }

	    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	    {

	      @Override
	      public void onPrepared(MediaPlayer mp)
	      {
	        mp.getDuration();
	      }
	    });

	    // Rounds to the nearest second: 1499 ms gives 1.499, so 1; 1500 ms gives 2.
	    int duration = (int) Math.round((double) mp.getDuration() / 1000);
	    mp.stop();
	    mp.release();

	    return duration;
	  }
	  


	
	 private void readAttributes(Context context, AttributeSet attrSet)
	  {
	    // With no attributes, mode keeps its default 0, which is MODE_PLAYER.
	    if (attrSet == null)
	    {
	      return;
	    }

	    TypedArray attributes = context.obtainStyledAttributes(attrSet, R.styleable.HCMediaPlayer);
	    mode = attributes.getInt(R.styleable.HCMediaPlayer_hcmediamode, MODE_PLAYER);
	    // The TypedArray must be recycled once the value is read.
	    attributes.recycle();
	  }
	  
  /**
   * One full turn about the centre every 2000 ms at constant speed, repeating forever; built only
   * once.
   */
  private void ensureRotateAnimation()
  {
    if (rotateAnimation == null)
    {
      rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
          0.5f);
      rotateAnimation.setDuration(2000);
      LinearInterpolator decelInter = new LinearInterpolator();
      rotateAnimation.setInterpolator(decelInter);
      rotateAnimation.setRepeatCount(Animation.INFINITE);
      rotateAnimation.setRepeatMode(Animation.RESTART);
       rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
       rotateAnimation.setFillAfter(false);
    }

  }

	  /**
	   * Same rotation without the explicit start time and restart mode; whichever builder runs
	   * first decides the settings, as both check for null.
	   */
	  private void buildRotateAnimation()
	  {
	    if (rotateAnimation == null)
	    {
	      rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
	          0.5f);
	      LinearInterpolator decelInter = new LinearInterpolator();
	      rotateAnimation.setInterpolator(decelInter);
	      rotateAnimation.setRepeatCount(Animation.INFINITE);
	      rotateAnimation.setDuration(2000);
	      rotateAnimation.setFillAfter(false);
	    }
	  }
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with no parent ignores the layout's root params; setMediaAudioLyWidth later
		// gives it RelativeLayout params.
		rootView = inflater.inflate(R.layout.mymediaplayer_ly, null, false);
		circleLayout = (RelativeLayout) rootView.findViewById(R.id.mymedia_circle_ly) ; // 圆形专辑封面
		circleBg = (AvatarImageView) rootView.findViewById(R.id.mymedia_circle_bg);
		playIcon = (ImageView) rootView.findViewById(R.id.mymedia_play_iv); //播放暂停按钮

		recordLayout = (RelativeLayout) rootView.findViewById(R.id.mymedia_audio_rec_ly);//左侧
		recordIcon = (ImageView) rootView.findViewById(R.id.mymedia_audio_rec_iv);
		recordTime = (TextView) rootView.findViewById(R.id.mymedia_audio_rec_time);

		sendLayout = (RelativeLayout) rootView.findViewById(R.id.mymedia_audio_send_ly); //右侧
		sendIcon = (ImageView) rootView.findViewById(R.id.mymedia_audio_send_iv);
		sendTime = (TextView) rootView.findViewById(R.id.mymedia_audio_send_time);

		addView(rootView);
	}

	private void loadAlbumArt()
	  {
	    Uri uri = null;
	    if (mediaId < 0)
	    {
	      uri = Uri.parse("content://media/external/audio/media/" + mediaIndex + "/albumart");
	    }
	    else
	    {
	      uri = ContentUris.withAppendedId(albumArtUri, mediaId);
	    }
	    BaseRequestOptions<RequestOptions> options = new RequestOptions();
	    // Decodes at 120×120 px and shows ic_audio_bg until the image arrives.
	    options.override(120, 120).placeholder(R.drawable.ic_audio_bg);

	    Glide.with(context).load(uri).listener(new RequestListener<Drawable>()
	    {

	      @Override
	      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
	          boolean isFirstResource)
	      {
	        if (!isFirstResource)
	        {
	          circleBg.setImageDrawable(resource);
	        }
	        // Returning false lets Glide still set the image on the target itself.
	        return false;
	      }

	      @Override
	      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
	          boolean isFirstResource)
	      {
	        return false;
	      }
	    }).apply(options).transition(new DrawableTransitionOptions().crossFade()).into(circleBg);

	  }

     /**
      * Stops any earlier timer, which posts a reset to the old handler, and then binds a new
      * handler to the given icon. The task runs on the timer thread at once and then every 500 ms,
      * posting messages so the icon changes run on the handler's thread. While the clip plays it
      * advances the frame. Otherwise it posts 3 (normal icon), and it stops only after it has once
      * seen playback, so ticks before playback starts keep polling.
      */
     private void startStatusTimer(ImageView view)
  {
    stopStatusTimer();
    statusTimer = new Timer();
    if (statusHandler != null)
    {
      Message msgSub = new Message();
      msgSub.what = 3;
      statusHandler.sendMessage(msgSub);
    }

    statusHandler = new AudioStatusHandler(view);
    statusTimerTask = new TimerTask()
    {
      public boolean started = false;

      @Override
      public void run()
      {
        if (AudioPlayerManager.getInstance().isPlaying(audioId))
        {

          started = true;
          // Cycles -1→0→1→2→0, so frames repeat every 1.5 s.
          animationState = (animationState + 1) % 3;

          Message msgadd = new Message();
          msgadd.what = animationState;
          statusHandler.sendMessage(msgadd);
        }
        else
        {
          Message msgSub = new Message();
          msgSub.what = 3;
          statusHandler.sendMessage(msgSub);

          if (started)
          {
            stopStatusTimer();
          }
        }
      }
    };
    statusTimer.schedule(statusTimerTask, 0, 500);

  }

    /**
     * Maps messages 0 and 1 to the two wave frames and 2, 3 or any other value to the normal icon.
     * The side comes from the icon's tag: "0" means left; a missing tag leaves isLeft false
     * (right-hand drawables), and a non-numeric tag throws NumberFormatException.
     */
    class AudioStatusHandler extends Handler
  {
    ImageView imageView;
    boolean isLeft;

    public AudioStatusHandler(ImageView imageView)
    {
      super();
      this.imageView = imageView;
      if (imageView.getTag() != null)
      {
        isLeft = Integer.valueOf(imageView.getTag().toString()) == 0;
      }
    }

    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
        case 0:
          setStatusIcons(isLeft, R.drawable.audio_left_1, R.drawable.audio_right_1, imageView);
          break;
        case 1:
          setStatusIcons(isLeft, R.drawable.audio_left_2, R.drawable.audio_right_2, imageView);
          break;
        case 2:
          setStatusIcons(isLeft, R.drawable.audio_left_normal, R.drawable.audio_right_normal, imageView);
          break;
        default:
          setStatusIcons(isLeft, R.drawable.audio_left_normal, R.drawable.audio_right_normal, imageView);
          break;
      }

    }
  }

  /**
   * Loads and tints both drawables but applies only the one for the side, using the tint stored by
   * bindAudioBubble.
   */
  private void setStatusIcons(boolean isLeft, int leftDrawableId, int rightDrawableId, ImageView imageView)
  {
    Drawable leftDrawable = ContextCompat.getDrawable(context, leftDrawableId);
    leftDrawable = ColorStyles.tintDrawable(leftDrawable, tintColor);

    Drawable rightDrawable = ContextCompat.getDrawable(context, rightDrawableId);
    rightDrawable = ColorStyles.tintDrawable(rightDrawable, tintColor);

    Drawable drawable = isLeft ? leftDrawable : rightDrawable;

    imageView.setImageDrawable(drawable);

  }

	/**
	 * In record mode it only stores the ids. In player mode the view's own tag is parsed as a long
	 * id, so it must hold a number; a null tag gives "null" and a NumberFormatException.
	 */
	public void bindMedia(long mediaId,int mediaIndex) {
		this.mediaId = mediaId;
    this.mediaIndex = mediaIndex;
    if (mode == MODE_PLAYER)
    {
      loadAlbumArt();
    }
    else if (mode == MODE_RECORD)
    {

      return;
    }
    long musicId = Long.parseLong(getTag() + "");
    if (AudioPlayerManager.getInstance().isPlaying(musicId))
    {
      ensureRotateAnimation();
      Animation animation = circleBg.getAnimation();
      // Starts the rotation only if none is attached, so rebinding a playing item does not restart
      // it.
      if (animation == null)
      {
        circleBg.startAnimation(rotateAnimation);
      }
    }
    else
    {
      circleBg.clearAnimation();
    }
	}

  /**
   * Also stores the tint so later animation frames from setStatusIcons use the same colour.
   */
  private void bindAudioBubble(TextView timeLabel, ImageView audioIcon, int drawable, String timeStr, int timeColor,
      int tintColor)
  {
    timeLabel.setText(timeStr);
    timeLabel.setTextColor(timeColor);

    Drawable icon = ContextCompat.getDrawable(context, drawable);
    icon = ColorStyles.tintDrawable(icon, tintColor);
    this.tintColor = tintColor;
    audioIcon.setImageDrawable(icon);
  }

	 /**
	  * Clamps to 60 s and picks a width step in dp. Example: 25 s falls below 30, giving 126 dp;
	  * 75 s clamps to 60 and gives 216 dp. The dp value is converted to px and replaces rootView's
	  * layout params, with height wrapping the content.
	  */
	 private void setMediaAudioLyWidth(int seconds)
	  {
	    if (seconds > MAX_AUDIO_SECONDS)
	    {
	      seconds = MAX_AUDIO_SECONDS;
	    }

	    float width = 0;
	    if (seconds < 10)
	    {
	      width = 56;
	    }
	    else if (seconds < 20)
	    {
	      width = 86;
	    }
	    else if (seconds < 30)
	    {
	      width = 126;
	    }
	    else if (seconds < 40)
	    {
	      width = 156;
	    }
	    else if (seconds < 50)
	    {
	      width = 196;
	    }
	    else
	    {
	      width = MAX_BUBBLE_DP;
	    }
	    int w = DensityUtil.dip2px(context, width);

	    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);

	    rootView.setLayoutParams(llp);

	  }

	  /**
	   * Hides the cover and the right bubble so only the left bubble shows.
	   */
	  private void showRecordLayout()
	  {
	    if (circleLayout.getVisibility() == View.VISIBLE)
	    {
	      circleLayout.setVisibility(View.GONE);
	    }

	    if (sendLayout.getVisibility() == View.VISIBLE)
	    {
	      sendLayout.setVisibility(View.GONE);
	    }
	    recordLayout.setVisibility(View.VISIBLE);
	  }

	  /**
	   * Hides the cover and the left bubble so only the right bubble shows.
	   */
	  private void showSendLayout()
	  {
	    if (circleLayout.getVisibility() == View.VISIBLE)
	    {
	      circleLayout.setVisibility(View.GONE);
	    }

	    if (recordLayout.getVisibility() == View.VISIBLE)
	    {
	      recordLayout.setVisibility(View.GONE);
	    }
	    sendLayout.setVisibility(View.VISIBLE);
	  }


	/**
	 * Mode and side are stored first because setMediaAudioLyWidth, the side choice and bindMedia
	 * all read them. A side other than SIDE_LEFT or SIDE_RIGHT leaves the bubbles' visibility
	 * unchanged.
	 */
	public void bindAudio(long mediaId, int mediaIndex,Uri uri, int mode, int side) {
		  this.mode = mode;
		    this.side = side;
		    circleBg.setVisibility(View.GONE);
		    int seconds = loadDurationSeconds(uri);

		    // A negative duration is shown as 0 and sized as the shortest bubble.
		    seconds = seconds < 0 ? 0 : seconds;

		    setMediaAudioLyWidth(seconds);
		    if (this.side == SIDE_LEFT)
		    {
		      showRecordLayout();

		      // Example: 7 seconds shows as 7''. The left bubble takes the play-button colour for
		      // text and the skin colour for the icon; the right bubble uses the tint colour for
		      // both.
		      bindAudioBubble(recordTime, recordIcon, R.drawable.audio_left_normal, seconds + "''",
		          MsgDrawables.getInstance().playButtonColor, MsgDrawables.getInstance().getSkinColor());
		    }
		    else if (this.side == SIDE_RIGHT)
		    {
		      showSendLayout();
		      bindAudioBubble(sendTime, sendIcon, R.drawable.audio_right_normal, seconds + "''",
		          MsgDrawables.getInstance().playButtonTintColor, MsgDrawables.getInstance().playButtonTintColor);
		    }
		    bindMedia(mediaId, mediaIndex);
	}

	/**
	 * 开始播放动画
	 */
	public void startPlayAnimation() {
		// Only in player mode; startAnimation restarts the rotation from zero even if it is
		// already running.
		if (mode == MODE_PLAYER) {
			playIcon.setImageResource(R.drawable.ic_audio_stop);
			ensureRotateAnimation();
			circleBg.startAnimation(rotateAnimation);
		}
	}
	
	/**
	 * Makes the cover a dp×dp square and the play icon an iconDp×iconDp square; both views' params
	 * must be RelativeLayout params for the casts.
	 */
	public void setCircleSize(int dp,int iconDp ) {
		int w=DensityUtil.dip2px(context, dp);
		int h=DensityUtil.dip2px(context, iconDp);
		RelativeLayout.LayoutParams params=(LayoutParams) circleBg.getLayoutParams();
		params.width=w;
		params.height=w;
		circleBg.setLayoutParams(params);
		
		LayoutParams iconParam=(LayoutParams) playIcon.getLayoutParams();
		iconParam.width=h;
		iconParam.height=h;
		playIcon.setLayoutParams(iconParam);
	}

  /**
   * Does not check the mode; a playing clip keeps its current icon.
   */
  public void setDowloadIcon(long mediaId)
  {
    if (!AudioPlayerManager.getInstance().isPlaying(mediaId))
    {
      playIcon.setImageResource(R.drawable.ic_media_download);
    }
  }

  /**
   * When the clip plays, this view is registered with the manager as its playing view in either
   * mode; only the icon change depends on player mode.
   */
  public void setPlayingIcon(long mediaId)
  {

    if (AudioPlayerManager.getInstance().isPlaying(mediaId))
    {
      if (mode == MODE_PLAYER)
      {
        playIcon.setImageResource(R.drawable.ic_audio_stop);
      }
      AudioPlayerManager.getInstance().setPlayingView(this);
    }
    else
    {
      if (mode == MODE_PLAYER)
      {
        playIcon.setImageResource(R.drawable.ic_audio_play);
      }
    }
  }

  public void setPlaysate(boolean isStartPlay)
  {
    // Record mode only stops the cover rotation and leaves the play icon alone.
    if (mode == MODE_RECORD)
    {
      circleBg.clearAnimation();
      return;
    }
    if (isStartPlay)
    {
      playIcon.setImageResource(R.drawable.ic_audio_stop);
      Animation animation = circleBg.getAnimation();
      // Attaches the rotation only if none is present, so repeated start calls do not restart it.
      if (animation == null)
      {
        ensureRotateAnimation();
        circleBg.setAnimation(rotateAnimation);
      }
    }
    else
    {
      playIcon.setImageResource(R.drawable.ic_audio_play);
      circleBg.clearAnimation();
    }
  }

	/**
	 * Stores the id in both modes, but only record mode starts the status timer; player mode has
	 * no timer.
	 */
	public void setAudioIdAndStart(int mediaAudioId) {

		audioId = mediaAudioId;
		if(mode==MODE_RECORD) {
		    if(side == SIDE_LEFT){
		        // Tag 0 makes AudioStatusHandler pick the left-hand frames.
		        recordIcon.setTag(Integer.valueOf(0));
		        startStatusTimer(recordIcon);
		        return;
		    }else if(side == SIDE_RIGHT){
		        recordIcon.setTag(Integer.valueOf(1));
		        startStatusTimer(sendIcon);
		        return;
		    }
		}
		
	}

	public void resetPlayback() {
		if (mode == MODE_PLAYER) {
			playIcon.setImageResource(R.drawable.ic_audio_play);

		}
		// The status timer is not stopped here; its task now polls id -1.
		audioId=-1;
		circleBg.clearAnimation();
	}

	 /**
	  * Posts a reset to the current handler first so the icon returns to normal, then cancels the
	  * timer and task. The timer task itself calls this, from the timer thread, once playback
	  * ends.
	  */
	 public void stopStatusTimer() {
		    if (statusHandler != null)
		    {
		      Message msgSub = new Message();
		      msgSub.what = 3;
		      statusHandler.sendMessage(msgSub);
		    }

		    if (statusTimer != null)
		    {
		      statusTimer.cancel();
		      statusTimer = null;
		    }

		    if (statusTimerTask != null)
		    {
		      statusTimerTask.cancel();
		      statusTimerTask = null;
		    }
		  }
}
