/*
 * Handles a pick in the font size list: it stores the picked index, closes the dialog, announces
 * the change and shows the picked name on the parent's row.
 */
package com.velrodex.sms.prefs;

import android.content.DialogInterface;

import com.velrodex.sms.resources.ResourceIds.ArrayRes2;
import com.velrodex.sms.ui2.FontSizeHelper;

class FontSizeDialogListener implements DialogInterface.OnClickListener {
    final FontSizeClickListener parent;

    FontSizeDialogListener(FontSizeClickListener clickListener) {
        parent = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FontSizeHelper.saveFontSizeType(which);
        dialog.dismiss();
        FontSizeHelper.broadcastFontSizeChange(parent.context);
        // This line reads parent.fragment, which only the parent's PreferenceDialogFactory
        // constructor sets. The value which indexes font_type, so 1 gives the second entry.
        parent.pref.setSummary(parent.fragment.getResources().getStringArray(ArrayRes2.font_type)[which]);
    }
}
