/*
 * Shows a shared location as a static map thumbnail with the place name under it. The map is
 * requested at 120 by 86 density-independent pixels, for example 180 by 129 px at density 1.5, and
 * Glide shows a placeholder until it loads.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

public class MsgItem_MmsLocation extends BaseMsgItem {
	private ImageView mapImage;
	private TextView locationText;

	public MsgItem_MmsLocation(Context context) {
		super(context);
	}

	public MsgItem_MmsLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_MmsLocation(Context context, MessageItem msgItem) {
		super(context, msgItem);
	}

	@Override
	public void initView(MessageItem msg) {
		super.initView(msg);
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.msgitem_location, null);
		mapImage = (ImageView) layout.findViewById(R.id.msgitem_location_iv);
		locationText = (TextView) layout.findViewById(R.id.msgitem_location_tv);
		addBodyView(layout);

	}

	@Override
	public void bindData(final MessageItem msg) {
		// The coordinates are parsed with Double.parseDouble, which throws on a null latitude or
		// longitude and on any non-numeric text.
		super.bindData(msg);
		// load a static map thumbnail for the shared coordinates
		com.bumptech.glide.Glide.with(mContext)
				.load(AppUtils.getStaticMapUrl(
						(int) (120 * AppUtils.getDensity()),
						(int) (86 * AppUtils.getDensity()),

						Double.parseDouble(msg.latitude),
						Double.parseDouble(msg.longitude), 0))
				.placeholder(R.drawable.ic_map).centerCrop()
				.into(mapImage);
		locationText.setText(msg.locationName);
		// The click listener is built with this view and the bound message.
		mapImage.setOnClickListener(new LocationClickListener(this,msg));
	}

}
