/*
 * Click handler for the store icon in the emoji page dialog; it starts the settings screen built
 * by the router, then dismisses the dialog through the builder it keeps.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.view.View;

import com.velrodex.sms.dialog.ThemedAlertDialog;

public final class StoreClickListener implements View.OnClickListener {
    public final Context context;
    public final ThemedAlertDialog.Builder builder;

    public StoreClickListener(Context $context, ThemedAlertDialog.Builder $builder) {
        this.context = $context;
        this.builder = $builder;
    }

    @Override
    public final void onClick(View it) {
        EmojiPageSelectHelper.openStoreFromView(this.context, this.builder, it);
    }
}
