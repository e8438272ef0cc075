package com.velrodex.nextsms.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The older screens' alert dialog builder: the platform's AlertDialog.Builder. */
public class DialogBuilder extends AlertDialog.Builder
{
	public DialogBuilder(Context context)
	{
		super(context);
	}
}
