/*
 * Dialog fragment that shows a caller-supplied view under the FullBgDialog style set in its
 * constructor. setContentView must run before the dialog builds its view; onCreateView returns
 * whatever was set, or null if nothing was.
 */
package com.velrodex.sms.backup;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velrodex.sms.res.ResourceIds;

public class FullScreenDialogFragment extends DialogFragment {
    View contentView;

    public FullScreenDialogFragment() {
        super();
        setStyle(DialogFragment.STYLE_NORMAL, ResourceIds.StyleRes.FullBgDialog);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }
}
