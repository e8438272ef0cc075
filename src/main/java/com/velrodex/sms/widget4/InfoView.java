/*
 * An info row with a title, a summary line and up to two action icons, inflated from its own
 * layout in the constructor. The typed setters fill the title and summary and wire the icons. The
 * email setter makes the first icon open a send-mail intent; the phone setter makes the first icon
 * place a call and the second open an SMS composer. The bindImage methods reveal an icon, set its
 * image and optional background, and route its clicks to a listener. Text colours come from the
 * skin at construction.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.util.AppUtils;

public class InfoView extends LinearLayout {

	private TextView title;
	private TextView summary;
	private ImageView image1;
	private ImageView image2;
	
	/**
	 * Delegates with null attrs, so views created in code inflate the same layout.
	 */
	public InfoView(Context context) {
		this(context, null); 
	}
	
	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, ResourceIds.LayoutRes2.lin_info, this);
		image1 = (ImageView) findViewById(ResourceIds.IdRes.lin_info_image1);
		image2 = (ImageView) findViewById(ResourceIds.IdRes.lin_info_image2);
		title = (TextView) findViewById(ResourceIds.IdRes.lin_info_title);
		summary = (TextView) findViewById(ResourceIds.IdRes.lin_info_summary);
		
		title.setTextColor(AppUtils.getSkinColor("activity_textview_text_color"));
		summary.setTextColor(AppUtils.getSkinColor("activity_textview_text_color"));
	}
	
	public interface InfoClickListener{
		public void onClick(View v);
	}
	
	/**
	 * Makes image1 visible only if it was GONE, so an INVISIBLE icon stays hidden. A null
	 * background keeps the current one. Each call replaces the click listener, and the wrapper
	 * calls listener without a null check, so it must not be null.
	 */
	public void bindImageOne(Drawable imageDrawable,Drawable bgDrawable,final InfoClickListener listener){
		if(image1.getVisibility() == View.GONE){
			image1.setVisibility(View.VISIBLE);
		}
		image1.setImageDrawable(imageDrawable);
		if(bgDrawable != null){
			image1.setBackgroundDrawable(bgDrawable);
		}
		image1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
	
	/**
	 * Same behaviour as bindImageOne, applied to the second icon.
	 */
	public void bindImageTwo(Drawable imageDrawable,Drawable bgDrawable,final InfoClickListener listener){
		if(image2.getVisibility() == View.GONE){
			image2.setVisibility(View.VISIBLE);
		}
		image2.setImageDrawable(imageDrawable);
		if(bgDrawable != null){
			image2.setBackgroundDrawable(bgDrawable);
		}
		image2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
	
	/**
	 * Clicking the mail icon starts an ACTION_SEND intent of type text/plain, with the address as
	 * its only recipient and an empty subject and body.
	 */
	public void setEmailType(final String suppertEmail) {
		title.setText(getContext().getString(ResourceIds.StringRes.key_email));
		summary.setText(suppertEmail);
		bindImageOne(AppUtils.getSkinDrawable("ic_info_mail"), null, new InfoClickListener() {
			@Override
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SEND);  
				email.setType("text/plain");  
				String[] emailReciver = { suppertEmail };  
				String emailSubject = "";          
				String emailBody = ""; 
				email.putExtra(Intent.EXTRA_EMAIL, emailReciver);  
				email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);  
				email.putExtra(Intent.EXTRA_TEXT, emailBody);  
				getContext().startActivity(email);  
			}
		});
	}

	/**
	 * Sets only the text. No icon is bound, so an icon wired by an earlier typed setter keeps its
	 * image and click action.
	 */
	public void setIdType(String id) {
		title.setText(getContext().getString(ResourceIds.StringRes.account));
		summary.setText(id);
	}
	
	public void setInfoSummary(String sum){
		summary.setText(sum);
	}
	
	public void setInfoTitle(String te){
		title.setText(te);
	}
	
	public void setPhoneType(final String phone) {
		title.setText(getContext().getString(ResourceIds.StringRes.key_bindtel));
		summary.setText(phone);
		bindImageOne(AppUtils.getSkinDrawable("ic_info_call"), null, new InfoClickListener() {
			@Override
			public void onClick(View v) {
				// The number is placed as given into a tel: URI for IntentHelper's call intent.
				Intent intent = IntentHelper.createCallIntent(Uri.parse("tel:" + phone));    
				getContext().startActivity(intent); 	
			}
		});
		
		bindImageTwo(AppUtils.getSkinDrawable("ic_info_sms"), null, new InfoClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto: URI opens a composer addressed to the same number.
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));    
				getContext().startActivity(it); 	
			}
		});
	}	
}
