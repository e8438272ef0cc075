/*
 * Camera screen that scans a QR code, acts on its payload once, then closes. The camera opens only
 * when the activity is resumed and its preview surface exists, whichever happens last: onResume or
 * surfaceCreated calls initCamera, which opens the CameraManager driver and creates the
 * CaptureHandler that later calls handleDecode. onPause quits that handler and closes the driver,
 * so each resume starts fresh. handleDecode passes the text through hcautz with SECRET_KEY, reads
 * the JSON type field and opens a web confirm page, a restore screen or a sync screen.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.velrodex.nextsms.views.hcautz;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.camera.CameraManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.convert.WebActivity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.qrcode.CaptureHandler;
import com.velrodex.sms.qrcode.InactivityTimer;
import com.velrodex.sms.qrview.ViewfinderView;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScanActivity extends SkinActivity implements
		SurfaceHolder.Callback {

	private CaptureHandler captureHandler;
	public static final int CAPTURE_REQUEST_CODE = 1;
	public static final String EXTRA_SCAN_RESULT = "scan_result";
	/**
	 * Tracks whether the preview surface currently exists. It decides whether onResume can open
	 * the camera right away or must wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ViewfinderView viewfinderView;
	private Context context;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_MS = 200L;
	public static final String TYPE_QR_LOGIN = "qrlogin";
	public static final String JSON_KEY_CODE = "c";
	public static final String JSON_KEY_AUTH = "auth";
	public static final String JSON_KEY_TYPE = "t";
	/**
	 * Key bytes shared by decrpytByKey on the scanned text and by encryptByKey on the login reply.
	 */
	public static byte[] SECRET_KEY = hcautz.getInstance().convertString("AD69085E171619E015E821F976118A9F").getBytes();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		context = this;
		initSuper();
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		updateTitle(getString(R.string.qrcode_title));
		setViewSkin();

	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause that did not destroy the surface, the surface is still there, so the
		// camera opens directly. Otherwise surfaceCreated opens it once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off; vibration stays on regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			// Clearing the handler lets initCamera build a new one on the next resume.
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// If the driver cannot be opened, no CaptureHandler is created, so nothing is decoded
			// and the screen stays idle.
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this,
					decodeFormats, characterSet);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so a repeated callback does not open the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will then wait for surfaceCreated instead of opening the camera.
		hasSurface = false;

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		// An empty scan only shows a toast. Every path, including a JSON error, ends in finish, so
		// one scan always closes the screen.
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			String value = hcautz.getInstance().decrpytByKey(
					resultString, SECRET_KEY);
			// An empty result from decrpytByKey is treated as an invalid link.
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(context,
						getString(R.string.invalid_link),
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(value);
					String type = jsonObject
							.getString(JSON_KEY_TYPE);
					// Login: the code c is re-packed with the stored auth text and the type,
					// encrypted with the same key, and sent as the d query parameter to the
					// qrcode_confirm endpoint on RestClient.hostTwo.
					if (TextUtils.equals("login", type)) {
						String c = jsonObject.getString(JSON_KEY_CODE);
						Intent intent = new Intent(context, WebActivity.class);
						JSONObject object = new JSONObject();
						object.put(JSON_KEY_CODE, c);
						object.put(JSON_KEY_AUTH,
								AppPrefs.getTextWithDefault(context));
						object.put(JSON_KEY_TYPE, type);
						String encoded = hcautz.getInstance().encryptByKey(
								object.toString(), SECRET_KEY);
						intent.putExtra("url", RestClient.hostTwo
								+ "/api/qrcode_confirm?d=" + encoded);
						startActivity(intent);
					} else if (TextUtils.equals("restore",
							type)) {
						// Restore: RestoreConfirmActivity gets the type, plus the whole decoded
						// JSON string as data.
						Intent intent = new Intent(context,
								RestoreConfirmActivity.class);
						intent.putExtra("type",
								type);
						intent.putExtra("data",
								value);
						startActivity(intent);
					} else if (TextUtils.equals("sync",
							type)) {
						// Sync opens RestoreConfirmActivity only when the code's uuid and username
						// both equal this device's uuid and account name; a mismatch silently does
						// nothing.
						String uuid = jsonObject
								.getString("uuid");
						String username = jsonObject
								.getString("username");
						if (TextUtils.equals(uuid,
								CommonUtils.getDeviceUuid(context))
								&& TextUtils.equals(username,
								AppPrefs.getAccountName(context))) {
							Intent intent = new Intent(context,
									RestoreConfirmActivity.class);
							intent.putExtra("type",
									type);
							startActivity(intent);
						}
					} else {
						AppLog.logDefault("qrscan", "qcode type not login or restore" + result);
					}
				} catch (JSONException e) {
					// A missing key such as t, c, uuid or username, or text that is not JSON,
					// lands here and the scan is dropped.
					e.printStackTrace();
				}
			}
		}
		finish();

	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_MS);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	// Sets the background while keeping the view's current padding.
	public void setBackgroundKeepPadding(View view, Drawable drawable) {
		// setBackgroundDrawable can replace the padding with the drawable's own, so the four
		// values are saved first and put back afterwards.
		int paddingBottom = view.getPaddingBottom();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingLeft = view.getPaddingLeft();

		view.setBackgroundDrawable(drawable);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * SkinActivity hooks: this screen adds no bar items, does no work on mode change and handles
	 * no option item.
	 */
	@Override
	public Menu addNormalBarItem(Menu menuStrip) {
		return null;
	}

	@Override
	public Menu addEditBarItem(Menu menuStrip) {
		return null;
	}

	@Override
	public void modeChangeAfter() {
	}

	@Override
	public boolean onOptionsItemSelected(int item) {
		return false;
	}

}
