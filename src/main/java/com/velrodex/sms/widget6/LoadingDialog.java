/*
 * A progress dialog whose standard content is replaced, in onCreate, by an inflated layout holding
 * a ProgressIndicator tinted with the edit-toolbar color. Text set through setProgressText or
 * setMessage never appears, so the only visible parts are the indicator and whatever title the
 * base class shows.
 */
package com.velrodex.sms.widget6;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.velrodex.sms.progress.ProgressIndicator;
import com.velrodex.sms.res.AppResources;

public class LoadingDialog extends ProgressDialog {

    public interface Callback {
        void onAction();
    }

    public LoadingDialog(Context context) {
        super(context, AppResources.StyleRes2.dialog);
    }

    /**
     * Does nothing with the text; the inflated layout gives it nowhere to go.
     */
    public void setProgressText(CharSequence text) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.simple_progress_dialog, null);
        ProgressIndicator pi = (ProgressIndicator) view.findViewById(AppResources.IdRes.progress);
        // Context.getColor(int) needs API 23 or later.
        pi.setIndicatorColor(getContext().getColor(AppResources.ColorRes.edit_toolbar));
        pi.show();
        setContentView(view);
    }

    // The message is not displayed by this dialog.
    @Override
    public void setMessage(CharSequence text) {
        TextUtils.isEmpty(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }


}
