/*
 * Shows CountedValue entries as a title over a background image, which Glide loads from the
 * entry's value and fits to the centre. Only the title text view is clickable: its clicks go to a
 * TypeClickListener, and the title carries its bind-time adapter position as its tag so the
 * listener can find the entry. Item views are inflated fresh per holder, and an unset list counts
 * as empty.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.CountedValue;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ThemeTypeAdapter extends RecyclerView.Adapter<ThemeTypeAdapter.TypeViewHolder> {

    private List<CountedValue> items;
    private LayoutInflater inflater;
    private Context context;

    private TypeClickListener listener;

    public ThemeTypeAdapter(Context context, List<CountedValue> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ThemeTypeAdapter.TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.theme_type_item,parent, false);
        return new TypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThemeTypeAdapter.TypeViewHolder holder, int position) {
        CountedValue countedValue = items.get(position);
        holder.titleText.setText(countedValue.getName());
        // The listener gets only the clicked view, so the position is stored on the title where
        // the click lands.
        holder.titleText.setTag(position);
        // Whatever getValue returns is handed to Glide unchanged as the image source.
        Glide.with(context)
                .load(countedValue.getValue())
                .apply(new RequestOptions().fitCenter())
                .into(holder.backgroundImage);

        // The listener is attached to the title, not itemView, so taps outside the title do
        // nothing.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTyeItemClick(v);
                }
            }
        });

    }

    public void setListener(TypeClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of failing.
        return items != null ? items.size() : 0;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView backgroundImage;

        public TypeViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(ResourceIds.IdRes.themetype_title_tv);
            backgroundImage = itemView.findViewById(ResourceIds.IdRes.themetype_bg_iv);
        }
    }

    /**
     * Single callback for a tap on a type's title; the position comes from the view's tag.
     */
    public interface TypeClickListener{
        void onTyeItemClick(View v);
    }
}
