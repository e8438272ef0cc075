/*
 * Receives the template picked in the dialog, or notice that it closed.
 */
package com.velrodex.sms.conversation6;

import com.velrodex.sms.conversation5.GroupChatData;

public interface OnTemplateSelectListener {
    void onTemplateSelected(int position, GroupChatData data);
    void onDismiss();
}
