/*
 * Static helper that sets an EditText's text cursor drawable, a platform call available from API
 * 29.
 */
package com.velrodex.sms.audiomsg;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

public final class EditTextCursorHelper {

    public static void setCursorDrawable(EditText editText, Drawable drawable) {
        editText.setTextCursorDrawable(drawable);
    }
}
