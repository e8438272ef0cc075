/*
 * Drives the conversation screen's AI feature. It fetches the AI command list from the server and
 * shows it in a bottom sheet. A picked command, together with the current text, the thread's
 * recent messages or an image, is turned into an encrypted /ai/chat request, and the answer is
 * shown in a dialog. One shared instance comes from getInstance, and the command list is cached in
 * the companion behind a single lock; either preloadOrderList or an empty-cache showOrderSheet
 * fills it. Network work runs on IO coroutines, result listeners are invoked on Main, and an
 * AtomicBoolean lets only one ask run at a time until cancelAsk, the end of the ask coroutine or
 * onDestroy clears it.
 */
package com.velrodex.sms.ui.conversation.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velrodex.nextsms.MmsApp
import com.velrodex.nextsms.views.hcautz
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.conversation5.AiRequestMode
import com.velrodex.sms.dialog2.ThemedAlertDialog
import com.velrodex.sms.http.HttpRequest
import com.velrodex.sms.http.HttpClient2
import com.velrodex.sms.contact.AesGcmUtil
import com.velrodex.sms.contact.ContentTypes
import com.velrodex.sms.net.HttpCallback
import com.velrodex.sms.res.ResourceIds
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.skinwidget.SkinDefaultWidget
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.ui.base.Base642
import com.velrodex.sms.ui.conversation.mode.AiOrderMode
import com.velrodex.sms.util.AppPrefs
import com.velrodex.sms.util.AppUtils
import com.velrodex.sms.api.RequestResultHandler
import com.velrodex.sms.privacy.RestClient
import com.velrodex.sms.privacy.SmileyManager
import com.velrodex.sms.database2.MessageDatabaseHelper2
import com.velrodex.sms.ui.conversation.utils.AiRewardAdControl
import com.velrodex.sms.emoji6.EmojiDataHelper
import com.squareup.moshi.FromJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Observes a lifecycle owner, but only onDestroy does real work: it cancels the ask, drops the
 * shared instance and cancels the stored HTTP call.
 */
class AiHelper : DefaultLifecycleObserver {
    companion object {
        /**
         * Preference key read by isAiEnabled, which treats a key that was never written as true,
         * and written by setAiEnabled from the sheet's switch.
         */
        const val KEY_AI_ENABLE = "key_ai_enable"
        /**
         * Type codes from AiOrderMode.getTypeCode that sendAiAsk handles. Text sends the given
         * text, history sends recent messages of the thread, and image sends an encoded picture;
         * any other code ends the ask with a null result.
         */
        const val MODE_TEXT = 1
        const val MODE_HISTORY = 2
        const val MODE_IMAGE = 5
        private const val LOG_TAG = "AiHelper"

        /**
         * Volatile so the unlocked first read in getOrCreateInstance sees a fully published
         * helper; onDestroy resets it so the next call builds a fresh one.
         */
        @Volatile
        private var instance: AiHelper? = null
        /**
         * The cached command list is replaced as a whole rather than changed in place, and every
         * read or write of it goes through lock.
         */
        private var cachedOrderList: List<AiOrderMode> = ArrayList()
        private val lock = Object()

        /**
         * Parses the command JSON array into AiOrderMode objects with a plain Moshi list adapter;
         * any failure is logged and returns null so callers keep their current list.
         */
        private fun analysisOrderJson(json: String): List<AiOrderMode>? {
            try {
                AppLog.logMessage(LOG_TAG, "analysisAiOrderJsonToList JSON:$json")
                val moshi = Moshi.Builder()
                    .build()
                val type = Types.newParameterizedType(MutableList::class.java, AiOrderMode::class.java)
                val adapter = moshi.adapter<List<AiOrderMode>>(type)
                // A JSON null body makes this cast throw, and the catch below turns that into a
                // null result as well.
                return adapter.fromJson(json) as List<AiOrderMode>
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Backs the switch in the order sheet; the result is true unless the user has turned AI
         * off.
         */
        fun isAiEnabled(): Boolean {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getBoolean(KEY_AI_ENABLE, true)
        }

        /**
         * Returns the current list reference under the lock; it stays empty until a successful
         * load replaces it.
         */
        fun getOrderList(): List<AiOrderMode> {
            synchronized(lock) {
                return cachedOrderList
            }
        }

        /**
         * Uses the default locale and time zone, so the "date" sent with each ask follows the
         * device calendar.
         */
        fun getTodayDate(): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        }

        /**
         * Double-checked locking: the fast path returns an existing helper without locking, and
         * the synchronized block checks again so two racing callers cannot both create one.
         * JvmName keeps Java callers on getInstance().
         */
        @JvmName("getInstance")
        fun getOrCreateInstance(): AiHelper {
            return instance ?: synchronized(this) {
                instance ?: AiHelper().also { instance = it }
            }
        }

        /**
         * Warms the command cache on an unscoped IO coroutine. Unlike loadOrderList it sends no
         * language parameter and fetches no points, and a non-200 status or a parse failure leaves
         * the cache as it was.
         */
        fun preloadOrderList() {
            CoroutineScope(Dispatchers.IO).launch {
                val request = HttpRequest.newBuilder()
                    .setUrl(RestClient.keyS + "/ai/cmds")
                    .addParam("appV", AppUtils.getVersionCodeInt().toString())
                    .build()
                RequestResultHandler.handle(request)
                AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync  ${request.info}")
                if (request.statusCode != 200) {
                    return@launch
                }
                val orderList = analysisOrderJson(request.jsonOfData)
                AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync analysisAiOrderJsonToList result:$orderList")
                synchronized(lock) {
                    // A null parse result keeps the previous list instead of clearing it.
                    orderList?.let { cachedOrderList = it }
                }
            }
        }

        fun setAiEnabled(isEnable: Boolean) {
            AppPrefs.saveBooleanPref(KEY_AI_ENABLE, isEnable, null)
        }
    }

    /**
     * SupervisorJob stops one failed child from cancelling the scope, so a failed load or ask does
     * not stop later launches on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * sendAiAsk sets this with getAndSet, so a second ask made while one is running is dropped;
     * cancelAsk and the end of the ask coroutine clear it.
     */
    private val asking = AtomicBoolean(false)
    /**
     * Job of the current ask, kept so cancelAsk can cancel it.
     */
    private var sseJob: Job? = null
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Call returned by postAsync for the latest ask; onDestroy cancels it.
     */
    private var requestCall: okhttp3.Call? = null

    /**
     * Receives the shown answer text when the user taps the edit button in the ask dialog.
     */
    interface AskCallback {
        fun onAnswer(text:String)
    }
    /**
     * Server reply for one ask, built by parseJson. answer is nullable, and showAiAskDialog shows
     * a failure string in its place when it is null.
     */
    @JsonClass(generateAdapter = true)
    data class AiRespondData(
        @Json(name = "id") val id: Int,
        @Json(name = "askId") val askId: String,
        @Json(name = "cmdId") val cmdId: Int,
        @Json(name = "ask") val ask: String,
        @Json(name = "askDate") val askDate: Long,
        @Json(name = "answer") val answer: String?,
        @Json(name = "aswDate") val aswDate:Long,
        @Json(name = "status")val status: Int

    )

    /**
     * Binds a fixed command list to rows showing icon, title and description, and a tap passes the
     * row's command to the listener. The list is set at construction, so showing a new list needs
     * a new adapter.
     */
    class OrderAdapter(
        private val orderList: List<AiOrderMode>,
        private val listener: OrderListener
    ) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(ResourceIds.LayoutRes2.item_sheet_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val mode = orderList[position]
            // Loading through the application context ties the image request to the app's lifetime
            // rather than to the sheet's.
            Glide.with(MmsApp.getAppContext()).load(mode.getIconName()).into(holder.iconView)
            mode.getTitleText().let {
                holder.titleView.text = it
            }
            holder.descView.text = mode.getDescription()
            holder.itemView.setOnClickListener {
                listener.onOrderSelected(mode)
            }
        }

        override fun getItemCount(): Int = orderList.size

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(ResourceIds.IdRes.item_sheet_icon)
            val titleView: TextView = itemView.findViewById(ResourceIds.IdRes.item_sheet_title)
            val descView: TextView = itemView.findViewById(ResourceIds.IdRes.item_sheet_desc)
        }

        interface OrderListener {
            fun onOrderSelected(orderMode: AiOrderMode)
        }
    }

    /**
     * Loads the commands for the sheet. When hcautz.getInstance().isLogined is true, it first
     * stores the fetched point balance in AiRewardAdControl.rewardCount, then requests the
     * commands with app version and language. The callback gets the parsed list, or null if
     * parsing failed; after a non-200 command response it is never called.
     */
    fun loadOrderList(callback: ((List<AiOrderMode>?) -> Unit)? = null) {
        scope.launch {
            val manager = MmsApp.getAppContext()
            if (hcautz.getInstance().isLogined(manager)) {

                val request = HttpRequest.newBuilder()
                    .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(RestClient.keyS + "/a/user/aipoint")
                    .build()
                val result = RequestResultHandler.handle(request)
                AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync product point result: ${result.info}")
                // Starts at 0, so a failed point request or an empty value sets the reward count
                // to zero rather than keeping the old one.
                var count = 0
                if (request.statusCode == 200) {
                    val point = result.value
                    if (!point.isNullOrEmpty()) {
                        // A non-numeric value makes toInt throw and ends this coroutine, so the
                        // command request is not sent and the callback does not run.
                        count = point.toInt()
                    }
                    AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync product point value: $point")
                }
                AiRewardAdControl.getInstance().rewardCount = count
                AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync product point finish")
            }

            val request = HttpRequest.newBuilder()
                .setUrl(RestClient.keyS + "/ai/cmds")
                .addParam("appV", AppUtils.getVersionCodeInt().toString())
                .addParam("loc", AppUtils.getLanguageCode())
                .build()

            RequestResultHandler.handle(request)

            AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync  ${request.info}")
            if (request.statusCode != 200) {
                return@launch
            }

            val newOrderList = analysisOrderJson(request.jsonOfData)
            AppLog.logMessage(LOG_TAG, "requestAiOrderListAsync analysisAiOrderJsonToList result:$newOrderList")

            // Switches to Main as a child of this coroutine because the callback updates views.
            launch(Dispatchers.Main) {
                callback?.invoke(newOrderList)
            }
        }
    }

    /**
     * Shows a dialog with a spinner and starts sendAiAsk; when the listener fires, the spinner is
     * replaced by the answer, or by a failure string on null. Copy puts the shown text on the
     * clipboard, and the edit button hands it to resultCallback.
     */
    fun showAiAskDialog(context: Context, orderMode: AiOrderMode, aiRequestMode: AiRequestMode,
                        resultCallback: AskCallback? = null) {
        val dialogBuilder = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.ai_ask_dialog_layout, null)
        dialogBuilder.setView(dialogView)
        // Back presses and outside taps do nothing, which leaves the close icon as the way out
        // that also cancels the ask.
        dialogBuilder.setCancelable(false)

        val dialog = dialogBuilder.show()
        val progressBar = dialogView.findViewById<ProgressBar>(ResourceIds.IdRes.ai_ask_dialog_pb)
        val contentText = dialogView.findViewById<TextView>(ResourceIds.IdRes.ai_ask_dialog_content_tv)
        progressBar.visibility  = View.VISIBLE
        dialogView.findViewById<TextView>(ResourceIds.IdRes.ai_ask_dialog_title).text  =  orderMode.getTitleText()


        dialogView.findViewById<ImageView>(ResourceIds.IdRes.ai_ask_dialog_close).setOnClickListener {
            dialog.dismiss()
            cancelAsk()
        }

        dialogView.findViewById<Button>(ResourceIds.IdRes.ai_ask_dialog_copy_btn).setOnClickListener {
            val text  = contentText.text.toString()
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            (clipboard).setPrimaryClip(ClipData.newPlainText(text, text))
            dialog.dismiss()

        }

        dialogView.findViewById<Button>(ResourceIds.IdRes.ai_ask_dialog_input_edit_btn).setOnClickListener {
            val text  = contentText.text.toString()
            resultCallback?.onAnswer(text)
            dialog.dismiss()

        }
        // If another ask is already running, sendAiAsk returns without calling this listener, so
        // the dialog keeps its spinner until it is closed.
        sendAiAsk(orderMode, aiRequestMode
        ) { value ->
            val resultStr = value?.answer ?: context.getString(ResourceIds.StringRes.str_ai_ask_fail)
            AppLog.logMessage(LOG_TAG, "showAiAskDialog answer:$resultStr")
            progressBar.visibility  = View.GONE
            contentText.visibility = View.VISIBLE
            // Smiley codes are turned into spans first, then emoji spans are added, sized from the
            // view's text size converted from px to sp.
            var sm = SmileyManager.load(context, null).replaceSmileys(resultStr)
            sm = EmojiDataHelper.formatEmojiSpans(context, sm, AppUtils.pxToSp(contentText.getTextSize()))
            contentText.text = sm
        }
    }

    /**
     * Builds the command sheet. Colours follow night mode, and the switch writes the AI preference
     * directly. The list comes from the cache, or from loadOrderList when the cache is empty.
     * Picking a command marks the reward, forwards the command to clickListener and closes the
     * sheet.
     */
    fun showOrderSheet(context: Context, clickListener: OrderAdapter.OrderListener) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.ai_buttom_sheet_list, null)

        var bgColor  =  ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3)
        var textColor  =  ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5)
        // Either system night mode or a night skin on this context selects the dark colour pair.
        if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)) {
            bgColor  =  ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c3_dark)
            textColor  =  ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.dark_theme_bg_col)
        }
        view.findViewById<TextView>(ResourceIds.IdRes.ai_sheet_tv).setTextColor(bgColor)
        view.setBackgroundColor(textColor)

        dialog.setContentView(view)
        val switchWidget = view.findViewById<SkinDefaultWidget>(ResourceIds.IdRes.ai_sheet_switch)
        switchWidget.isChecked = isAiEnabled()
        switchWidget.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                AppLog.logMessage(LOG_TAG, "showBottomSheetDialog switch change: $isChecked")
                setAiEnabled(isChecked)
            }
        })
        val pointText = view.findViewById<TextView>(ResourceIds.IdRes.ai_sheet_points_tv)
        // The %s placeholder is filled by plain text replacement, not String.format; a remaining
        // count of 3, for example, puts "3" where "%s" was.
        val sourceStr = context.getString(ResourceIds.StringRes.str_remaining_points)
        pointText.text = sourceStr.replace(
            "%s",
            AiRewardAdControl.getInstance().getRemainingCount().toString()
        )
        view.findViewById<Button>(ResourceIds.IdRes.ai_sheet_cancel_btn).setOnClickListener {
            dialog.dismiss()
        }
        val progressBar = view.findViewById<ProgressBar>(ResourceIds.IdRes.ai_sheet_pb)
        val recyclerView = view.findViewById<RecyclerView>(ResourceIds.IdRes.ai_sheet_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With an empty cache, the spinner shows and the list is hidden until loadOrderList
        // answers; INVISIBLE keeps the list's space in the layout.
        if (getOrderList().isEmpty()) {
            AppLog.logMessage(LOG_TAG, "AI  list empty， start load")
            progressBar.visibility = View.VISIBLE
            recyclerView.visibility = View.INVISIBLE
            // If the command request returns a non-200 status, this callback never runs and the
            // spinner stays up.
            loadOrderList { orderList ->
                orderList?.let {
                    // A null list leaves the cache untouched, so the adapter below may be built
                    // from an empty list.
                    synchronized(lock) {
                        cachedOrderList = orderList
                    }
                }
                recyclerView.adapter = OrderAdapter(
                    getOrderList(),
                    object : OrderAdapter.OrderListener {
                        override fun onOrderSelected(orderMode: AiOrderMode) {
                            AiRewardAdControl.getInstance().markRewarded()
                            clickListener.onOrderSelected(orderMode)
                            dialog.dismiss()
                        }
                    }
                )
                recyclerView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                // Refreshed because loadOrderList may have just replaced the reward count.
                pointText.text = sourceStr.replace(
                    "%s",
                    AiRewardAdControl.getInstance().getRemainingCount().toString()
                )
            }
        } else {
            recyclerView.visibility = View.VISIBLE
            progressBar.visibility  = View.GONE
            recyclerView.adapter =  OrderAdapter(
                getOrderList(),
                object : OrderAdapter.OrderListener {
                    override fun onOrderSelected(orderMode: AiOrderMode) {
                        AiRewardAdControl.getInstance().markRewarded()
                        clickListener.onOrderSelected(orderMode)
                        dialog.dismiss()
                    }
                }
            )
        }
        bottomSheet = dialog
        dialog.show()
    }

    /**
     * Offers a reward ad: the watch button runs watchAdClick and then dismisses, while the later
     * button only dismisses.
     */
    fun showRewardAdDialog(context: Activity, watchAdClick: View.OnClickListener) {
        // 1. 创建 Dialog 实例
        var dialogBuilder = ThemedAlertDialog.Builder.createAdaptive(context)
        val dialogView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.reward_ad_dialog_layout, null)


        dialogBuilder.setView(dialogView)
        // 3. 设置按钮点击事件
        dialogView.findViewById<Button>(ResourceIds.IdRes.dialog_reward_watch_ad).setOnClickListener {
            watchAdClick.onClick(it)
            dialogBuilder.dismiss2() // 关闭 Dialog
        }
        dialogView.findViewById<Button>(ResourceIds.IdRes.dialog_reward_later_btn).setOnClickListener {
            dialogBuilder.dismiss2() // 关闭 Dialog
        }
        dialogBuilder.show2()
    }

    fun bindActivity(activity: Activity) {
        // Intentionally empty.
    }

    /**
     * Cancels the ask and clears the shared instance so getInstance builds a new helper; it also
     * cancels the HTTP call of the last ask.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        AppLog.logMessage(LOG_TAG, "AiHelper onDestroy")
        cancelAsk()
        instance = null
        requestCall?.cancel()
    }

    /**
     * Cancels the ask coroutine and clears the busy flag so a new ask can start at once. A call
     * already handed to postAsync is not cancelled here, so its callbacks can still reach the
     * listener.
     */
    fun cancelAsk() {
        sseJob?.cancel()
        sseJob = null
        asking.set(false)
    }

    /**
     * @param listener 收到AI结果回调
     */
    fun sendAiAsk(aiOrderMode: AiOrderMode, aiRequestMode: AiRequestMode,
                  listener: ((AiRespondData?) -> Unit)? = null) {
        // getAndSet returns the old value, so only the caller that changes it from false to true
        // goes on; others log and return without calling the listener.
        if(asking.getAndSet(true)){
            AppLog.logMessage(LOG_TAG, "doSseAiAsk has no finish task")
            return
        }
        // Builds the request text by type code, wraps it with metadata in JSON, encrypts it and
        // posts it to /ai/chat. The listener gets the parsed reply, or null on an early exit, an
        // error status, a parse failure or an exception, always on Main.
        sseJob  = scope.launch {
            try {
                // Time-based id that the server echoes back in AiRespondData.askId.
                val askId = "ask-" + System.currentTimeMillis()
                val cmdId =  aiOrderMode.getOrderId()
                var requestMsg = aiRequestMode.getText()
                val threadId = aiRequestMode.getThreadId()
                // Sent as "type": it stays 0 for text and history and becomes 1 for images.
                var aiMode = 0
                val awardPoint = aiOrderMode.getPoint()
                when (aiOrderMode.getTypeCode()) {
                    // These early exits call the listener with null on Main.
                    MODE_TEXT -> if (requestMsg.isEmpty()) {
                        withContext(Dispatchers.Main) { listener?.invoke(null) }
                        return@launch
                    }
                    MODE_HISTORY -> {
                        if (threadId == -1L) {
                            withContext(Dispatchers.Main) { listener?.invoke(null) }
                            return@launch
                        }
                        // getCount limits how many of the newest messages are read; a count of 20,
                        // for example, gives the order clause "date desc limit 0,20".
                        val count = aiOrderMode.getCount()
                        AppLog.logMessage(LOG_TAG, "count: $count")
                        val where: String =
                            MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC.toString() + "<>3"
                        val log = ContentTypes.queryMessages(
                            "cid=" + threadId + " and " + where,
                            "date desc limit 0,$count", true
                        )
                        // Messages come newest first, one per line. Each starts with "Me:" for
                        // type 2 and "Recipient:" otherwise, so a sent "hi" becomes "Me:hi". MMS
                        // bodies join their text/plain parts.
                        log?.let {requestMsg =
                            it.toList().joinToString("\n") { msg ->
                                val sender = if (msg.type == 2) "Me:" else "Recipient:"
                                val body = if (msg.isMms() && !msg.parts.isEmpty()) {
                                    msg.parts.filter { part -> part.ct == "text/plain" }
                                        .joinToString("") { part -> part.text }
                                } else {
                                    msg.data
                                }
                                sender + body
                            }
                        } ?: { requestMsg = "" }

                        AppLog.logMessage(LOG_TAG, "loadAndAnalysisMsg askMsg:$requestMsg")
                        if (requestMsg.isNullOrEmpty()) {
                            withContext(Dispatchers.Main) { listener?.invoke(null) }
                            return@launch
                        }
                    }
                    // The image file is decoded, re-encoded as JPEG Base64 and sent in place of
                    // text.
                    MODE_IMAGE -> {
                        aiMode = 1
                        requestMsg = encodeImageFile(aiRequestMode.getImagePath())
                    }
                    else -> {
                        withContext(Dispatchers.Main) { listener?.invoke(null) }
                        return@launch
                    }
                }

                AppLog.logMessage(LOG_TAG, "doSseAiAsk ASK requestMsg: $requestMsg \n askId: $askId \n cmdId: $cmdId")
                val deviceId = CommonUtils.getDeviceUuid(MmsApp.getAppContext())

                val ask = JSONObject().apply {
                    put("type", aiMode)
                    put("ts", System.currentTimeMillis())
                    put("date", getTodayDate())
                    put("deviceId", deviceId)
                    put("text", requestMsg)
                    val control = AiRewardAdControl.getInstance()
                    // Point fields are added only when the reward count is non-zero: propt carries
                    // rewardCount and lpt carries today's count.
                    if (control.rewardCount != 0)
                    {
                        put("propt", control.rewardCount)
                        put("lpt", control.getTodayCount())
                    }
                    // Sends the display name of the app locale's language, not a language code.
                    put("lang", AppUtils.getAppLocale(MmsApp.getAppContext()).displayLanguage)
                }
                val askStr = ask.toString()
                // The whole JSON payload is encrypted and sent as the ask parameter, while askId
                // and cmdId travel as plain parameters.
                val aesMsg: String = AesGcmUtil.encryptText(askStr)
                val request = HttpRequest.newBuilder()
                    .setUrl(RestClient.keyS + "/ai/chat")
                    .addParam("askId", askId)
                    .addParam("cmdId", cmdId.toString())
                    .addParam("ask", aesMsg)
                    .build()
                // These callbacks run outside the coroutine, so each one reaches the listener
                // through scope.launch on Main.
                requestCall = HttpClient2.getInstance() .postAsync(request, object : HttpCallback {

                    override fun onFailure(info: HttpRequest) {
                        AppLog.logMessage(LOG_TAG, "doSseAiAsk onFailure ${info.info}")
                        scope.launch(Dispatchers.Main) {
                            listener?.invoke(null)
                        }
                    }

                    override fun onSuccess(info: HttpRequest) {
                        AppLog.logMessage(LOG_TAG, "doSseAiAsk onSuccess ${info.info}")
                        if (request.statusCode == 200) {
                                val result = try {
                                    parseJson(request.jsonOfData)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    scope.launch(Dispatchers.Main) {
                                        listener?.invoke(null)
                                    }
                                    return
                                }
                                AppLog.logMessage(LOG_TAG, "doSseAiAsk data:$result")
                                // A mismatched askId is only logged; the result is still delivered
                                // and the points are still added.
                                if (askId != result.askId) {
                                    AppLog.logMessage(LOG_TAG, "doSseAiAsk answer no current ask")
                                }
                            scope.launch(Dispatchers.Main) {
                                listener?.invoke(result)
                            }
                            // Reached only after a parsed 200 reply; the failure branches add no
                            // points.
                            AiRewardAdControl.getInstance().addReward(awardPoint)
                        } else {
                            scope.launch(Dispatchers.Main) {
                                listener?.invoke(null)
                            }
                        }
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    listener?.invoke(null)
                }
            } finally {
                // Runs on every exit from the coroutine body, including early returns and caught
                // exceptions, so the busy flag is always cleared.
                asking.set(false)
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes with Base642; the whole image is
     * held in memory while this runs.
     */
    fun encodeBitmap(bitmap:Bitmap): String{
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val imageBytes  = byteArrayOutputStream.toByteArray()
        return Base642.encodeToString(imageBytes)
    }
    fun encodeImageFile(imagePath:String): String{
       // decodeFile returns null for a missing or undecodable file. Passing that null to
       // encodeBitmap throws, and sendAiAsk's catch then reports null.
       return encodeBitmap(BitmapFactory.decodeFile(imagePath))
    }

    /**
     * Same encoding as encodeBitmap, but the image is read from a content Uri, and the stream is
     * closed once it has been decoded.
     */
    fun encodeImageUri(context: Context, imageUri:Uri): String{
        val imageStream: InputStream? = context.contentResolver.openInputStream(imageUri)
        val selectedImage = BitmapFactory.decodeStream(imageStream)
        imageStream?.close()

        val byteArrayOutputStream = ByteArrayOutputStream()
        selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val imageBytes  = byteArrayOutputStream.toByteArray()
        return Base642.encodeToString(imageBytes)
    }


    /**
     * Moshi adapter that maps a yyyy-MM-dd'T'HH:mm:ss string to epoch milliseconds in the default
     * time zone; a string it cannot parse throws.
     */
    class DateAdapter {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        @FromJson fun fromJson(dateString: String): Long {
            val date = dateFormat.parse(dateString)
            return date?.time ?: throw IllegalArgumentException("Invalid date format: $dateString")
        }
        @ToJson fun toJson(date: Date): Long = date.time

    }

    /**
     * Builds a Moshi with DateAdapter and parses one AiRespondData. A JSON null makes the cast
     * throw, so the callers wrap this call in try.
     */
    private fun parseJson(jsonString: String): AiRespondData {
        val moshi = Moshi.Builder()
            .add(DateAdapter())
            .build()

        val adapter = moshi.adapter(AiRespondData::class.java)
        return adapter.fromJson(jsonString) as AiRespondData
    }
    /**
     * Shows only the busy flag, which cancelAsk and the end of the ask coroutine clear.
     */
    fun isAsking():Boolean{
        return asking.get()
    }

    /**
     * Fetches a stored reply by askId from /ai/get with the blocking execute on the IO scope. The
     * listener gets the parsed reply, or null on a non-200 status or any exception, on Main.
     */
    fun requestAskResult(askId: String , listener: ((AiRespondData?) -> Unit)? = null) {
        scope.launch {
            try {
                val request = HttpRequest.newBuilder()
                    .setUrl(RestClient.keyS + "/ai/get")
                    .addParam("askId", askId)
                    .build()
                HttpClient2.getInstance().execute(request)
                AppLog.logMessage(LOG_TAG, "requestAiAskResult result: ${request.info}")
                if (request.statusCode != 200) {
                    withContext(Dispatchers.Main) {
                        listener?.invoke(null)
                    }
                    return@launch
                }
                val data = parseJson(request.jsonOfData)
                AppLog.logMessage(LOG_TAG, "requestAiAskResult data:$data")
                withContext(Dispatchers.Main) {
                    listener?.invoke(data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    listener?.invoke(null)
                }
            }

        }
    }

    /**
     * This and the remaining lifecycle callbacks only call super.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }


}
