package com.velrodex.sms.prefs;

import android.content.DialogInterface;

import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.FontSizeHelper;

class FontSizeDialogClickListener implements DialogInterface.OnClickListener {
    final FontSizeClickListener owner;

    FontSizeDialogClickListener(FontSizeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes R.array.font_type. The summary is read from that same array, so it always
        // matches the saved size.
        FontSizeHelper.saveFontSizeType(which);
        dialogInterface.dismiss();
        FontSizeHelper.broadcastFontSizeChange(this.owner.context);
        this.owner.fontSizePref.setSummary(this.owner.fragment.getResources().getStringArray(R.array.font_type)[which]);
    }
}
