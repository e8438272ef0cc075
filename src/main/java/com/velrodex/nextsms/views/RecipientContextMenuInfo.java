package com.velrodex.nextsms.views;

import android.view.ContextMenu;

import com.velrodex.sms.ui.Contact;

/** The recipient under the touch when the recipients editor's context menu opens. */
public class RecipientContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public final Contact recipient;

    public RecipientContextMenuInfo(Contact recipient) {
        this.recipient = recipient;
    }
}
