/*
 * Runs a camera screen that either takes one photo or records one video, chosen by an intent
 * extra, and returns the saved file's path to the caller as a "save_path" result extra. onCreate
 * looks up the views, then initCameraSetup reads the extras, wires pinch zoom and starts the
 * camera, either at once or from the permission callback. startCamera fetches the CameraX provider
 * and, on the main thread, binds a preview plus either an ImageCapture or a VideoCapture for the
 * current lens. A shutter click either takes a photo or toggles recording, and both paths end in
 * doFinishCapture, which sets RESULT_OK and finishes.
 */
package com.velrodex.sms.recycle

import android.Manifest
import android.net.Uri
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.common.util.concurrent.ListenableFuture
import com.velrodex.nextsms.views.hcautz
import com.velrodex.sms.base.ToolbarActivity
import com.velrodex.sms.base.ToolbarActivity2
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.common2.StoragePaths
import com.velrodex.sms.conversation6.ConversationUtil
import com.velrodex.sms.res.ResourceIds.DrawableRes2
import com.velrodex.sms.res.ResourceIds.IdRes
import com.velrodex.sms.res.ResourceIds.LayoutRes2
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppPrefs

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class CameraXActivity : ToolbarActivity2(), View.OnClickListener {

    /**
     * Given to every recording start; events arrive on the main executor passed to start() and are
     * handled by onVideoRecordEvent.
     */
    private val videoRecordListener = Consumer<VideoRecordEvent> { event ->
        onVideoRecordEvent(event)
    }

    private lateinit var flashImageView: ImageView
    private lateinit var topLayout: LinearLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var previewView: PreviewView
    private lateinit var faceChangeImageView: ImageView
    private lateinit var takePictureImageView: ImageView
    private lateinit var videoTimeView: Chronometer

    /**
     * Set from the intent in initCameraSetup and not changed later; it decides which use case
     * startCamera binds and what the shutter does.
     */
    private var cameraType = CAMERA_TYPE_PHOTO
    private var isRecording = false
    /**
     * Zoom accumulated across pinch gestures; it is not reset when the lens switches, so the next
     * pinch continues from the last value.
     */
    private var zoomRatio = 1.0f
    private var savePath: String = ConversationUtil.buildImageFilePath()
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Set only when a bind succeeds; while null, onScale ignores pinches.
     */
    private var camera: Camera? = null
    /**
     * Only one of imageCapture and videoCapture is built per bind, matching cameraType; the
     * capture methods return early when theirs is null.
     */
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Handle of the active recording; stopVideoRecording stops it, and it is cleared only when a
     * Finalize event reports an error.
     */
    private var recording: Recording? = null

    /**
     * Replaced on every startCamera; each bind listener reads this field when it runs.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var scaleGestureDetector: ScaleGestureDetector

    /**
     * 初始化相机设置
     */
    private fun initCameraSetup() {
        // Any value other than CAMERA_TYPE_PHOTO takes the video branch everywhere.
        cameraType = intent.getIntExtra(EXTRA_CAMERA_TYPE, CAMERA_TYPE_PHOTO)
        savePath = intent.getStringExtra(EXTRA_SAVE_PATH) ?: savePath
        // Touches lateinit views, so initViews must already have run.
        updateCaptureButton(cameraType)
        scaleGestureDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val cam = camera ?: return false
                val zoomState = cam.cameraInfo.zoomState.value
                val zoomMin = zoomState?.minZoomRatio ?: 1.0f
                val zoomMax = zoomState?.maxZoomRatio ?: 1.0f
                // Example: zoom 2.0 with scaleFactor 1.5 gives 3.0; if the camera's max is 2.5 it
                // is clamped to 2.5. With no zoom state both bounds are 1.0, so zoom stays at 1.0.
                zoomRatio *= detector.scaleFactor
                zoomRatio = zoomRatio.coerceIn(zoomMin, zoomMax)
                // Rounded to one decimal, e.g. "2.5x"; it is only logged.
                val scalseStr = String.format("%.1fx", zoomRatio)
                cam.cameraControl.setZoomRatio(zoomRatio)
                AppLog.logMessage(LOG_TAG, "scalseStr: $scalseStr")
                return true
            }
        })
        previewView.setOnTouchListener { _, event ->
            onPreviewTouch(event)
        }
        // When a permission is missing, startCamera runs later from onRequestPermissionsResult
        // instead.
        if (hasAllPermissions()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE)
        }
    }

    //底部拍照视频view更新拍照和录像的按钮
    private fun updateCaptureButton(cameraType: Int) {
        if (cameraType == CAMERA_TYPE_PHOTO) {
            videoTimeView.visibility = View.INVISIBLE
            takePictureImageView.setImageResource(DrawableRes2.camera_take_picture_shape)
        } else {
            videoTimeView.visibility = View.VISIBLE
            takePictureImageView.setImageResource(DrawableRes2.camerax_video_btn_selected)
        }
    }

    //底部view拍照/录像的button在录制开始或停止的时候更新底部button大小
    fun updateCaptureButtonSize() {
        // Reads isRecording, so the caller must update the recording state first; recording
        // shrinks the shutter to 30dp, idle restores 45dp.
        val endWidth: Float
        val endHeight: Float
        if (isRecording) {
            endWidth = CommonUtils.dpToPx(30f).toFloat()
            endHeight = CommonUtils.dpToPx(30f).toFloat()
        } else {
            endWidth = CommonUtils.dpToPx(45f).toFloat()
            endHeight = CommonUtils.dpToPx(45f).toFloat()
        }
        val params = takePictureImageView.layoutParams
        params.width = endWidth.toInt()
        params.height = endHeight.toInt()
        takePictureImageView.layoutParams = params
        // The reveal is centred in the new size, and its end radius is the full width, larger than
        // the half-diagonal (45 against about 31.8 for 45dp), so the circle covers the whole
        // button.
        val cx = (endWidth / 2).toInt()
        val cy = (endHeight / 2).toInt()
        val startRadius = 0f
        val endRadius = endWidth
        animateCaptureButton(takePictureImageView, cx, cy, startRadius, endRadius)
    }

    private fun animateCaptureButton(view: View, cx: Int, cy: Int, startRadius: Float, endRadius: Float) {
        val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius)
        anim.duration = 500
        anim.start()
    }

    //更新相机切换闪光灯状态
    private fun updateFlashMode() {
        // Only photo capture has a flash mode here; in video mode, or before binding, the toggle
        // changes only the icon's selected state.
        imageCapture?.let {
            it.flashMode = if (flashImageView.isSelected) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        }
    }

    fun startTimer() {
        // A Chronometer shows time elapsed since base, so setting base to now makes it count up
        // from 00:00.
        videoTimeView.base = SystemClock.elapsedRealtime()
        videoTimeView.start()
    }

    fun stopTimer() {
        videoTimeView.stop()
        // Setting base after stopping redraws the display at 00:00.
        videoTimeView.base = SystemClock.elapsedRealtime()
    }

    /**
     * Toolbar hooks from ToolbarActivity2: this screen adds no menu items, has no multi-select
     * mode and handles no option items.
     */
    override fun addEditBarItem(menu: Menu): Menu {
        return menu
    }

    override fun addNormalBarItem(menu: Menu): Menu {
        return menu
    }

    override fun getMultiModeType(): ToolbarActivity.ModeType? {
        return null
    }

    override fun modeChangeAfter() {
    }

    override fun onOptionsItemSelected(item: Int): Boolean {
        return false
    }

    /**
     * Dispatches by view id; each listened view is registered in initViews.
     */
    override fun onClick(view: View) {
        if (view.id == IdRes.camerax_close_iv) {
            finish()
        } else if (view.id == IdRes.camerax_flash_iv) {
            flashImageView.isSelected = !flashImageView.isSelected
            updateFlashMode()
        } else if (view.id == IdRes.camerax_take_iv) {
            if (cameraType == CAMERA_TYPE_PHOTO) {
                takePhoto()
            } else {
                if (isRecording) {
                    // The recording state is reset at once here, before the Finalize event
                    // arrives.
                    stopVideoRecording()
                    faceChangeImageView.visibility = View.VISIBLE
                } else {
                    // The lens switch is hidden while recording, so the camera cannot be rebound
                    // mid-recording.
                    faceChangeImageView.visibility = View.INVISIBLE
                    startVideoRecording()
                }
                updateCaptureButtonSize()
            }
        } else if (view.id == IdRes.camerax_face_change_iv) {
            // Flips between the default back and front lenses; startCamera rebinds everything for
            // the new selector.
            cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA
            else CameraSelector.DEFAULT_BACK_CAMERA
            startCamera()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run before initCameraSetup, which uses the lateinit views it fills.
        setContentView(LayoutRes2.activity_camerax)
        initViews()
        initCameraSetup()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this screen's request code is handled; if any required permission is still missing,
        // the screen closes with no result.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (hasAllPermissions()) {
                startCamera()
            } else {
                AppLog.logMessage(TAG, "Permissions not granted by the user")
                finish()
            }
        }
    }

    /**
     * Returns false at the first permission not granted and true only when every one is granted.
     */
    private fun hasAllPermissions(): Boolean {
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(baseContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Always returns true so the preview keeps getting the whole touch stream the scale detector
     * needs.
     */
    private fun onPreviewTouch(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        return true
    }

    private fun initViews() {
        (findViewById<View>(IdRes.camerax_close_iv) as ImageView).setOnClickListener(this)
        contentLayout = findViewById<View>(IdRes.camerax_ly) as ConstraintLayout
        faceChangeImageView = findViewById<View>(IdRes.camerax_face_change_iv) as ImageView
        faceChangeImageView.setOnClickListener(this)
        videoTimeView = findViewById<View>(IdRes.camerax_video_time_tv) as Chronometer
        takePictureImageView = findViewById<View>(IdRes.camerax_take_iv) as ImageView
        takePictureImageView.setOnClickListener(this)
        flashImageView = findViewById<View>(IdRes.camerax_flash_iv) as ImageView
        (flashImageView).setOnClickListener(this)
        topLayout = findViewById<View>(IdRes.camerax_top_ly) as LinearLayout
        previewView = findViewById<View>(IdRes.camera_pv) as PreviewView
        // Pads the top bar by the status bar height and the content by the navigation bar height,
        // and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, windowInsets ->
            val statusBarsHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navigationHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            topLayout.setPadding(topLayout.paddingLeft, statusBarsHeight, topLayout.paddingRight, topLayout.paddingBottom)
            contentLayout.setPadding(contentLayout.paddingLeft, contentLayout.paddingTop, contentLayout.paddingRight, navigationHeight)
            windowInsets
        }
    }

    private fun startCamera() {
        // getInstance gives a future, so binding runs in a listener on the main executor once the
        // provider is ready.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        if (cameraType == CAMERA_TYPE_PHOTO) {
            bindPhotoCameraAsync()
        } else {
            bindVideoUseCasesAsync()
        }
    }

    private fun bindPhotoCameraAsync() {
        cameraProviderFuture.addListener({
            bindPhotoCamera()
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindPhotoCamera() {
        // The listener runs after the future completes, so get() returns without waiting.
        val cameraProvider = cameraProviderFuture.get()
        val preview: Preview = Preview.Builder().build().also {
            it.setSurfaceProvider(previewView.surfaceProvider)
        }
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        try {
            // Unbinding first means only this preview and capture stay bound to the activity's
            // lifecycle; if binding throws, the error is logged and camera keeps its previous
            // value.
            cameraProvider.unbindAll()
            this.camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
        } catch (e: Exception) {
            AppLog.logEverywhere(LOG_TAG, "绑定失败")
        }
    }

    private fun bindVideoUseCasesAsync() {
        cameraProviderFuture.addListener({
            bindVideoCamera()
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindVideoCamera() {
        val cameraProvider = cameraProviderFuture.get()
        val preview: Preview = Preview.Builder().build().also {
            it.setSurfaceProvider(previewView.surfaceProvider)
        }
        val recorder = Recorder.Builder().build()
        // Uses the preview's display rotation, so previewView must be attached to a display when
        // this runs.
        videoCapture = VideoCapture.Builder(recorder)
            .setTargetRotation(previewView.display.rotation)
            .build()
        try {
            cameraProvider.unbindAll()
            this.camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, videoCapture)
        } catch (e: Exception) {
            AppLog.logInfoError(TAG, "绑定失败", e)
        }
    }

    private fun takePhoto() {
        // Does nothing until a photo capture has been bound.
        val capture = imageCapture ?: return
        val timeStamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(System.currentTimeMillis())
        // savePath is used as the photo file itself, not as a directory. It defaults to
        // ConversationUtil.buildImageFilePath() unless EXTRA_SAVE_PATH is given.
        val imageFile = File(savePath)
        val outputOptions = ImageCapture.OutputFileOptions.Builder(imageFile).build()
        // PhotoCallback runs on the main thread and finishes the screen with the file's path.
        capture.takePicture(outputOptions, ContextCompat.getMainExecutor(this), PhotoCallback(imageFile, this))
    }

    private fun startVideoRecording() {
        val capture = videoCapture ?: return
        val timeStamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(System.currentTimeMillis())
        val videoFileDir = getOutputDirectory()
        // The file name is the capture time as year-month-day-hour-minute-second-millis with
        // ".mp4", placed in the directory from getOutputDirectory.
        val videoFile = File(videoFileDir, "$timeStamp.mp4")
        val outputOptions = FileOutputOptions.Builder(videoFile).build()
        // Without RECORD_AUDIO no recording starts and the recording state stays unchanged.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recording = capture.output
                .prepareRecording(this, outputOptions)
                .apply {
                    withAudioEnabled()
                }
                .start(ContextCompat.getMainExecutor(this), videoRecordListener)
            // Recording UI and timer start right away, before the Start event is delivered.
            setRecordingState()
        }
    }

    private fun stopVideoRecording() {
        // stop() returns before the file is finished; the later Finalize event delivers the path
        // and ends the screen.
        recording?.stop()
        setRecordingState(recording = false)
    }

    private fun onVideoRecordEvent(event: VideoRecordEvent) {
        AppLog.logMessage(TAG, "VideoRecordEvent event:$event")
        if (event is VideoRecordEvent.Start) {
            AppLog.logMessage(LOG_TAG, "Start recording video")
        } else if (event is VideoRecordEvent.Finalize) {
            AppLog.logMessage(LOG_TAG, "Finish recording video")
            // Resetting again here has no further effect when stopVideoRecording already reset the
            // state, and it covers recordings that end without a stop click.
            setRecordingState(recording = false)
            if (event.hasError()) {
                recording?.close()
                recording = null
                AppLog.logEverywhere(LOG_TAG, "录制失败: ${event.error}")
            } else {
                AppLog.logMessage(LOG_TAG, "视频已保存: ${event.outputResults.outputUri}")
                // Uses the path of the output Uri; when the Uri has no path the screen stays open.
                event.outputResults.outputUri.path?.let { doFinishCapture(it) }
            }
        }
    }

    /**
     * Called with no argument it enters the recording state; isRecording and the shutter's
     * selected state always change together.
     */
    private fun setRecordingState(recording: Boolean = true) {
        if (recording) {
            isRecording = true
            takePictureImageView.isSelected = true
            startTimer()
        } else {
            isRecording = false
            takePictureImageView.isSelected = false
            stopTimer()
        }
    }

    private fun getOutputDirectory(): File {
        // Appends the converted string straight to the downloads path with no separator; this
        // method does not create the directory.
        val outputDirectoryPath = (StoragePaths.getPublicDownloadsPath()
                + hcautz.getInstance().convertString("71FFA89CEF97FC60A44B9F5A229CCCA325F1320742B32F2C6588B1C4DD632B33"))
        return File(outputDirectoryPath)
    }

    private fun doFinishCapture(path: String) {
        AppLog.logMessage(TAG, "doFinishCapture path:$path")
        val intent = Intent()
        // The result key "save_path" is the same text as EXTRA_SAVE_PATH.
        intent.putExtra("save_path", path)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Keeps the target file and the activity; the success path comes from that file rather than
     * from outputFileResults.
     */
    class PhotoCallback(private val file: File, private val activity: CameraXActivity) : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            val uri = Uri.fromFile(file)
            val msg = "照片保存成功: ${uri.path}"
            AppLog.logMessage(activity.TAG, msg)
            uri.path?.let { activity.doFinishCapture(it) }
        }

        override fun onError(exception: ImageCaptureException) {
            // On failure only a log entry is written and the screen stays open.
            AppLog.logInfoError(LOG_TAG, "拍照失败: ${exception.message}", exception)
        }
    }

    companion object {
        private const val LOG_TAG = "HcCameraXActivity"
        /**
         * Matched in onRequestPermissionsResult to recognize this screen's own request.
         */
        private const val PERMISSION_REQUEST_CODE = 10
        // 根据 API 等级设定需要的权限
        private val REQUIRED_PERMISSIONS = mutableListOf(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        ).apply {
            // Storage write permission is added only up to API 28; both photo and video mode need
            // every listed permission before the camera starts.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }.toTypedArray()
        const val EXTRA_CAMERA_TYPE = "camera_type"
        const val EXTRA_SAVE_PATH = "save_path"
        const val CAMERA_TYPE_PHOTO = 0
        const val CAMERA_TYPE_VIDEO = 1
        const val CAMERAX_SWITCH_KEY = "camerax_switch"

        /**
         * Reads a stored flag that defaults to false when it has never been set.
         */
        fun isCameraXSwitchEnabled(): Boolean {
            return AppPrefs.getStaticBooleanPref(CAMERAX_SWITCH_KEY, false, null)
        }
    }
}
