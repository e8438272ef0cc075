/*
 * Adapts a list of EmojiPage objects for an AdapterView, using each page's own view instead of
 * inflating or recycling one. A null list counts as empty.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrodex.sms.emoji4.EmojiPage;

import java.util.ArrayList;

public class StickerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EmojiPage> items;

    public StickerListAdapter(Context context, ArrayList<EmojiPage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null && items.size() > 0)
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; whatever the page's getView returns is shown.
        return items.get(position).getView();
    }

}
