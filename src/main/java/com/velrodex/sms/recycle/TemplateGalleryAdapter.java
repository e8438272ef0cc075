package com.velrodex.sms.recycle;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.conversation6.GroupChatUtil;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the group template dialog (ConversationUtil.showTemplateGalleryDialog): one per
 * recipient address, showing the template as filled in for that recipient (GroupChatUtil's
 * formatted cache, built just before) with a check box; every recipient starts checked.
 */
public class TemplateGalleryAdapter extends RecyclerView.Adapter<TemplateGalleryAdapter.ItemHolder> {
    private final Context context;
    private final String message;
    private final List<String> addresses;
    private final Set<String> unchecked = new HashSet<>();

    public TemplateGalleryAdapter(Context context, String message, List<String> addresses) {
        this.context = context;
        this.message = message;
        this.addresses = addresses;
    }

    /** The checked recipients, in list order, each with the text filled in for it. */
    public Map<String, String> getSelectedValues() {
        Map<String, String> selected = new LinkedHashMap<>();
        for (String address : addresses) {
            if (!unchecked.contains(address)) {
                selected.put(address, textFor(address));
            }
        }
        return selected;
    }

    private String textFor(String address) {
        CharSequence formatted = GroupChatUtil.getInstance().getFormattedCached(address);
        return formatted != null ? formatted.toString() : message;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox check = new CheckBox(context);
        TextView text = new TextView(context);
        row.addView(check);
        row.addView(text);
        return new ItemHolder(row, check, text);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final String address = addresses.get(position);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(address);
        holder.check.setChecked(!unchecked.contains(address));
        holder.text.setText(textFor(address));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unchecked.remove(address);
                } else {
                    unchecked.add(address);
                }
            }
        });
        holder.itemView.setOnClickListener(v -> holder.check.toggle());
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView text;

        ItemHolder(LinearLayout row, CheckBox check, TextView text) {
            super(row);
            this.check = check;
            this.text = text;
        }
    }
}
