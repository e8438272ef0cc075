/*
 * Confirm handler for the second dialog; it makes the same setAutoReply(0, !checked) call, using
 * the fragment and flag held by the wrapped ModeChangeClickListener.
 */
package com.velrodex.sms.conversation3;

import android.content.DialogInterface;

class ModeChangeConfirmListener implements DialogInterface.OnClickListener {
  final ModeChangeClickListener  clickListener;
  
  ModeChangeConfirmListener(ModeChangeClickListener listener) {
    clickListener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    clickListener.fragment.setAutoReply(0, !clickListener.checked);
  }
}
