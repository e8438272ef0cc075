/*
 * Handles the Yes button of the rename dialog. An empty name or a missing editor view does
 * nothing. A name that already exists opens the group-existed dialog, whose button reopens the
 * rename dialog for the same groupId through RenameRetryListener. Otherwise renameGroup runs
 * directly on the UI thread, and the list adapter is refreshed only when that call reports
 * success.
 */
package com.velrodex.sms.group2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sms.group.SmsGroupDao;
import com.velrodex.sms.res.ResourceIds;

/**
 * 编辑群组名称
 */
class EditGroupNameClickListener implements DialogInterface.OnClickListener {
    final GroupManagerFragment fragment;
    final View dialogView;
    /**
     * Id of the group being renamed; RenameRetryListener reads it to reopen the dialog.
     */
    final long groupId;


    EditGroupNameClickListener(GroupManagerFragment outer, View dialogView, long groupId) {
        this.fragment = outer;
        this.dialogView = dialogView;
        this.groupId = groupId;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        View view = dialogView.findViewById(ResourceIds.IdRes.editorText_et);
        if (view != null) {
            EditText editText = (EditText) view;
            if (editText.getText() != null
                    && editText.getText().length() > 0) {
                String groupName = editText.getText().toString();

                if (SmsGroupDao.groupExists(groupName, fragment.getActivity()))
                    fragment.showGroupExistedDialog(new RenameRetryListener(this));
                else if (SmsGroupDao.renameGroup(fragment.getActivity(), groupId, groupName))
                    fragment.adapter.notifyDataSetChanged();

            }

        }
    }
}
