/*
 * Holds a vCard attachment for message display. It registers with the AbstractTransfer base under
 * AddressUtil.VCARD_TAG, supplies a fixed vCard icon, and keeps text decoded from raw bytes using
 * a charset index. SMIL events switch autoPlay and always end with notifyChanged(false).
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.base.TextUtil;
import com.velrodex.sms.mms.CharsetUtil;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.smil.SmilEvent;

import java.io.UnsupportedEncodingException;

public class VCardContent extends AbstractTransfer{

	boolean autoPlay = true;
	private String text = "";
	/**
	 * Index 4 is used until setTextBytes replaces it, and text stays empty until then.
	 */
	private int charsetIndex = 4;
	
	public VCardContent(Context context, String contentType, String src,
			Uri uri, MeetItem item) throws MmsException {
		super(context, AddressUtil.VCARD_TAG, contentType, src, uri, item);
		AppLog.logMessage("", "vcard content type=" + contentType);
	}
	
	@Override
	public boolean isDrmProtected() {
		return false;		
	}
	
	public Bitmap getIconBitmap(){
		return BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableRes2.ic_vcard_people);
	}

	public String getText() {		
		AppLog.logMessage("", text);
		return text;
	}
	

	public void setTextBytes(byte[] bytes,int charset) {
		charsetIndex = charset;
		// The bytes are decoded with the stored charset index first; the resulting
		// text is then normalized.
		text = TextUtil.normalize(decodeText(bytes));
	}
	
	private String decodeText(byte[] data){
		if (data == null)
			return "";
		try {
			// Charset index 0 falls back to the platform default charset.
			if (charsetIndex == 0) {
				return new String(data);
			} else {
				String decodedString = CharsetUtil.getCharsetName(charsetIndex);
				return new String(data, decodedString);
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name falls back to the platform default.
			return new String(data);
		}
		
	}
	
	@Override
	public void onEvent(SmilEvent event) {
		// A start event turns autoPlay on; other events turn it off unless the inherited mode is
		// 1, which leaves it unchanged.
		if (event.getType().equals("SmilMediaStart"))
			autoPlay = true;
		else if (mode == 1)
			;
		else
			autoPlay = false;
		notifyChanged(false);
	}

}
