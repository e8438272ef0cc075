/*
 * Builds a two-entry icon list adapter for picking a text position, where each entry pairs a label
 * string with a drawable.
 */
package com.velrodex.sms.ui2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.velrodex.sms.res.ResourceIds;

public class TextPositionOptions extends IconListAdapter {
   public TextPositionOptions(Context c){
        // buildItems must be static because it runs inside the super() call, before any instance
        // method may be used.
        super(c,buildItems(c));
   }

    protected static void addItem(List<ListItem>it,String label,int resId){
        it.add(new ListItem(label,resId));
    }

    /**
     * Insertion order fixes the positions: the select_bottom_text entry is item 0 and
     * select_top_text is item 1.
     */
    protected static List<ListItem> buildItems(Context c){
        List<ListItem> items=new ArrayList<>(2);
        addItem(items,c.getString(ResourceIds.StringRes.select_bottom_text), ResourceIds.DrawableRes2.ic_mms_text_top);
        addItem(items,c.getString(ResourceIds.StringRes.select_top_text), ResourceIds.DrawableRes2.ic_mms_text_bottom);
        return items;
    }
}
