/*
 * Shows a list of icon resource IDs in a RecyclerView, marks one as selected with a check image
 * and reports taps through a callback. The constructor turns the given icon into a position.
 * onBindViewHolder draws each row from that position, and handleItemClick moves the selection and
 * redraws the old and new rows.
 */
package com.velrodex.sms.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for SIM card icons.
 * Handles the display of available sim icons and tracks the selected one.
 *
 * @param icons List of sim icon resource IDs
 * @param selectedIcon Currently selected icon resource ID
 * @param onIconSelected Callback when an icon is selected
 */
public final class SimIconAdapter extends RecyclerView.Adapter<SimIconAdapter.IconViewHolder> {
   private final List<Integer> icons;
   private int selectedPosition;
   private final Function1<Integer, Unit> onIconSelected;

   public SimIconAdapter(List<Integer> icons, int selectedIcon, Function1<? super Integer, Unit> onIconSelected) {
      super();
      this.icons = icons;
      this.onIconSelected = (Function1)onIconSelected;
      this.selectedPosition = -1;
      // A linear search for the first entry equal to selectedIcon. For icons [a, b, c] and
      // selectedIcon b, the position becomes 1.
      Iterator<Integer> iterator = this.icons.iterator();
      int index = 0;

      int foundIndex;
      while(true) {
         if (!iterator.hasNext()) {
            foundIndex = -1;
            break;
         }

         int icon = iterator.next();
         if (icon == selectedIcon) {
            foundIndex = index;
            break;
         }

         ++index;
      }

      this.selectedPosition = foundIndex;
      // Fall back to the first icon when the given one is not in the list
      if (this.selectedPosition == -1) {
         this.selectedPosition = 0;
      }

   }

   @Override
   public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_sim_icon, parent, false);
      return new IconViewHolder(view);
   }

   @Override
   public void onBindViewHolder(IconViewHolder holder, int position) {
      holder.bindIcon(this.icons.get(position), position == this.selectedPosition);
      // The listener reads the holder's position when the click happens instead of capturing
      // position, so it stays correct after items move.
      holder.itemView.setOnClickListener(view -> handleItemClick(holder, this, view));
   }

   static final void handleItemClick(IconViewHolder holder, SimIconAdapter adapter, View view) {
      int position = holder.getBindingAdapterPosition();
      // Clicks are ignored while the holder has no adapter position, and taps on the row that is
      // already selected do nothing. Example: with the selection at 0, a tap on row 2 rebinds rows
      // 0 and 2, hiding one check and showing the other, and then passes icons.get(2) to the
      // callback.
      if (position != RecyclerView.NO_POSITION && adapter.selectedPosition != position) {
         int previousPosition = adapter.selectedPosition;
         if (previousPosition != -1) {
            adapter.notifyItemChanged(previousPosition);
         }

         adapter.selectedPosition = position;
         adapter.notifyItemChanged(position);
         // The callback runs after selectedPosition is updated, so getSelectedIcon already returns
         // the new icon inside it.
         adapter.onIconSelected.invoke(adapter.icons.get(adapter.selectedPosition));
      }

   }

   @Override
   public int getItemCount() {
      return this.icons.size();
   }

   public final Integer getSelectedIcon() {
      return this.selectedPosition != -1 ? this.icons.get(this.selectedPosition) : null;
   }

   public static final class IconViewHolder extends RecyclerView.ViewHolder {
      private final ImageView iconView;
      private final ImageView checkView;

      public IconViewHolder(View view) {
         super(view);
         View child = view.findViewById(IdRes.iconImageView);
         this.iconView = (ImageView)child;
         child = view.findViewById(IdRes.checkImageView);
         this.checkView = (ImageView)child;
      }

      public final void bindIcon(int icon, boolean isSelected) {
         this.iconView.setImageResource(icon);
         // 0 and 8 are View.VISIBLE and View.GONE, so the check takes no space in rows that are
         // not selected.
         this.checkView.setVisibility(isSelected ? 0 : 8);
      }
   }
}
