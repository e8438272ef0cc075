package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of ConversationExList's top bar in edit mode (return, title). */
class EditTopBarHolder
{
	final Context context;
	View barView;
	ImageView returnIcon;
	ImageView titleIcon;
	View returnView;
	TextView titleView;

	EditTopBarHolder(Context context)
	{
		this.context = context;
	}
}
