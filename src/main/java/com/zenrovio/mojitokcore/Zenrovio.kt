/*
 * Acts as the single entry point of the library: setup wires up every subsystem from one Context
 * in a fixed order and then sets a flag that gates login and clearUserData. login compares the
 * stored user id with the incoming one and wipes per-user data on a change before connecting.
 * Other calls forward logging, colour, language and product settings to MJTManager or the loggers.
 */
package com.zenrovio.mojitokcore

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.zenrovio.mojitokcore.imagestore.MJTImageStore
import com.zenrovio.mojitokcore.imagestore.MJTPreviewImageStore
import com.zenrovio.mojitokcore.internal.MJTAuth
import com.zenrovio.mojitokcore.internal.MJTLanguage
import com.zenrovio.mojitokcore.internal.MJTSearch
import com.zenrovio.mojitokcore.rts.utils.RtsLogger
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.pay.MJTInAppProductSkuHolder
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.service.RetrofitClientApiCached

object Zenrovio {

    /**
     * Set only on the last line of setup, so if any setup step throws, it stays false and login
     * and clearUserData return early.
     */
    internal var isSetupCompleted = false

    /**
     * Assigned in setup, so reading it before setup finishes throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mjtSearch: MJTSearch

    /**
     * Levels rise in severity from NONE (0) to ERROR (5), and setLogger passes the chosen one to
     * both loggers.
     */
    enum class LogLevel constructor(val value: Int) {
        NONE(0),
        VERBOSE(1),
        DEBUG(2),
        INFO(3),
        WARN(4),
        ERROR(5)
    }

    @Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated")
    fun addSentEvent(meta: MJTChoiceMeta) {
    }

    /**
     * MJTAuth is set up here because login reads MJTAuth.prefs. appCacheSize goes only to the
     * image store, and a null value is forwarded unchanged.
     */
    fun setup(zenrovioApplicationId: String, context: Context, appCacheSize: Long? = null) {
        DLog.d("\nZenrovio UIKIT AAR \npackage name = com.zenrovio.mojitokuikit\nbuild type = release\nversion code = 5\nversion name = 1.2.0")

        // A non-Application context is only logged as an error, and setup continues with it.
        if (context is Application) {
            DLog.d("Zenrovio Setup Application Context Found !")
        } else {
            DLog.e("Zenrovio Setup Application Context Not Found !")
        }

        DLog.d("MJTManager setup ...")
        MJTManager.setup(context)
        DLog.d("MJTManager setup completed.")

        DLog.d("MJTCoreDatabase setup ...")
        MJTCoreDatabase.setup(context)
        DLog.d("MJTCoreDatabase setup completed.")

        DLog.d("MJTConnectivityManager setup ...")
        MJTConnectivityManager.setup(context)
        DLog.d("MJTConnectivityManager setup completed.")

        DLog.d("MJTAuth setup ... id=[$zenrovioApplicationId]")
        MJTAuth.setup(zenrovioApplicationId, context)
        DLog.d("MJTAuth setup completed.")

        DLog.d("MJTImageStore setup ... size=[$appCacheSize]")
        MJTImageStore.setup(context, appCacheSize)
        DLog.d("MJTImageStore setup completed.")

        DLog.d("MJTPreviewImageStore setup ...")
        MJTPreviewImageStore.setup(context)
        DLog.d("MJTPreviewImageStore setup completed.")

        // API response cache: 20 MB
        DLog.d("RetrofitClientApiCached setup ... size=${20971520L}")
        RetrofitClientApiCached.buildClient(context, 20971520L)
        DLog.d("RetrofitClientApiCached setup completed.")

        DLog.d("MJTSearch Setup ...")
        mjtSearch = MJTSearch(context)
        DLog.d("MJTSearch Setup completed.")

        isSetupCompleted = true
    }

    /**
     * Before setup, this returns without ever invoking onConnected, so the caller gets no
     * callback.
     */
    suspend fun login(zenrovioApplicationToken: String, userId: String, onConnected: (MJTException?) -> Unit, refreshTokenListener: () -> Unit = {}) {
        if (isSetupCompleted.not()) {
            DLog.e("Initialize the Zenrovio SDK by running Setup first")
            return
        }

        // With no stored id the default " " is returned, so the first login with a normal id
        // counts as a user change and clears data.
        val beforeUser = MJTAuth.prefs.getString("userId", " ") ?: ""
        if (beforeUser != userId) {
            // Clearing runs before the new id is saved, so the previous user's rows are removed
            // first.
            clearUserData()
            val editor: SharedPreferences.Editor = MJTAuth.prefs.edit()
            editor.putString("userId", userId)
            editor.apply()
            MJTAuth.updateUserId(userId)
        }

        // This connects on every call, whether or not the user changed.
        MJTAuth.connect(zenrovioApplicationToken, onConnected, refreshTokenListener)
    }

    fun logout() {
        clearUserData()
    }

    fun registerInAppProducts(inAppProductSkuHolder: MJTInAppProductSkuHolder) {
        MJTManager.registerInAppProducts(inAppProductSkuHolder)
    }

    /**
     * A failure in any step is caught and only logged, and the delete steps after it are skipped.
     */
    fun clearUserData() {
        if (isSetupCompleted.not()) {
            DLog.e("Initialize the Zenrovio SDK by running Setup first")
            return
        }

        try {
            MJTAuth.clearUserData()
            MJTCoreDatabase.getInstance().mjtDownloadedPackDAO().deleteAll()
            MJTCoreDatabase.getInstance().mjtRecentStickerDAO().deleteAll()
            MJTCoreDatabase.getInstance().mjtShoppingOrderDao().deleteAll()
        } catch (e: Exception) {
            DLog.e("clearUserData Failed.")
        }
    }

    fun setLogger(enable: Boolean, level: LogLevel = LogLevel.VERBOSE) {
        DLog.setLogger(enable, level)
        RtsLogger.setLogger(enable, level)
    }

    /**
     * The colour string is handed to MJTManager, which validates it.
     */
    fun setMainColor(color: String) {
        MJTManager.setMainColorAndValidate(color)
    }

    fun setSearchLanguage(mjtLanguage: MJTLanguage) {
        MJTManager.setSearchLanguage(mjtLanguage)
    }

}
