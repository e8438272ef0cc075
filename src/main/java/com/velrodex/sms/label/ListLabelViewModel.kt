/*
 * Holds the label list, per-label red-badge flags and the selected label name as LiveData. Labels
 * arrive either from this class's own CursorLoader (startLoading, then onLoadFinished) or from
 * LabelDataLoader through getOrCreateInstance. Both paths end in updateLabels. It keeps every row
 * in sourceLabels, trims the visible rows to BADGE_LIMIT, and publishes them with an "all" entry
 * at index 0 and badge states with a matching leading 0. LiveData values are set directly with
 * value, so updateLabels and setSelectedLabelName must run on the main thread.
 */
package com.velrodex.sms.label

import android.database.Cursor
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.business.R
import com.velrodex.sms.database2.LabelProvider
import com.velrodex.sms.label.ConversationListLabelData.Extensions.getColumnIndexOrNull
import com.velrodex.sms.ui.base.AppLog

/**
 * ListLabelViewModel
 *
 * 載入標籤資料，並以 LiveData 提供標籤清單、紅點狀態與所選標籤名稱。
 * @see [com.velrodex.sms.label.LabelDataLoader.onLoadFinished]
 */
class ListLabelViewModel : ViewModel(), LoaderManager.LoaderCallbacks<Cursor> {

    companion object {
        private const val TAG = "ListLabelViewMode"
        private const val LOADER_ID = 17
        /**
         * The most visible labels that are shown and given a badge slot, not counting the leading
         * "all" entry.
         */
        const val BADGE_LIMIT = 10

        private lateinit var sInstance: ListLabelViewModel


        /**
         * Returns one shared instance, created on the first call with the constructor rather than
         * through a ViewModelProvider; later calls return that same object. The check-then-assign
         * has no locking, and callers are expected on the main thread as the annotation states.
         */
        @MainThread
        fun getOrCreateInstance(): ListLabelViewModel {
            sInstance = if (!::sInstance.isInitialized) {
                ListLabelViewModel()
            } else {
                sInstance
            }
            return sInstance
        }
    }

    val labelsLiveData: MutableLiveData<List<ConversationListLabelData>> =
        MutableLiveData()
    val badgeStatesLiveData = MutableLiveData<List<Int>>()
    private val labelNameLiveData = MutableLiveData<String>()
    fun getLabelNameLiveData(): MutableLiveData<String> = this.labelNameLiveData
    /**
     * IDs of the displayed labels in display order, without the "all" entry. Cleared and refilled
     * on every updateLabels call, even when the displayed labels are unchanged.
     */
    val labelIds: MutableList<Int> = mutableListOf()

    /**
     * Once filled, index 0 is 0 for the "all" entry, and index i+1 is the badge flag of displayed
     * label i.
     */
    private val badgeStates: MutableList<Int> = mutableListOf()

    /**
     * The published list: the "all" entry at index 0, followed by at most BADGE_LIMIT visible
     * labels. labelsLiveData is given this same list object.
     */
    private val labels: MutableList<ConversationListLabelData> = mutableListOf()
    fun getLabels() = labels

    // 原始標籤資料（含隱藏標籤）
    private val sourceLabels: MutableList<ConversationListLabelData> = mutableListOf()
    /**
     * Filters the published list rather than sourceLabels, so labels past BADGE_LIMIT are never
     * returned.
     */
    fun getRedBadgeLabels(): List<ConversationListLabelData> =
        labels.filter { it.visibility }

    /**
     * Uses sourceLabels, so hidden labels and labels past BADGE_LIMIT are included. Top-level
     * labels and ID 0 are removed.
     */
    fun getFilteredLabels(): List<ConversationListLabelData> =
        sourceLabels.filter { !it.isTopLevel && it.labelId != 0 }

    private var loaderManager: LoaderManager? = null
    /**
     * Drops the "all" entry so that the previous visible labels can be compared with the new
     * display list.
     */
    private fun getPreviousLabels() = labels.drop(1)
    fun startLoading(loaderManager: LoaderManager) {
        this.loaderManager = loaderManager
        // The manager is kept so onCleared can destroy loader 17. This ID differs from the 10 used
        // by LabelDataLoader, so both loaders can share one LoaderManager.
        loaderManager.initLoader(LOADER_ID, null, this)
    }

    override fun onCleared() {
        super.onCleared()
        loaderManager?.destroyLoader(LOADER_ID)
        this.loaderManager = null
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The sort order from ConversationListLabelUtil.getSortOrder() decides which visible rows
        // updateLabels keeps within BADGE_LIMIT.
        return CursorLoader(
            MmsApp.getAppContext(),
            LabelProvider.LABELS_URI,
            null,
            null,
            null,
            ConversationListLabelUtil.getSortOrder()
        )
    }

    override fun onLoadFinished(
        loader: Loader<Cursor>,
        data: Cursor?,
    ) {
        AppLog.logMessage(TAG, "load label count:" + data?.count)
        data?.let {
            try {
                val labels = mutableListOf<ConversationListLabelData>()
                // A missing column returns from the whole callback without calling updateLabels.
                // Flag values count as visible or unread only when they are exactly 1.
                while (data.moveToNext()) {

                    val idColumnIndex = data.getColumnIndexOrNull("_id") ?: return
                    val levelIdIndex =
                        data.getColumnIndexOrNull("level") ?: return
                    val typeIdIndex = data.getColumnIndexOrNull("type") ?: return
                    val nameIdIndex = data.getColumnIndexOrNull("name") ?: return
                    val countIdIndex = data.getColumnIndexOrNull("count") ?: return
                    val unreadIdIndex =
                        data.getColumnIndexOrNull("unread") ?: return
                    val showIdIndex = data.getColumnIndexOrNull("show") ?: return
                    val sortIdIndex =
                        data.getColumnIndexOrNull("sort") ?: return

                    val id = data.getInt(idColumnIndex)
                    val level = data.getInt(levelIdIndex)
                    val type = data.getInt(typeIdIndex)
                    val name = data.getString(nameIdIndex)
                    val count = data.getInt(countIdIndex)
                    val unread = data.getInt(unreadIdIndex)
                    val visible = data.getInt(showIdIndex)
                    val sortOrder = data.getInt(sortIdIndex)
                    val labelData = ConversationListLabelData(
                        labelId = id,
                        labelName = name,
                        labelType = type,
                        labelChildCount = count,
                        sort = sortOrder,
                        level = level,
                        visibility = visible == 1,
                        showRedBadge = unread == 1
                    )
                    labels.add(labelData)
                }
                // An empty cursor keeps the previous labels and badge states.
                if (labels.isNotEmpty()) {
                    updateLabels(labels)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun updateLabels(labels: List<ConversationListLabelData>) {
        // 1) 可見標籤顯示：以 position < BADGE_LIMIT 為門檻收斂到 UI 顯示集合
        val visibleLabels = labels.filter { it.visibility }
        // take keeps the incoming order. Example: for 14 rows, 12 of them with show=1,
        // sourceLabels gets all 14 and displayLabels gets the first 10 visible ones.
        val displayLabels = visibleLabels.take(BADGE_LIMIT).toMutableList()
        // 保存原始資料（含隱藏標籤）
        sourceLabels.clear()
        // sourceLabels is refreshed before the early return below, so getFilteredLabels sees
        // changes to hidden labels even when the visible set is unchanged.
        sourceLabels.addAll(labels)


        labelIds.clear()
        // 2) 依各標籤的紅點狀態建立 badge 清單
        val newBadgeStates = mutableListOf<Int>()
        displayLabels.forEach { data ->
            labelIds.add(data.labelId)
            val showRedBadge = if (data.showRedBadge) 1 else 0
            AppLog.logMessage(TAG, "create badgeState label:${data.labelId} showRedBadge:$showRedBadge")
            newBadgeStates.add(showRedBadge)
        }
        if (newBadgeStates != badgeStates) {
            AppLog.logMessage(TAG, "updateLabel create new badgeState ")
            badgeStates.clear()
            // The leading 0 lines badge indexes up with labels, where the "all" entry sits at
            // index 0. Example: displayed flags [1,0,1] give badgeStates [0,1,0,1].
            badgeStates.add(0)
            badgeStates.addAll(newBadgeStates)
            // The LiveData value is this same mutable list, which later calls clear and refill.
            badgeStatesLiveData.value = badgeStates
        }

        // 3) UI 顯示清單僅輸出前 BADGE_LIMIT 筆可見標籤（若不足則全數）
        if (displayLabels == getPreviousLabels()) {
            // Equality is list equals over the labels, so any change in count, order or label
            // value counts as a change. labelIds, badge states and sourceLabels have already been
            // updated by this point.
            AppLog.logMessage(TAG, "updateLabel no label data change")
            return //no label data change
        }
        AppLog.logMessage(TAG, "updateLabel create new label data")
        AppLog.logMessage(
            TAG,
            "updateLabel new label :" + displayLabels + " old: " + getPreviousLabels()
        )
        // 寫入可見標籤（已套用 BADGE_LIMIT）
        this.labels.clear()
        // The list is replaced in place, so observers holding the earlier value also see the new
        // contents.
        this.labels.addAll(displayLabels)

        // The "all" entry uses ID 0 and the localized string_all text. getFilteredLabels excludes
        // ID 0, and getPreviousLabels drops this entry before comparing.
        val everythingName = MmsApp.getAppContext().getString(R.string.string_all)
        this.labels.add(
            0,
            ConversationListLabelData(
                labelId = 0,
                labelName = everythingName,
                labelType = 0,
                sort = 0
            )
        )
        // Publishes the same list object on every change.
        labelsLiveData.value = this.labels
    }


    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    /**
     * Only stores the name for observers; it does not change which labels are loaded or displayed.
     */
    fun setSelectedLabelName(selectedLabelName: String) {
        this.labelNameLiveData.value = selectedLabelName
    }

}
