/*
 * A RecyclerView that sends a copy of each touch to the recipient editor in the focused row or,
 * with no focused row, in the last visible row, when that row's input layout is visible. The copy
 * keeps the original times, action and meta state but sits at (10, 10) in the editor's own
 * coordinates, so the editor sees a touch near its corner wherever the finger is. The list then
 * handles the original event as usual.
 */
package com.velrodex.sms.recipient;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.SkinRecipientAutoComplete;

/*
    recyclerView的触摸事件
 */
public class RecipientRecyclerView extends RecyclerView {
    Context context;

    public RecipientRecyclerView(Context context) {
        this(context, null);
    }

    public RecipientRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipientRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getFocusedChild();
        SkinRecipientAutoComplete mcomplete = null;
        if(child==null){
            LayoutManager mLayoutManager=getLayoutManager();//rv的layoutmanager
            // Other layout managers forward nothing when no row has focus.
            if (mLayoutManager instanceof LinearLayoutManager) {
                int lastItemPosition=0;

                lastItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                // Null when the position is not laid out, for example in an empty list, and then
                // nothing is forwarded.
                child=mLayoutManager.findViewByPosition(lastItemPosition);
                Log.d("RecipientRecyclerView","lastItemPosition:"+lastItemPosition);
                if(child!=null&&((LinearLayout) child.findViewById(ResourceIds.IdRes.type_input)).getVisibility()==View.VISIBLE){
                    mcomplete = (SkinRecipientAutoComplete) child.findViewById(ResourceIds.IdRes.recipients_editor);
                    int [] location=new int[2];
                    mcomplete.getLocationOnScreen(location);
                  MotionEvent rightEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                      event.getAction(), 10, 10, event.getMetaState());

                   mcomplete.onTouchEvent(rightEvent);
                }
            }

        }else{
            // The focused child is expected to be a row that contains the type_input layout.
            LinearLayout inputLayout = (LinearLayout) child.findViewById(ResourceIds.IdRes.type_input);
            if(inputLayout.getVisibility()==View.VISIBLE){
                mcomplete = (SkinRecipientAutoComplete) child.findViewById(ResourceIds.IdRes.recipients_editor);

                int [] location=new int[2];
                mcomplete.getLocationOnScreen(location);
                final MotionEvent rightEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), 10, 10, event.getMetaState());

                mcomplete.onTouchEvent(rightEvent);
            }
        }
        // The list's result is returned whatever the editor does, so forwarding never consumes the
        // touch.
        return super.onTouchEvent(event);
    }
}
