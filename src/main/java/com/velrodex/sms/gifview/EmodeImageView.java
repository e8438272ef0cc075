/*
 * ImageView that also carries an EmojiItem and an int array for its caller; both are plain fields
 * set and read through accessors, and setting them neither redraws nor relays out the view.
 */
package com.velrodex.sms.gifview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.sms.emoji4.EmojiItem;

public class EmodeImageView extends ImageView {

	private EmojiItem emode;
	
	private int[] loaction;
	
	public EmojiItem getEmode() {
		return emode;
	}

	public EmodeImageView(Context context) {
		super(context,null);
	}

	public EmodeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int[] getLoaction() {
		return loaction;
	}

	public void setEmode(EmojiItem emode) {
		this.emode = emode;
	}

	public void setLoaction(int[] loaction) {
		this.loaction = loaction;
	}

}
