/*
 * Holds the EditText that emoji input is bound to, and resolves the editor that should actually
 * receive it.
 */
package com.velrodex.sms.newemoji.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.widget.GridItemClickListener;

public class EmortionViews1 extends LinearLayout {
    private Context context;
    /**
     * The handler gets this view during field initialisation, before the constructor body stores
     * the context.
     */
    private GridItemClickListener touchHandler = new EmojiTouchHandler(this);
    private EditText bindEditText;

    public EmortionViews1(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
       
    }


    public void setBindEditText(EditText editText) {
        this.bindEditText = editText;
    }

    /**
     * setBindEditText must have been called first, because bindEditText is dereferenced. The
     * activity's focused EditText wins even when it is not the bound editor; otherwise the bound
     * one is returned.
     */
    final EditText getBindText() {
        if (bindEditText.getContext() instanceof Activity) {
            Activity activity = (Activity) bindEditText.getContext();
            View focusView = activity.getCurrentFocus();
            if (focusView instanceof EditText) {
                return (EditText) focusView;
            }
        }
        return bindEditText;
    }
}
