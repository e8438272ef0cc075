/*
 * Button handler for the group-existed dialog shown during a rename. It reopens the rename dialog
 * for the same group id.
 */
package com.velrodex.sms.group2;

import android.content.DialogInterface;

/**
 * 重新重命名群组名称
 */
class RenameRetryListener implements DialogInterface.OnClickListener {
    final EditGroupNameClickListener outer;

    RenameRetryListener(EditGroupNameClickListener dataMapper) {
        this.outer = dataMapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.fragment.showRenameDialog(outer.groupId);
    }
}
