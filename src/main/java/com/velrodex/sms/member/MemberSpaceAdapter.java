/*
 * Shows storage-space choices as a row of selectable titles and remembers the chosen index.
 * Clicking a different title stores its index and rebinds the whole list so that only that title
 * is selected. It then passes the clicked view to the registered listener, which can read the
 * index from the view's tag. getSelectedSpaceId returns the selected item's numeric id as a
 * string.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.res.R;

import java.util.List;

public class MemberSpaceAdapter extends RecyclerView.Adapter<MemberSpaceAdapter.SpaceViewHolder> {

    private static final String TAG = "MemberProductSpaceAdapter";

    private List<MemberSpaceItem> spaces;
    private LayoutInflater inflater;
    private Context context;

    private RecyItemLongClickListener listener;

    private int selectedPosition = 0;

    public MemberSpaceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the list directly, so setSpaces must first have supplied a non-empty list.
     */
    public MemberSpaceItem getSelectedSpace() {
        return spaces.get(selectedPosition);
    }

    public String getSelectedSpaceId() {
        MemberSpaceItem space = getSelectedSpace();
        if (space != null) {
            return String.valueOf(space.getSpaceId());
        }

        return null;
    }

    public void resetSelection() {
        selectedPosition = 0;
    }

    /**
     * Loading a new list returns the selection to the first item.
     */
    public void setSpaces(List<MemberSpaceItem> spaces) {
        this.spaces = spaces;
        resetSelection();
    }

    @Override
    public int getItemCount() {
        return spaces != null ? spaces.size() : 0;
    }

    @NonNull
    @Override
    public SpaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.member_product_space_item, parent, false);
        return new SpaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpaceViewHolder holder, int position) {
        MemberSpaceItem space = spaces.get(position);
        holder.titleText.setSelected(selectedPosition == position);
        // The tag carries the position to the click handler; the listener can also read it from
        // the view it receives.
        holder.titleText.setTag(position);
        holder.titleText.setText(space.getTitle());
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                if (position != null) {
                    if (position != selectedPosition) {
                        selectedPosition = position;

                        // Rebinding every item clears the selected state on the previous title and
                        // sets it on the new one.
                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.onRecyItemClick(v);
                        }
                    }
                }
            }
        });
    }

    public void setOnSpaceClickListener(RecyItemLongClickListener listener) {
        this.listener = listener;
    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SpaceViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.member_sapce_title_tv);
        }
    }
}
