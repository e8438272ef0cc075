/*
 * Holds the views of one recipient row, looked up once by id when the holder is made. Per their
 * inline notes, inputLayout is the area for typing and itemLayout the area that shows a recipient
 * with nameView and iconView. RecipientRecyclerView looks up the same type_input and
 * recipients_editor ids when it forwards touches.
 */
package com.velrodex.sms.recipient;

import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.SkinRecipientAutoComplete;

public class RecipientViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout inputLayout;
    public LinearLayout itemLayout;
    public ImageView iconView;	
    public TextView nameView;
    public SkinRecipientAutoComplete recipientsEditor;
    /** The watcher ChipAdapter last put on recipientsEditor, removed before the next bind adds one. */
    public TextWatcher inputWatcher;
    public RecipientViewHolder(View v) {
        super(v);
        inputLayout = (LinearLayout) v.findViewById(ResourceIds.IdRes.type_input);//可输入view
        itemLayout=(LinearLayout)v.findViewById(ResourceIds.IdRes.type_item);//显示view
        nameView = (TextView) v.findViewById(ResourceIds.IdRes.name);
        iconView = (ImageView) v.findViewById(ResourceIds.IdRes.icon);
        // If the row layout lacks one of these ids, the matching field is null.
        recipientsEditor = (SkinRecipientAutoComplete) v.findViewById(ResourceIds.IdRes.recipients_editor);
    }
}
