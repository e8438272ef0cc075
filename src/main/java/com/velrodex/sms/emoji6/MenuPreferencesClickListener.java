/*
 * Neutral-button handler of the emoji page dialog. It keeps the context and the dialog's builder,
 * and on click it opens the emoji preferences screen through EmojiPageSelectHelper, which then
 * dismisses the dialog via that builder.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.content.DialogInterface;

import com.velrodex.sms.dialog.ThemedAlertDialog;

public final class MenuPreferencesClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final ThemedAlertDialog.Builder builder;

    public MenuPreferencesClickListener(Context $context, ThemedAlertDialog.Builder $builder) {
        this.context = $context;
        this.builder = $builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EmojiPageSelectHelper.onMenuPreferencesClick(this.context, this.builder, dialog, which);
    }
}
