/*
 * Shows a two-layer popup: a full-screen translucent black layer and, above it, the caller's
 * content view dropped below an anchor view. show() creates and displays both windows in that
 * order, so the content sits over the dim layer. Back on either window, a click on the dim layer,
 * or either window being dismissed all lead to dismiss(), which notifies the CloseListener and
 * closes whichever windows still show.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.velrodex.sms.resources.ResourceIds;

import java.lang.reflect.Method;

public class DimPopup {

    private Context context;
    private View contentView;
    private View anchorView;
    private int xOffset;
    private int yOffset;
    private PopupWindow dimPopup;
    private PopupWindow contentPopup;
   public static  int instanceCount=0;
   CloseListener listener;
    
    public DimPopup(Context context, View anchorView, View contentView,int count,CloseListener listener) {
        this.context = context;
        this.contentView = contentView;
        this.anchorView = anchorView;
      	this.listener=listener;
    }

    /**
     * Calls the listener first, so it must be non-null; each window is dismissed only if it exists
     * and is showing, so calling this before show() does not touch a window.
     */
    public void dismiss() {
    	this.listener.close();
        if(dimPopup != null && dimPopup.isShowing()) {
            dimPopup.dismiss();
        }
        if(contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }
    }


	/**
	 * Read only inside show(), so it must be set before show() to take effect.
	 */
	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}


	public void setYOffset(int i) {
		this.yOffset = new Integer(i);
	}

	/**
	 * Callback that dismiss() invokes each time it runs.
	 */
	public interface CloseListener {  

        //声明方法  

        public void close();  

    }  
    
    
    public void show() {
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);
        // An alpha of 60 out of 255 leaves the black about 24% opaque, darkening the screen
        // without hiding it.
        view.getBackground().setAlpha(60);

        dimPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        dimPopup.setContentView(view);
        dimPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);

        view.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();                
            }
        });
        dimPopup.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        dimPopup.setAnimationStyle(ResourceIds.AnimResources.popup_popwin_bg_anim);
        dimPopup.update();
    
        contentPopup = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        contentPopup.setContentView(contentView);
        
        try{

        	
        	// Calls PopupWindow's non-public setTouchModal with false on the content window
        	// through reflection; if that fails, the error is printed and the popup is still
        	// shown.
        	Method ms=PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);

        	ms.setAccessible(true);

        	ms.invoke(contentPopup,false);

        	}catch(Exception e){

        	e.printStackTrace();

        	    }
  
        contentPopup.setTouchable(true);
      
        // Places the content window below the anchor's bottom-left corner, shifted by the offsets;
        // with xOffset 0 and yOffset 10 it sits 10 pixels under the anchor.
        contentPopup.showAsDropDown(anchorView,xOffset,yOffset);
        contentPopup.setAnimationStyle(ResourceIds.AnimResources.popup_popwin_anim);
        contentPopup.update();
        // Making the content view focusable, also in touch mode, lets it receive the Back key
        // handled below.
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        contentPopup.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

}
