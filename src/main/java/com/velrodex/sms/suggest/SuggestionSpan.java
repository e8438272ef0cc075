/*
 * Makes a flagged word clickable. A click opens a popup list of the word's suggestions near the
 * touch point, and choosing one rewrites the editor text. The replacement shifts the later words
 * of the same SuggestionResult, stores the word's new length, marks it modified and passes the
 * whole result to HighlightEditText.applyResult. The clicked widget's tag, when present, carries
 * the touch point as "x,y".
 */
package com.velrodex.sms.suggest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.HighlightEditText;

public class SuggestionSpan extends ClickableSpan {
    public SpellWord span = null;

    public EditText editor;

    private Context context = null;

    public SuggestionSpan(SpellWord span, EditText editor, Context context) {
        this.span = span;
        this.editor = editor;
        this.context = editor.getContext();
    }

    private int findLineBoundary(int y, EditText editor, boolean topbottom) {
        for (int i = 0; i < editor.getLineCount(); i++) {
            Rect rect = new Rect();
            editor.getLineBounds(i, rect);
            if ((y <= rect.bottom) && (y >= rect.top)) {
                if (topbottom) {
                    return rect.bottom;
                } else {
                    return rect.top;
                }
            }
        }
        return y;
    }

    @Override
    public void onClick(View widget) {
        // Words without suggestions open no popup.
        if (span != null && span.getSuggestions() != null && span.getSuggestions().length > 0) {
            ArrayAdapter<String> adapter;


            widget.getClass().toString();
            adapter = new ArrayAdapter<String>(
                    context,
                    ResourceIds.LayoutRes2.spc_menuitem);

            for (int i = 0; i < span.getSuggestions().length; i++) {
                adapter.add(span.getSuggestions()[i]);
            }

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(ResourceIds.LayoutRes2.spc_menus, null);
            // The fixed height of 200 matches the upward shift used when the popup is shown above
            // the line.
            final PopupWindow popup = new PopupWindow(layout, 160, 200);
            ListView lvMenus = (ListView) layout.findViewById(ResourceIds.IdRes.lvMenus);
            lvMenus.setAdapter(adapter);
            lvMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String text = span.getSuggestions()[position];
                    AppLog.logMessage("", text);

                    if (popup != null) {
                        popup.dismiss();
                    }


                    Editable editabletext = editor.getText();

                    // The word covers start up to start + offset, so offset serves as its current
                    // character count; start 6 and offset 4 cover characters 6 to 9.
                    int start = span.getStart();
                    int end = span.getStart() + span.getOffset();


                    // Shifts the later words by the length difference before the text changes.
                    // Replacing a 4-character word with a 6-character one moves the words that
                    // begin after end right by 2.
                    span.getParent().shiftItems(end, text.length() - span.getOffset());
                    StringBuffer buffer = new StringBuffer(editabletext.toString());
                    buffer.delete(start, end);
                    buffer.insert(start, text);
                    // Storing the new length lets a later replacement of this word delete the
                    // right range.
                    span.setOffset(text.length());


                    editabletext.clearSpans();


                    editor.setText(buffer);
                    // The cast below requires the editor to be a HighlightEditText. By then the
                    // text is set, so the positions in the result match it.
                    span.modified = true;
                    ((HighlightEditText) editor).applyResult(span.getParent());
                }
            });


            int[] location = new int[2];
            editor.getLocationInWindow(location);

            // Touch position stored in the widget's tag as "x,y"
            int[] mousePosition = new int[2];
            if (widget.getTag() != null) {
                String mXY = widget.getTag().toString();
                String[] positions = mXY.split(",");

                // Only an exact two-part tag is used; any other tag leaves the touch point at 0,0.
                if (positions.length == 2) {
                    mousePosition[0] = Integer.parseInt(positions[0]);
                    mousePosition[1] = Integer.parseInt(positions[1]);
                }
            }


            Rect rect = new Rect();
            editor.getLineBounds(0, rect);
            lvMenus.setCacheColorHint(0);
            lvMenus.setFadingEdgeLength(0);
            lvMenus.setAlwaysDrawnWithCacheEnabled(false);
            int size3 = lvMenus.getMeasuredWidth();
            int hh = lvMenus.getMeasuredHeight();
            popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View rootView = editor.getRootView().findViewById(ResourceIds.IdRes.mainll);

            popup.setFocusable(true);
            popup.setOutsideTouchable(false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffefefef")));

            View target = editor.getRootView();
            // Show below the touched line in the upper half of the screen, above it otherwise
            int height = AppUtils.pickValueByFlag(true) / 2;
            if (height > location[1] + mousePosition[1]) {
                popup.showAtLocation(editor.getRootView(), Gravity.TOP | Gravity.LEFT, mousePosition[0] + location[0], location[1]
                        + findLineBoundary(mousePosition[1], editor, true));
            } else {
                popup.showAtLocation(editor.getRootView(), Gravity.TOP | Gravity.LEFT, mousePosition[0] + location[0], location[1]
                        + findLineBoundary(mousePosition[1], editor, false) - 200);
            }
        }
    }

}
