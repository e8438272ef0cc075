package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirms moving contacts' messages into the privacy box (action 1: copy the phone's messages
 * into the box, delete the phone's messages) or taking contacts out of it (action 2: restore the
 * box messages to the phone). The listener gets the action and the two choices on confirm.
 */
public class ActionDialog {
    public static final int ACTION_MOVE_IN = 1;
    public static final int ACTION_MOVE_OUT = 2;

    public interface ActionDialogListener {
        /**
         * For ACTION_MOVE_IN: (copy messages, delete the phone's copies); for ACTION_MOVE_OUT:
         * (restore messages to the phone, false).
         */
        void onConfirmAction(int action, boolean first, boolean second);
    }

    private final Context context;
    private int action = ACTION_MOVE_IN;
    private ActionDialogListener listener;
    private AlertDialog dialog;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setListener(ActionDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        View view = LayoutInflater.from(builder.getContext()).inflate(ResourceIds.LayoutRes2.privacy_dialog, null);
        final CheckBox copy = (CheckBox) view.findViewById(ResourceIds.IdRes.copyCB);
        final CheckBox delete = (CheckBox) view.findViewById(ResourceIds.IdRes.deleteCB);
        final CheckBox restore = (CheckBox) view.findViewById(ResourceIds.IdRes.restoreCB);
        copy.setText(ResourceIds.StringRes.privacy_copy_stock_message_title);
        delete.setText(ResourceIds.StringRes.privacy_delete_stock_message_title);
        restore.setText(ResourceIds.StringRes.privacy_restore_message_tostock_title);
        boolean moveIn = action == ACTION_MOVE_IN;
        copy.setVisibility(moveIn ? View.VISIBLE : View.GONE);
        delete.setVisibility(moveIn ? View.VISIBLE : View.GONE);
        restore.setVisibility(moveIn ? View.GONE : View.VISIBLE);
        copy.setChecked(true);
        restore.setChecked(true);
        builder.setTitleRes(moveIn ? ResourceIds.StringRes.confirm
                : com.velrodex.sms.resources.ResourceIds.StringRes.privacy_move_out_privacybox);
        builder.setView(view);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    if (action == ACTION_MOVE_IN) {
                        listener.onConfirmAction(action, copy.isChecked(), delete.isChecked());
                    } else {
                        listener.onConfirmAction(action, restore.isChecked(), false);
                    }
                }
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        dialog = builder.show2();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
