package com.velrodex.sms.emoji6;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog listener that forwards the stored context, the dialog and the button index to
 * restartApp.
 */
public final class ContextClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public ContextClickListener(Context $context) {
        this.context = $context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EmojiDataHelper.restartApp(this.context, dialog, which);
    }
}
