/*
 * Hosts a list dialog inside an activity that itself acts as the DialogInterface. onCreate builds
 * a ThemedAlertDialog.Builder, setupDialog fills it with a title, an adapter and listeners, and
 * refreshDialog shows it through show2. Cancelling or dismissing through this interface ends the
 * activity, and every builder call depends on onCreate having run first.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListAdapter;

import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;

public abstract class BaseDialogActivity extends ToolbarActivity2 implements Selectable, DialogInterface {
    /**
     * Created in onCreate and null before that, so getHelperContext, refreshDialog and setupDialog
     * must not run earlier.
     */
    ThemedAlertDialog.Builder dialogHelper;
    Context activity;

    @Override
    public void cancel() {
        finish();
    }

    public Context getHelperContext() {
        return dialogHelper.getContext();
    }

    @Override
    public void dismiss() {
        // Skips a second finish when the activity is already closing, for example after cancel.
        if (!isFinishing()) {
            finish();
        }
    }

    protected void refreshDialog() {
        dialogHelper.show2();
    }

    public void setupDialog(CharSequence title, final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener cancelListener, final ListAdapter adapter) {
        dialogHelper.setTitle(title);
        dialogHelper.setAdapter(adapter, listener);
        dialogHelper.cancelListener(cancelListener);
        dialogHelper.setCancelable(true);
        // Routes dismissal to the same cancel listener, so closing the dialog in any way reaches
        // it; cancelListener therefore must not be null.
        dialogHelper.dismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelListener.onCancel(dialog);

            }
        });
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ResourceIds.AnimResources.HcTranslucent);
        getWindow().setBackgroundDrawableResource(ResourceIds.DrawableRes2.transparent_background);
        activity = this;
        dialogHelper = ThemedAlertDialog.Builder.createAdaptive(this);

    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }
}
