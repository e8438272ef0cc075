/*
 * A cursor loader that hands loading to TaggedCursorLoader unchanged and, after a background load
 * is cancelled, sets the androidx Loader's private mContentChanged flag through reflection.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.Loader;

import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;

public class ConversationLoader extends TaggedCursorLoader {

    public ConversationLoader(String tag, Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(tag, context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Mark the loader's content as changed so the cancelled load is redone.
        try {
            // The field is looked up on Loader.class, where it is declared, not on this subclass.
            // If the lookup or the set fails, the exception is logged under the load tag and the
            // cancellation still goes ahead.
            Field contentChangedField = Loader.class.getDeclaredField("mContentChanged");
            contentChangedField.setAccessible(true);
            contentChangedField.set(this, Boolean.valueOf(true));
        } catch (Exception e) {
            AppLog.logMessage("load", "exception:" + AppUtils.getStackTraceString(e));
        }
    }

}
