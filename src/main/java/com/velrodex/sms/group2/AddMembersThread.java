/*
 * Background worker that creates the named group. When creation returns a URI, it adds each
 * comma-separated member id under the numeric group id parsed from that URI's last path segment.
 * It then dismisses the name dialog and messages AddMembersHandler to close the wait dialog and
 * refresh the list. Both of those steps also run when createGroup returns null.
 */
package com.velrodex.sms.group2;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.group.SmsGroupDao;

/**
 * 线程：添加群组成员
 */
class AddMembersThread extends Thread {
    final AddMembersClickListener outer;
    final ProgressDialog2 progressDialog;
    final String groupName;
    final DialogInterface dialog;
    /**
     * Bound to the main looper when the thread object is built, so the message sent from run() is
     * handled on the UI thread.
     */
    private Handler handler = new AddMembersHandler(this, Looper.getMainLooper());


    AddMembersThread(AddMembersClickListener dataMapper, ProgressDialog2 progressDialog, String groupName, DialogInterface dialog) {
        this.outer = dataMapper;
        this.progressDialog = progressDialog;
        this.groupName = groupName;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Uri groupUri = SmsGroupDao.createGroup(groupName, outer.fragment.getActivity());

        if (groupUri != null) {
            // For example, memberIds "a,b" with a URI ending in "/12" adds members a and b to
            // group 12.
            SmsGroupDao.addMembersSucceeded(outer.memberIds.split(","),
                    outer.fragment.getActivity(), Long.valueOf(groupUri.getLastPathSegment()));

        }
        dialog.dismiss();

        handler.sendEmptyMessage(1);
    }
}
