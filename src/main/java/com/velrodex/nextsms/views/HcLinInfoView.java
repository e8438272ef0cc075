/*
 * A row inflated from lin_info that shows a title, a summary and up to two tappable icons. The
 * setXxxType methods fill the title from a string resource and the summary from the argument. The
 * phone variant also wires call and SMS icons, and the e-mail variant wires a mail icon.
 * setFirstAction and setSecondAction show an icon, set its image and optional background, and
 * route taps through a small listener to the given ActionCallback.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.util.AppUtils;

public class HcLinInfoView extends LinearLayout {

	private TextView titleView;
	private TextView summaryView;
	private ImageView iconImage1;
	private ImageView iconImage2;

	public HcLinInfoView(Context context) {
		this(context, null);
	}

	public HcLinInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.lin_info, this);
		iconImage1 = (ImageView) findViewById(R.id.lin_info_image1);
		iconImage2 = (ImageView) findViewById(R.id.lin_info_image2);
		titleView = (TextView) findViewById(R.id.lin_info_title);
		summaryView = (TextView) findViewById(R.id.lin_info_summary);

		// Both texts take the same color, looked up by key.
		titleView.setTextColor(AppUtils.getColorByKey("activity_textview_text_color"));
		summaryView.setTextColor(AppUtils.getColorByKey("activity_textview_text_color"));
		
	}

	/**
	 * Touches only the two texts, so icons and actions set by an earlier call stay as they were.
	 */
	public void setIdType(String id) {
		titleView.setText(getContext().getString(R.string.account));
		summaryView.setText(id);
	}
	
	public void setPhoneType(String phone) {
		titleView.setText(getContext().getString(R.string.key_bindtel));
		summaryView.setText(phone);
		
		// Each call builds new listeners that capture this phone string, replacing whatever the
		// icons had before.
		setFirstAction(AppUtils.getDrawableByKey("ic_info_call"), null, new CallClickListener(this, phone));
		setSecondAction(AppUtils.getDrawableByKey("ic_info_sms"), null, new SmsClickListener(this, phone));
	}
	
	public void setEmailType(String email) {
		titleView.setText(getContext().getString(R.string.key_email));
		summaryView.setText(email);
		// Only the first icon is set, so a second action left from an earlier setPhoneType stays
		// active.
		setFirstAction(AppUtils.getDrawableByKey("ic_info_mail"), null, new MailClickListener(this));
	}
	
	public void setInfoTitle(String title) {
		titleView.setText(title);
	}
	
	public void setInfoSummary(String summary) {
		summaryView.setText(summary);
	}
	
	/**
	 * A null bgDraw keeps the current background. Each call replaces the click listener, so only
	 * the latest callback runs.
	 */
	public void setFirstAction(Drawable iconDraw, Drawable bgDraw, ActionCallback actionCallback) {
		// Only GONE is undone; an INVISIBLE icon stays hidden even though its image and listener
		// change.
		if (iconImage1.getVisibility() == View.GONE)
			iconImage1.setVisibility(View.VISIBLE);
		iconImage1.setImageDrawable(iconDraw);
		if (null != bgDraw)
			iconImage1.setBackgroundDrawable(bgDraw);
		iconImage1.setOnClickListener(new FirstActionClickListener(this, actionCallback));
	}
	
	public void setSecondAction(Drawable iconDraw, Drawable bgDraw, ActionCallback actionCallback) {
		if (iconImage2.getVisibility() == View.GONE)
			iconImage2.setVisibility(View.VISIBLE);
		iconImage2.setImageDrawable(iconDraw);
		if (null != bgDraw)
			iconImage2.setBackgroundDrawable(bgDraw);
		
		iconImage2.setOnClickListener(new SecondActionClickListener(this, actionCallback));
	}

	public interface ActionCallback {
		void onClick(View v);
	}

	/** Starts a call to the phone number shown ("123" gives "tel:123"). */
	private static class CallClickListener implements ActionCallback {
		private final HcLinInfoView view;
		private final String phone;

		CallClickListener(HcLinInfoView view, String phone) {
			this.view = view;
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			view.getContext().startActivity(IntentHelper.createCallIntent(Uri.parse("tel:" + phone)));
		}
	}

	/** Opens a message to the phone number shown ("123" gives "smsto:123"). */
	private static class SmsClickListener implements ActionCallback {
		private final HcLinInfoView view;
		private final String phone;

		SmsClickListener(HcLinInfoView view, String phone) {
			this.view = view;
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			view.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
		}
	}

	/** Opens a plain-text e-mail for the user to address and write. */
	private static class MailClickListener implements ActionCallback {
		private final HcLinInfoView view;

		MailClickListener(HcLinInfoView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			view.getContext().startActivity(email);
		}
	}

	/** Hands a tap on the first icon to its callback. */
	private static class FirstActionClickListener implements View.OnClickListener {
		private final HcLinInfoView view;
		private final ActionCallback callback;

		FirstActionClickListener(HcLinInfoView view, ActionCallback callback) {
			this.view = view;
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			callback.onClick(v);
		}
	}

	/** Hands a tap on the second icon to its callback. */
	private static class SecondActionClickListener implements View.OnClickListener {
		private final HcLinInfoView view;
		private final ActionCallback callback;

		SecondActionClickListener(HcLinInfoView view, ActionCallback callback) {
			this.view = view;
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			callback.onClick(v);
		}
	}
}
