/*
 * Temporarily raises audio levels so notifications and spoken text can be heard, then puts the
 * user's settings back. A lazily created singleton holds the saved volume and ringer mode for two
 * separate paths. The notification stream is forced to maximum and restored by a 15 second timer.
 * The music stream used for speech is set to a preference-scaled level and restored only when
 * restoreSpeechNotificationSound is called. Both paths need notification policy access and their
 * own enabling preference, and a saved volume of -1 means nothing is waiting to be restored.
 */
package com.velrodex.sms.privacy

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemAudioHelper {
    companion object {
        private const val TAG = "SystemAudioHelper"

        /**
         * Preference key read by isMaxRingerVolumeEnabled, treated as false when unset.
         */
        const val PREF_MAX_RINGER_VOLUME = "pref_enable_max_ringer_volume"
        private const val RESET_DELAY_MS = 15000L // 15秒自动重置
        @Volatile
        private var INSTANCE: SystemAudioHelper? = null

        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * the lock stops two threads from each creating one.
         */
        fun getInstance(): SystemAudioHelper {
            val instance = INSTANCE
            if (instance != null) {
                return instance
            }
            synchronized(this) {
                val instance2 = INSTANCE
                if (instance2 != null) {
                    return instance2
                }
                return SystemAudioHelper().also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * The application context is used, so the singleton keeps no reference to an activity.
     */
    private val context: Context = MmsApp.getAppContext()

    /**
     * -1 means no notification change is pending; restoreNotificationVolume sets it back to -1
     * after restoring.
     */
    private var savedNotificationVolume = -1 // 保存音量用于还原
    private var savedRingerMode = -1
    private var audioResetJob: Job? = null

    /**
     * Saved state for the speech path is kept apart from the notification fields, so neither
     * change overwrites the other's originals.
     */
    private var savedMusicVolume = -1 // 保存音量用于还原
    private var savedMusicRingerMode = -1

    /**
     * Both gates return without notice; this method does not open the access settings screen,
     * which only requestNotificationPolicyAccess does.
     */
    fun changeNotificationSound() {
        if (!hasNotificationPolicyAccess()) {
            AppLog.logMessage(TAG, "changeNotificationSound go requestNotificationPolicyAccess ")
            return
        }
        if (!isMaxRingerVolumeEnabled()) {
            AppLog.logMessage(TAG, "getNotifycationMaxVolumeEnable no open" )
            return
        }

        // Cancel any existing reset job since we are overriding
        audioResetJob?.cancel()

        // Audio changes run on the main looper, which orders them with the restore task posted
        // later by restoreNotificationVolume.
        Handler(Looper.getMainLooper()).post {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // Save current volume to restore later, unless an earlier change still holds the originals
            val originalsHeld = savedNotificationVolume != -1
            // Example: two calls five seconds apart, starting at volume 3, keep 3 as the original;
            // the second call cancels the first timer, so the restore comes 15 seconds after the
            // second call.
            if (!originalsHeld) savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
            
            // Get max volume
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)

            // Save current ringer mode
            if (!originalsHeld) savedRingerMode = audioManager.ringerMode
            
            // Set ringer mode to NORMAL
            audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL

            // Set notification stream volume to max
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume, 0)

            AppLog.logMessage( TAG, "Volume changed to max: $maxVolume (Original: $savedNotificationVolume) ringerMode:+ ${audioManager.ringerMode}")
            
            // Start auto-reset timer
            audioResetJob = CoroutineScope(Dispatchers.Main).launch {
                AppLog.logMessage(TAG, "Volume start delay " )
                delay(RESET_DELAY_MS)
                AppLog.logMessage(TAG,"Volume do reset  ")
                restoreNotificationVolume()
            }
        }
    }

    fun isMaxRingerVolumeEnabled(): Boolean {
        return AppPrefs.getBooleanWithFallback(MmsApp.getAppContext(), PREF_MAX_RINGER_VOLUME, false, null)
    }

    fun getSavedRingerMode(): Int = savedRingerMode

    fun getSavedNotificationVolume(): Int {
        return savedNotificationVolume
    }

    /**
     * Reads the pref_tts_enable_system_volume switch, false when unset; it gates the speech path.
     */
    fun isSpeechSystemVolumeEnabled(): Boolean {
        return AppPrefs.getBooleanWithFallback(
            MmsApp.getAppContext(),
            "pref_tts_enable_system_volume",
            false,
            null
        )
    }

    fun hasNotificationPolicyAccess(): Boolean {
        val notificationManager =
            MmsApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager.isNotificationPolicyAccessGranted
    }

    /**
     * Returns true only when access is already granted; otherwise it opens the system access
     * settings as a new task, required when starting from the application context, and returns
     * false without waiting for the user.
     */
    fun requestNotificationPolicyAccess(): Boolean {
        val notificationManager =
            MmsApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (!notificationManager.isNotificationPolicyAccessGranted) {
            val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MmsApp.getAppContext().startActivity(intent)
            return false
        }

        return true
    }

    /**
     * The -1 check runs on the caller's thread at call time; the restore itself and the reset to
     * -1 happen in the posted task.
     */
    fun restoreNotificationVolume() {
        if (savedNotificationVolume == -1) return

        Handler(Looper.getMainLooper()).post {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Restore ringer mode
            audioManager.ringerMode = savedRingerMode
            // Restore volume
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0)
            AppLog.logMessage(TAG, "Volume reset to original: $savedNotificationVolume")
            savedNotificationVolume = -1
        }
    }

    /**
     * These setters replace the originals that the next restore applies; setting the volume to -1
     * makes restoreNotificationVolume do nothing.
     */
    fun setSavedRingerMode(mode: Int) {
        savedRingerMode = mode
    }

    fun setSavedNotificationVolume(volume: Int) {
        savedNotificationVolume = volume
    }

    /**
     * Unlike the notification path there is no timer, so the raised level stays until
     * restoreSpeechNotificationSound or the next call.
     */
    fun changeSpeechNotificationSound() {
        if (!hasNotificationPolicyAccess()) {
            AppLog.logMessage(
                TAG,
                "textSpeechChangeNotificationSound go requestNotificationPolicyAccess "
            )
            return
        }
        if (!isSpeechSystemVolumeEnabled()) {
            AppLog.logMessage(TAG, "textSpeechChangeNotificationSound no open")
            return
        }
        Handler(Looper.getMainLooper()).post {

            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // A previous change is still active: restore it first
            if (savedMusicVolume != -1) {
                // Restoring first means the volume saved next is the user's own level, not the
                // level this method set last time.
                AppLog.logMessage(TAG, "textSpeechChangeNotificationSound  重置任务")
                putBackSpeechSound(audioManager)
            }
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // Example: a maximum of 15 and a TTS volume of 0.5 give 7.5, which toInt truncates to
            // 7.
            val targetVolume = (maxVolume * AppPrefs.getTtsVolume(context)).toInt()

            // 绑定 savedMusicRingerMode
            savedMusicRingerMode = audioManager.ringerMode

            audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)

            AppLog.logMessage(
                TAG,
                "textSpeechChangeNotificationSound Volume changed to targetVolume: $targetVolume (Original: $savedMusicVolume) ringerMode:+ ${audioManager.ringerMode}"
            )

        }
    }

    fun restoreSpeechNotificationSound() {
        // Returns at once when no speech change is pending.
        if (savedMusicVolume == -1) return
        Handler(Looper.getMainLooper()).post {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            putBackSpeechSound(audioManager)
            AppLog.logMessage(
                TAG,
                "textSpeechChangeNotificationSound Volume reset to original: $savedMusicVolume"
            )
            savedMusicVolume = -1
        }
    }

    /** Puts back the ringer mode and music volume saved by changeSpeechNotificationSound. */
    private fun putBackSpeechSound(audioManager: AudioManager) {
        // 统一使用 StreamVolume 还原媒体音量
        audioManager.ringerMode = savedMusicRingerMode
        // Both saved values come from the same changeSpeechNotificationSound run, so ringer mode
        // and music volume are restored as a matching pair.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0)
    }
}
