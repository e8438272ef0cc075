/*
 * Handles the Yes button of the create-group dialog by reading the name typed into its editor. An
 * empty name or a missing editor view does nothing. A name that already exists opens the
 * group-existed dialog, whose button reopens this dialog through AddMembersRetryListener with the
 * same memberIds. Otherwise it shows a wait dialog that cannot be cancelled and starts an
 * AddMembersThread, which creates the group and adds the members off the UI thread.
 */
package com.velrodex.sms.group2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.group.SmsGroupDao;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

/**
 * 添加群组成员
 */
class AddMembersClickListener implements DialogInterface.OnClickListener {
    final GroupManagerFragment fragment;
    final View dialogView;
    /**
     * Comma-separated member list from the contact picker. It is passed unchanged to the retry
     * listener and to the worker thread.
     */
    final String memberIds;


    AddMembersClickListener(GroupManagerFragment fragment, View dialogView, String memberIds) {
        this.fragment = fragment;
        this.dialogView = dialogView;
        this.memberIds = memberIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        View view = dialogView.findViewById(ResourceIds.IdRes.editorText_et);
        if (view != null) {
            EditText editText = (EditText) view;
            if (editText.getText() != null
                    && editText.getText().length() > 0) {
                String groupName = editText.getText().toString();

                // The existence check runs on the UI thread before any work starts, so a duplicate
                // name never reaches createGroup.
                if (SmsGroupDao.groupExists(groupName, fragment.getActivity()))
                    fragment.showGroupExistedDialog(new AddMembersRetryListener(this));
                else {
                    ProgressDialog2 progressDialog = AppUtils
                            .showAlertDialog(
                                    fragment.getActivity(),
                                    null,
                                    fragment.getString(ResourceIds.StringRes.group_select_wait_title));
                    // The wait dialog cannot be cancelled, so it stays up until AddMembersHandler
                    // dismisses it after the thread finishes.
                    progressDialog.setCancelable(false);

                    new AddMembersThread(this, progressDialog, groupName, dialog)
                            .start();
                }

            }

        }
    }
}
