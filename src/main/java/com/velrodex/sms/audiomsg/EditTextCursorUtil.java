/*
 * Static helper that applies a cursor drawable to a ComposeEditText through its
 * setTextCursorDrawable.
 */
package com.velrodex.sms.audiomsg;

import android.graphics.drawable.Drawable;

public final class EditTextCursorUtil {

    public static void setCursorDrawable(ComposeEditText editText, Drawable drawable){
        editText.setTextCursorDrawable(drawable);
    }
}
