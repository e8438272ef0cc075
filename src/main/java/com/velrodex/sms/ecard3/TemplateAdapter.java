/*
 * Shows template strings, each row with copy and submit actions. Copy puts the text on the
 * clipboard, shows a short toast and tints the copy label. Submit broadcasts the text in a
 * "template" extra. items starts null, so clearItems must run before the adapter is attached or
 * appendItems is called. clearItems empties the list and refreshes it; appendItems then adds rows
 * one at a time.
 */
package com.velrodex.sms.ecard3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ecardres.AppResources;
import com.velrodex.sms.imagefilter.ExpandableTextView;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    /**
     * Null until clearItems replaces it with an empty list.
     */
    List<String> items;
    private Context context;

    public TemplateAdapter(Context context) {
        this.context = context;
    }

    public void clearItems() {
        items = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateAdapter.TemplateViewHolder holder, int i) {
        // Rows are kept out of the recycle pool, so the tint set on a copied row never shows up on
        // a row bound later.
        holder.setIsRecyclable(false);
        String template = items.get(i);
        holder.contentView.setText(template);
        holder.contentView.setForeground(ImageUtils.getSelectableItemBackground());
        holder.copyView.setForeground(ImageUtils.getSelectableItemBackground());
        holder.submitView.setForeground(ImageUtils.getSelectableItemBackground());
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The listener captures this row's template, so the click copies the text bound
                // here.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", template));
                Toast.makeText(context, "已经复制到剪切板", Toast.LENGTH_SHORT).show();
                holder.copyView.setTextColor(Color.parseColor("#EE7AE9"));
            }
        });
        holder.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text travels in the "template" extra, and ImageUtils.setTargetPackage sets
                // the intent's package before sending.
                Intent intent = new Intent("com.velrodex.ecard.FINISH_TEMPLATE");
                intent.putExtra("template", template);
                ImageUtils.setTargetPackage(intent);
                context.sendBroadcast(intent);
            }
        });
    }

    @NonNull
    @Override
    public TemplateAdapter.TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new TemplateViewHolder(inflater.inflate(AppResources.LayoutIds.template_list_item, viewGroup, false));
    }

    /**
     * Appends each map's "content" value and reports each row with its own insert. A null list
     * changes nothing; a value that is not a String throws ClassCastException.
     */
    public void appendItems(List<Map<String, Object>> templateResults) {

        if (templateResults != null) {
            for (Map<String, Object> item : templateResults) {

                String title = (String) item.get("content");
                items.add(title);
                this.notifyItemInserted(items.size() - 1);
            }


        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    class TemplateViewHolder extends RecyclerView.ViewHolder {


        ExpandableTextView contentView;
        TextView copyView;
        TextView submitView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(AppResources.IdRes.content);
            copyView = itemView.findViewById(AppResources.IdRes.tv_copy);
            submitView = itemView.findViewById(AppResources.IdRes.tv_submit);
        }
    }

}
