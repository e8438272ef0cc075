/*
 * Click listener that captures a context and an EmojiFaceView and passes both, plus the clicked
 * view, to the static EmojiFaceView.onPageChangeClick on every click.
 */
package com.velrodex.sms.gifview;

import android.content.Context;
import android.view.View;

public final class ContextClickListener implements View.OnClickListener {
    public final Context context;
    public final EmojiFaceView owner;

    public ContextClickListener(Context context, EmojiFaceView owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        EmojiFaceView.onPageChangeClick(this.context, this.owner, view);
    }

}
