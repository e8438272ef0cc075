/*
 * A RecyclerView adapter that shows one swatch per color int in colors and draws a check drawable
 * on the swatch equal to selectedColor, unless checkHidden is set. Tapping a swatch stores its
 * color as selectedColor, passes it to colorSelectListener and rebinds every row so the check
 * moves. Binding and the click handler share selectedColor as their only selection state.
 */
package com.velrodex.sms.dialog2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.resources.ResourceIds;
import org.jetbrains.annotations.NotNull;
import com.velrodex.sms.util.ColorStyles;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.List;

public final class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NotNull
    private final Context context;
    @NotNull
    private final List<Integer> colors;
    @NotNull
    private final Function1<Integer, Unit> colorSelectListener;
    /**
     * Compared by int equality in onBindViewHolder, so a list with the same color twice checks
     * both swatches.
     */
    private int selectedColor;
    @NotNull
    private LayoutInflater inflater;
    /**
     * When true, no swatch gets the check drawable, even the selected one.
     */
    private boolean checkHidden;

    public ColorPickerAdapter(@NotNull Context context,
                              @NotNull List<Integer> colors,
                              int selectedColor,
                              @NotNull Function1<? super Integer, Unit> colorSelect
    ) {
        super();

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(colors, "colors");
        Intrinsics.checkNotNullParameter(colorSelect, "colorSelect");

        this.context = context;
        this.colors = colors;
        this.selectedColor = selectedColor;
        // Narrows the wildcard type so the listener can be invoked with an Integer, which any
        // function accepting a supertype of Integer also takes.
        this.colorSelectListener = (Function1<Integer, Unit>) colorSelect;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Order matters: the selection is stored before the listener runs, so the listener sees the
     * new value through getSelectedColor.
     */
    private static final void onColorClicked(ColorPickerAdapter adapter,
                                             int col,
                                             View v) {
        adapter.selectedColor = col;
        adapter.colorSelectListener.invoke(col);
        adapter.notifyDataSetChanged();
    }

    @NotNull
    public final Function1<Integer, Unit> getColorSelectListener() {
        return this.colorSelectListener;
    }

    @NotNull
    public final List<Integer> getColors() {
        return this.colors;
    }

    public final int getSelectedColor() {
        return this.selectedColor;
    }

    /**
     * Only stores the value; rows show it on their next bind.
     */
    public final void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Rebinds only on a real change, so repeated calls with the same value cost nothing.
     */
    public final void setCheckHidden(boolean newCheckHidden) {
        if (newCheckHidden != this.checkHidden) {
            this.checkHidden = newCheckHidden;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        var col = this.colors.get(position).intValue();
        var selected = col == this.selectedColor;
        Log.d("ColorPickerAdapter", "onBindViewHolder col:" + col + " --- currentSelectColor: " + selectedColor);

        var checkDrawable = (Drawable) null;
        // The drawable stays null for unselected rows, which clears any check left on a recycled
        // view.
        if (selected && !this.checkHidden) {
            checkDrawable = ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.ic_color_choice);
        }

        var colorView = (ImageView) holder.itemView.findViewById(ResourceIds.IdRes.hue_item_color);
        // Passes the view's current background and the row color to ColorStyles.tintDrawable and
        // uses the result as the new background.
        colorView.setBackground(ColorStyles.tintDrawable(colorView.getBackground(), col));
        colorView.setImageDrawable(checkDrawable);
        var adapter = this;
        // Reattached on each bind so a recycled view reports the color of its current position,
        // not its old one.
        colorView.setOnClickListener(v -> onColorClicked(adapter, col, v));
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        var view = inflater.inflate(ResourceIds.LayoutRes2.hue_colorlist_item, parent, false);
        return (RecyclerView.ViewHolder) (new ColorViewHolder(view));
    }
}
