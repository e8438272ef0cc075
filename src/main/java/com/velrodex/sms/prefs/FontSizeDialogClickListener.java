/*
 * Handles a pick in the font-size dialog. It saves the index as the font size type, closes the
 * dialog, broadcasts the change, and sets the owning preference's summary to the font_type label
 * at the same index.
 */
package com.velrodex.sms.prefs;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui2.FontSizeHelper;

class FontSizeDialogClickListener implements DialogInterface.OnClickListener {
    final FontSizeClickListener listener;

    FontSizeDialogClickListener(FontSizeClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FontSizeHelper.saveFontSizeType(which);
        dialog.dismiss();
        FontSizeHelper.broadcastFontSizeChange(listener.context);
        // Resources come from owner when it is set and from fragment otherwise, so either kind of
        // host works.
        Resources resources = listener.owner != null
                ? listener.owner.getResources() : listener.fragment.getResources();
        listener.pref.setSummary(
                resources.getStringArray(ResourceIds.ArrayRes2.font_type)[which]);
    }
}
