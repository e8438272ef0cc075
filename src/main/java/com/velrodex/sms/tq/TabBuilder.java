/*
 * Collects TabItems in the order they are added, for TabBarView.setTabs to read. TabItem is an
 * inner class, so setTitleRes resolves strings through the builder's context. Its setters return
 * the item so calls can be chained. newTab only creates an item, and the caller must still pass it
 * to addTab.
 */
package com.velrodex.sms.tq;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabBuilder {
    List<TabItem> tabs = new ArrayList<>();
    Context context;

    public TabBuilder(Context context) {
        this.context = context;
    }

    public void addTab(TabItem item) {
        tabs.add(item);
    }

    /**
     * Returns the live list, so items added later also appear to anyone holding it.
     */
    public List<TabItem> getTabs() {
        return tabs;
    }


    public TabItem newTab(String tag){
        return new TabItem(tag);
    }

    public class TabItem {
        Fragment fragment;
        CharSequence title;
        String tag;

        public TabItem(String tag) {
            this.tag = tag;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public CharSequence getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public TabItem setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public TabItem setTitleRes(int res) {
            // Resolves the string at once, so later changes to the resource's locale do not update
            // the title.
            this.title = context.getResources().getString(res);
            return this;
        }

        public TabItem setTitle(CharSequence charSequence) {
            this.title = charSequence;
            return this;
        }
    }

}
