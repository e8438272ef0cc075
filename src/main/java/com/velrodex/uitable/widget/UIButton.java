/*
 * Builds a clickable row from the single-item list layout and fills its title, subtitle and icon
 * from XML attributes when the view is inflated. The inflated row becomes this view's child and
 * gets a ButtonClickListener built with this button. setListener and clearListener only store or
 * drop the ButtonSelectedListener in a package-visible field.
 */
package com.velrodex.uitable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.res.attr.StyleableAttrs;

public class UIButton   extends LinearLayout{
	//保存按钮的点击事件监听器
	ButtonSelectedListener listener;
	//布局获取器
	private LayoutInflater mInflater;
	//内部layout
	private LinearLayout container;
	//图标资源Id
	private int iconResId;
	//子项标题
	private CharSequence mTitle;
	//子项副标题
	private CharSequence mSubtitle;
	
	public  UIButton(Context  context, AttributeSet  attrs)  {   
		super(context, attrs); 
		setClickable(true);
		//初始化基本的布局,这个基本布局是有背景的,而且还没有将item填充进去
		  mInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // The row is inflated without a parent, so its XML layout params are dropped; the
		 // MATCH_PARENT params passed to addView below take their place.
		 container =(LinearLayout)mInflater.inflate( R.layout.list_item_single, null);
		 // The inflated row fills this view.
		 LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		//从xml中获得表头信息
		
		TypedArray  arrays  =  getContext().obtainStyledAttributes(attrs,  StyleableAttrs.UIButton, 0, 0);   
		// Attribute indexes 0, 1 and 2 hold title, subtitle and icon; a missing icon yields -1,
		// which the check below treats as no icon.
		mTitle  =  arrays.getString(0); 
		mSubtitle = arrays.getString(1);
		iconResId = arrays.getResourceId(2, -1);
		// Without a title attribute, the row shows the literal text "subtitle".
		if (mTitle!=null)
		{
			((TextView)container.findViewById(R.id.title)).setText(mTitle.toString());
		}
		else{
			((TextView)container.findViewById(R.id.title)).setText("subtitle");
		}
		
		if (mSubtitle!=null)
		{
			((TextView)container.findViewById(R.id.subtitle)).setText(mSubtitle.toString());
		}
		else{
			((TextView)container.findViewById(R.id.subtitle)).setVisibility(View.GONE);
		}
		if (iconResId>-1)
		{
			((ImageView)container.findViewById(R.id.image)).setImageResource(iconResId);
		}
		//构筑按钮外面的套间布局,添加到本类中
		
		container.setOnClickListener(new ButtonClickListener(this));
		
		this.addView(container, lp);
	}
	
	/**
	 * 设置按钮点击事件的监听器,可上下文调用
	 * @param listener
	 */
	public void setListener(ButtonSelectedListener listener){
		this.listener=listener;
	}
	
	/**
	 * 清除点击事件的监听器
	 */
	public void clearListener(){
		this.listener=null;
	}
	
	
}
