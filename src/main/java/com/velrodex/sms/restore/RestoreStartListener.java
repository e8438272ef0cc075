/*
 * Starts a restore of the confirmed local file entry. The entry is looked up from the child
 * listener's current list at the stored position, and its id and message type are packed into a
 * RESTORE intent for BackUpRestoreService. That intent is then started through
 * BackgroundKeepServiceManager.
 */
package com.velrodex.sms.restore;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.common.service.BackgroundKeepServiceManager;

class RestoreStartListener implements DialogInterface.OnClickListener {
    RestoreTipListener tipListener;

    RestoreStartListener(RestoreTipListener tipListener) {
        this.tipListener = tipListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                tipListener.childListener.getFragment().context, BackUpRestoreService.class);
        // Reads the list held by the child listener now, so the position refers to whatever group
        // was tapped last.
        RestoreItem restoreItem = tipListener.childListener.items.get(tipListener.position);
        int type = restoreItem.getMsgtype();
        BackUpRestoreService.buildRecordIntent(intent, restoreItem.getId() + "", null,
                BackUpRestoreService.OperationType.RESTORE, false, 3, type);
        BackgroundKeepServiceManager.startService(tipListener.childListener.getFragment().getActivity(), intent);
    }
}
