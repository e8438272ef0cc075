package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of the drawer's person card (ConversationExList): signed in, signing in, not signed in. */
class PersonViewHolder
{
	final Context context;
	View personLayout;
	ImageView avatarView;
	View loginedLayout;
	ImageView vipLevelView;
	TextView nameView;
	TextView usedCapacityView;
	TextView totalCapacityView;
	ImageView loginTagView;
	View loginingLayout;
	TextView notLoginView;

	PersonViewHolder(Context context)
	{
		this.context = context;
	}
}
