/*
 * Second step of the confirmation chain for a local file entry. After the first "yes", it shows a
 * titled tip dialog with a single button that hands off to RestoreStartListener. It keeps the
 * tapped position and the child listener so the entry and fragment can be found when the restore
 * starts.
 */
package com.velrodex.sms.restore;

import android.content.DialogInterface;

import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds.StringRes;

class RestoreTipListener implements DialogInterface.OnClickListener {

    /**
     * Child position of the tapped entry within the child listener's items list.
     */
    final int position;
    final RestoreFragment.RestoreChildClickListener childListener;

    RestoreTipListener(RestoreFragment.RestoreChildClickListener childListener, int position) {
        this.childListener = childListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ThemedAlertDialog.Builder.createAdaptive(childListener.getFragment().getActivity())
                .setTitle(childListener.getFragment().getString(StringRes.tip_dialog_title))
                .setMessage(childListener.getFragment().getString(StringRes.restore_pre_tip))
                .positiveButtonText(childListener.getFragment().getString(StringRes.dilaog_level_change_btn5),
                        new RestoreStartListener(this))
                .show2();
    }

}
