/*
 * Lists greeting collections as full-width images with a label, loaded with Glide from the
 * collections URL. A tap opens GreetListActivity with the collection's id and short name.
 * refreshItems replaces the list and redraws everything; setItems only swaps the reference. A
 * divider line is shown once an image loads and hidden when loading fails.
 */
package com.velrodex.sms.greeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.catalog.ResourceUrls;
import com.velrodex.sms.ecardres.AppResources;
import com.velrodex.sms.greet.GreetListActivity;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GreetMainAdapter extends RecyclerView.Adapter<GreetMainAdapter.ItemViewHolder> {


    Context context;
    /**
     * Starts empty, so getItemCount works before any data arrives.
     */
    List<Map<String, Object>> items = new ArrayList<>();


    public GreetMainAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(AppResources.LayoutIds.greet_main_view_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void refreshItems(List<Map<String, Object>> items) {
        this.items = items;
        // The new list may hold more or fewer rows than the old one, so the whole data set is
        // reported as changed.
        this.notifyDataSetChanged();
    }


    //更新数据
    public void setItems(List<Map<String, Object>> items) {

        // No change is reported here, so callers must notify the adapter themselves or the list
        // shows stale rows.
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Holders are never recycled, so a late Glide callback only touches the row it was started
        // for.
        holder.setIsRecyclable(false);
        Map<String, Object> item = items.get(position);
        // Same parsing as the file list: the id may be numeric text such as "7.0", so it goes
        // through double before truncating.
        int id = (int) Double.parseDouble(item.get("id").toString());
        String shortName = (String) item.get("shortName");
        String iconPath = (String) item.get("iconPath");
        // The fn parameter is the letter "n" followed by the icon path.
        String fileUrl = ResourceUrls.COLLECTIONS_URL + "?fn=n" + iconPath;
        int screenWidth = ImageUtils.getOppositeScreenDimension(true);
        holder.label.setText(String.valueOf(id));
        // The image starts at the screen width with wrap-content height. adjustViewBounds then
        // makes its height follow the drawable's aspect ratio.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.width = screenWidth;
        holder.image.setLayoutParams(layoutParams);
        holder.image.setAdjustViewBounds(true);
        Glide.with(context).load(fileUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.image.setImageDrawable(resource);
                // Once the drawable is set, the width switches to match-parent so the image fills
                // the row instead of the fixed screen width.
                holder.image.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                holder.lineLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                // Only the divider is hidden on failure; the image keeps the width set before
                // loading.
                holder.lineLayout.setVisibility(View.GONE);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("title", shortName);
                Intent intent = new Intent(context, GreetListActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Views are looked up once per holder. Because holders are not recycled, each row inflates and
     * looks up its own.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;
        LinearLayout lineLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(AppResources.IdRes.greet_main_item_image);
            label = itemView.findViewById(AppResources.IdRes.greet_main_item_label);
            lineLayout = itemView.findViewById(AppResources.IdRes.line);
        }


    }


}
