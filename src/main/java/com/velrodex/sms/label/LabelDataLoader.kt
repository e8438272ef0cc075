/*
 * Loads label rows from the labels provider through a LoaderManager and hands them to the shared
 * ListLabelViewModel. startLoading registers this object as the callbacks for loader ID 10.
 * onCreateLoader builds a ConversationLoader on LabelProvider.LABELS_URI. onLoadFinished turns
 * each cursor row into a ConversationListLabelData and pushes the whole list through
 * ListLabelViewModel.getOrCreateInstance().updateLabels.
 */
package com.velrodex.sms.label

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.velrodex.sms.conversation3.ConversationLoader
import com.velrodex.sms.database2.LabelProvider
import com.velrodex.sms.label.ConversationListLabelData.Extensions.getColumnIndexOrNull

class LabelDataLoader(val context: Context, val loaderManager: LoaderManager) : LoaderManager.LoaderCallbacks<Cursor> {

    companion object {
        private const val TAG = "LabelDataLoader"
    }

    fun startLoading() {
        // initLoader reuses a loader already registered under ID 10 in this manager, so calling
        // startLoading again does not start a second query; results still arrive through
        // onLoadFinished.
        loaderManager.initLoader(10, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return ConversationLoader(
            "10", context,
            LabelProvider.LABELS_URI,
            null,
            null,
            null, null
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        Log.d(TAG, "load label count:" + data?.count)
        if (data != null) {
            try {
                val labels = mutableListOf<ConversationListLabelData>()
                while (data.moveToNext()) {
                    // Column indexes are looked up again for every row. If any of the eight
                    // columns is absent, return leaves onLoadFinished entirely, so labels already
                    // collected from earlier rows are dropped and updateLabels is not called.
                    val idColumnIndex =
                        data.getColumnIndexOrNull("_id") ?: return
                    val levelIdIndex =
                        data.getColumnIndexOrNull("level") ?: return
                    val typeIdIndex = data.getColumnIndexOrNull("type") ?: return
                    val nameIdIndex =
                        data.getColumnIndexOrNull("name") ?: return
                    val countIdIndex =
                        data.getColumnIndexOrNull("count") ?: return
                    val unreadIdIndex =
                        data.getColumnIndexOrNull("unread") ?: return
                    val showIdIndex =
                        data.getColumnIndexOrNull("show") ?: return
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
                    // Only a value of exactly 1 counts as true. For example, show=1 makes the
                    // label visible, while unread=2 does not set showRedBadge.
                    val labelData = ConversationListLabelData(
                        labelId = id,
                        level = level,
                        labelChildCount = count,
                        sort = sortOrder,
                        labelType = type,
                        labelName = name,
                        visibility = visible == 1,
                        showRedBadge = unread == 1
                    )
                    labels.add(labelData)
                }

                // An empty result leaves the view model untouched, so it keeps the labels from its
                // previous update.
                if (labels.isNotEmpty()) {
                    ListLabelViewModel.getOrCreateInstance().updateLabels(labels)
                }

            } catch (e: Exception) {
                // Any exception from reading the cursor or updating the view model is only
                // printed, and the rest of that load is abandoned.
                e.printStackTrace()
            }
        }
    }


    override fun onLoaderReset(loader: Loader<Cursor>) {

    }
}
