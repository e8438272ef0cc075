package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.views.TextInCicle;

/** The views of ConversationExList's top bar in normal mode (drawer toggle, title, notify badge). */
class NormalTopBarHolder
{
	final Context context;
	View barView;
	View returnView;
	ImageView titleIcon;
	TextInCicle titleCircle;
	View notifyView;
	TextView titleView;

	NormalTopBarHolder(Context context)
	{
		this.context = context;
	}
}
