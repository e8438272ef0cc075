/*
 * Shows a header picture with a small coloured badge over it, inflated from one layout whose text
 * view starts hidden. setSex picks the badge drawable from the colour constant and pads the frame
 * by half the badge's size. The header can be set from a drawable or a bitmap and given a click
 * listener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;

public class HcSexImage extends FrameLayout{
	public static final int SEX_PURPLE=0;
	public static final int SEX_BLUE=1;
	public static final int SEX_RED=2;
	
	
	private ImageView headerView;
	private ImageView sexView;
	private TextView editView;
	public HcSexImage(Context context) {
		this(context, null);
	}

	public HcSexImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HcSexImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		inflate(context, R.layout.sex_image, this);
		headerView =(ImageView) findViewById(R.id.si_header);
		headerView.setScaleType(ImageView.ScaleType.FIT_XY);
		sexView=(ImageView) findViewById(R.id.si_sex);
		editView=(TextView) findViewById(R.id.si_txt_edit);
		editView.setVisibility(View.GONE);
		
	}

	/**
	 * Starts at SEX_RED, but the badge image is only set once setSex runs; the constructors never
	 * call it.
	 */
	public int sex=SEX_RED;
	public void setSex(int sex){
		this.sex=sex;
		Drawable d= getSexDrawable(this.sex);
		if(d!=null){
			sexView.setImageDrawable(d);
			int width=d.getIntrinsicWidth();
			int height=d.getIntrinsicHeight();
			// Top padding is half the badge's intrinsic width and right padding half its height,
			// using integer division: a 41x30 badge gives top 20 and right 15.
			setPadding(0, width/2, height/2, 0);
		}
	}
	 
	public void setHeaderImage(Drawable d){
		headerView.setImageDrawable(d);
	}

    public ImageView getHeaderView() {
        return headerView;
    }

    public void setHeaderImage(Bitmap b){
		headerView.setImageBitmap(b);
	}
	/**
	 * Any value other than SEX_PURPLE or SEX_BLUE, such as 7, falls through to the red icon.
	 */
	private Drawable getSexDrawable(int sex){
		Drawable d;
		switch (sex) {
		case SEX_PURPLE:
			d=getResources().getDrawable(R.drawable.icon_purple);
			break;
		case SEX_BLUE:
			d=getResources().getDrawable(R.drawable.icon_blue);
			break;
		case SEX_RED:
		default:
			d=getResources().getDrawable(R.drawable.icon_red);
			break;
		}
		return d;
	}

  public void setEditHeaderListener(OnClickListener listener) {
    if (this.headerView != null)
      this.headerView.setOnClickListener(listener);
  }
}
