/*
 * Stand-in for the horizontal list view library it.sephiroth.android.library:hlistview (HListView),
 * which no registry this build reaches serves. See AbsHListView: the row of adapter items is laid out
 * and scrolled there.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
