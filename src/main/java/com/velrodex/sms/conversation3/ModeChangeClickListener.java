/*
 * Dialog click handler that switches the mode by calling setAutoReply(0, !checked) on the
 * fragment; when car auto-reply is active, it first shows a confirmation dialog and leaves that
 * call to ModeChangeConfirmListener.
 */
package com.velrodex.sms.conversation3;

import android.content.DialogInterface;

import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.prefs.CarAutoReplyPreferences;

class ModeChangeClickListener implements DialogInterface.OnClickListener {
  final ConversationListFragment fragment;
  final boolean checked;
  
  ModeChangeClickListener(ConversationListFragment f, boolean c) {
    fragment = f;
    checked = c;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(AutoReplyPrefs.isCarReply(fragment.getActivity())) {
      String message = fragment.getString(StringRes.dialog_autoreply_mod_change_str);
      String title = fragment.getString(StringRes.confirm);
      CarAutoReplyPreferences.showConfirmDialog(fragment.getActivity(), message, title,
          new ModeChangeConfirmListener(this)
          );
    } else {
      // checked is the state captured at construction, so the call always asks for its opposite.
      fragment.setAutoReply(0, !checked);     
    }
  }
}
