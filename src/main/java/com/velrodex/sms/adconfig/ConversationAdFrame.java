/*
 * A FrameLayout built only from a Context, whose reset method has an empty body.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class ConversationAdFrame extends FrameLayout {
    public ConversationAdFrame(@NonNull Context context) {
        super(context);
    }

    public void reset() {

    }
}
