/*
 * Button handler for the group-existed dialog. It reopens the create-group dialog with the same
 * member ids so the user can try another name.
 */
package com.velrodex.sms.group2;

import android.content.DialogInterface;

/**
 * 重新添加群组成员
 */
class AddMembersRetryListener implements DialogInterface.OnClickListener {
    final AddMembersClickListener outer;

    AddMembersRetryListener(AddMembersClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.fragment.showAddMembersDialog(outer.memberIds);
    }
}
