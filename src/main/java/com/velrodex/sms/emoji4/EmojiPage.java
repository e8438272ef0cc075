/*
 * Holds one page of the emoji grid: its items, the root view, grid view and adapter that show
 * them, a title, and a group id. EmojiPageBuilder fills the title, index and items. The view, grid
 * and adapter stay null until their setters run, and submitItems hands the current items to the
 * adapter.
 */
package com.velrodex.sms.emoji4;

import android.view.View;

import com.velrodex.sms.emoji2.EmojiAdapter;
import com.velrodex.sms.emoji9.EmojiCodes;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class EmojiPage {

    private View view;
    private EmojiAdapter adapter;
    private GridView gridView;
    /**
     * From EmojiPageBuilder this is a subList view of the group's full list, not a copy.
     */
    private List<EmojiItem> items;
    /**
     * Group id set by EmojiPageBuilder.addPages and shared by every page of that group; it is not
     * the page's position in the page list.
     */
    private int index;
    private String title;

    private void buildChildren(EmojiItem emoji, int code) {
        ArrayList children = new ArrayList();
        children.add(emoji);
        int[] skinTones = EmojiCodes.getCodesForIndex(code);
        if (skinTones != null && skinTones.length > 0) {
            for (int j = 0; j < skinTones.length; ++j) {
                EmojiItem child = new EmojiItem();
                child.setTitle("" + skinTones[j]);

                child.setVisible(false);
                children.add(child);
            }
        }

        emoji.setChildren(children);
    }


    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public GridView getGridView() {
        return gridView;
    }

    public EmojiAdapter getAdapter() {
        return adapter;
    }

    public List<EmojiItem> getItems() {
        return items;
    }

    public View getView() {
        return view;
    }

    /**
     * Does nothing while no adapter is set; otherwise it passes the current items to updateEmojis,
     * so it must be called after both setAdapter and setItems.
     */
    public void submitItems() {
        if (this.adapter != null)
            this.adapter.updateEmojis(this.items);
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setAdapter(EmojiAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItems(List<EmojiItem> items) {
        this.items = items;
    }

    public void setView(View view) {
        this.view = view;
    }
}
