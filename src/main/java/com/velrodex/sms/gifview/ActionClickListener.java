/*
 * Click listener that keeps an action button and a context from construction and forwards every
 * click, with the clicked view, to the static EmojiEmptyView.onRetryClick.
 */
package com.velrodex.sms.gifview;

import android.content.Context;
import android.view.View;

import com.velrodex.sms.skinwidget.ActionButton;

public final class ActionClickListener implements View.OnClickListener {
    public final ActionButton action;
    public final Context context;

    public ActionClickListener(ActionButton action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        EmojiEmptyView.onRetryClick(this.action, context, view);
    }

}
