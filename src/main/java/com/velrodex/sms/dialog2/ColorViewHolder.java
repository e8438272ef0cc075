/*
 * Plain RecyclerView holder for one inflated swatch row of ColorPickerAdapter.
 */
package com.velrodex.sms.dialog2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorViewHolder extends RecyclerView.ViewHolder {

    ColorViewHolder(View itemView) {
        super(itemView);
    }
}
