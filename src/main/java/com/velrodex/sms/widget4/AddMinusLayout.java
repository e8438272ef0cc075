/*
 * Compound view that inflates the addminus layout resource straight into this LinearLayout, so
 * that layout's children become its own children. Both constructors do the same inflation, and
 * onFinishInflate only defers to the superclass.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velrodex.sms.resource.ResourceIds;

public class AddMinusLayout extends LinearLayout {

	ImageButton addButton, minusButton;
	Button centerButton;

	public AddMinusLayout(Context context) {
		super(context);
		View.inflate(context, ResourceIds.LayoutRes2.addminus, this);
	}

	public AddMinusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, ResourceIds.LayoutRes2.addminus, this);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

}
