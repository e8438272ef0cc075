/*
 * Collects list items first and turns them into rows only when commit is called. commit picks a
 * top, middle, bottom or single row layout by position, then bindItem fills each row according to
 * whether the item is a TextItem or a CustomItem. Rows are tagged with their position, so click
 * handlers built with this table can tell which one was tapped. The items list and the rows in
 * buttonsContainer are separate state: clear empties both, while the add methods touch only the
 * list.
 */
package com.velrodex.uitable.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.uitable.item.CustomItem;
import com.velrodex.uitable.item.ListItem;
import com.velrodex.uitable.item.TextItem;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout{
	//保存tableview上子项表格的鼠标事件
	TableClickListener listener;
	//子项数量,由子项的insert方法
	private int itemIndex=0;
	//存放各子项数据
	//放在显示表格上,由设定数据的时候添加
	private List<ListItem> items=new ArrayList<ListItem>();
	//布局获取器
	private LayoutInflater mInflater;
	//内部layout
	private LinearLayout container;
	//子项集合
	//作为子项容器的容器
	private LinearLayout buttonsContainer;
	
	/**
	 * uiTableview的构造方法,从xml构造的
	 * @param context
	 * @param attrs
	 */
	public  UITableView(Context  context, AttributeSet  attrs) {
		super(context, attrs);
		//初始化基本的布局,这个基本布局是有背景的,而且还没有将item填充进去
		  mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 container =(LinearLayout)mInflater.inflate( R.layout.list_container, null);
		 LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		
		this.addView(container, lp);
		//构筑按钮外面的套间布局,添加到本类中
		buttonsContainer = (LinearLayout) container.findViewById(R.id.buttonsContainer);
		
	}

	/**
	 * 向table内添加一个子项,此子项只有title,根据与tableitem的继承关系执行
	 * @param title
	 */
	public void addTitleItem(String title)
	{
		// Adding only appends to items; nothing appears on screen until commit runs.
		items.add(new TextItem(title));
	}
	/**
	 * 向table内添加一个子项,此子项有title和subtitle
	 * @param title
	 * @param subtitle
	 */
	public void addSubtitleItem(String title,String subtitle)
	{
		items.add(new TextItem(title,subtitle));
	}
	//向table内添加一个子项,此子项有title,subtitle和左边的图标
	public void addIconItem(String title,String subtitle,int iconResId)
	{
		items.add(new TextItem(title,subtitle,iconResId));		
	}
	//向table内添加一个子项,此子项有title和左边的图标
	public void addIconItemWithTitle(int iconResId, String title,String subtitle)
	{
		items.add(new TextItem(iconResId, title,subtitle));		
	}
	
	public void addStyledItem(int iconResId, String title,String subtitle,int color)
	{
		items.add(new TextItem(iconResId, title,subtitle,color));		
	}
	
	public void addItem(TextItem item)
	{
		items.add(item);
	}
	
	public void addItem(CustomItem item)
	{
		items.add(item);
	}
	
	/**
	 * Items that are neither TextItem nor CustomItem get no binding and keep the inflated layout
	 * as it is.
	 */
	private void bindItem(View itemContainer,ListItem item,int itemIdx)
	{
		 
		if(item instanceof TextItem)
		{	
		
			bindTextItem(itemContainer,(TextItem) item,itemIndex);
		}
		else if(item instanceof CustomItem)
		{
			bindCustomItem(itemContainer,(CustomItem) item,itemIndex);
		} 
		
		 
	} 
	
	/**
	 * Fills a text row. An icon id of -1 or below leaves the image untouched, and a color of -1
	 * keeps the layout's title color. Items that are not clickable get no listener and have their
	 * chevron hidden, so only tappable rows show the arrow.
	 */
	private void bindTextItem(View itemContainer,TextItem item, int itemIdx)
	{
		//设置标题栏图标
		if(item.getIconResId()>-1)
		{
			((ImageView)itemContainer.findViewById(R.id.image)).setBackgroundResource(item.getIconResId());
		}
		// A null subtitle takes its view out of the layout with GONE.
		if(item.getSubtitle()!=null)
		{
			((TextView)itemContainer.findViewById(R.id.subtitle)).setText(item.getSubtitle());
		}else{
			((TextView)itemContainer.findViewById(R.id.subtitle)).setVisibility(View.GONE);
		}
		
		//设置下面标题
		((TextView)itemContainer.findViewById(R.id.title)).setText(item.getTitle());
		//如果指定前景色的话,字体颜色改变
		if(item.getColor()!=-1)
			((TextView)itemContainer.findViewById(R.id.title)).setTextColor(item.getColor());
		
		//设置标签,标签是子项的下标
		itemContainer.setTag(itemIdx);
		//如果点击有效的话,就添加监听
		if(item.isClickable())
			itemContainer.setOnClickListener(new ItemClickListener(this));
		else{
			((ImageView)itemContainer.findViewById(R.id.chevron)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces everything inside the row's itemContainer with the item's own view, which must not
	 * already have a parent, since addView rejects such a child; a null view leaves the inflated
	 * row unchanged.
	 */
	private void bindCustomItem(View itemContainer,CustomItem item,int itemIdx)
	{
		if(item.getView()!=null)
		{
			LinearLayout layout = (LinearLayout) itemContainer.findViewById(R.id.itemContainer);
			layout.removeAllViews();
			layout.addView(item.getView());
			
			if(item.isClickable())
			{
				// For custom rows the tag and the listener go on the inner layout, not on the row
				// itself.
				layout.setTag(itemIdx);
				layout.setOnClickListener(new CustomViewClickListener(this));
			}
		}
	}
	
	//程序必须调用这个才能将子项显示出来,要先add items然后调用这个,
	//否则它中途用一次就bing一次
	public void commit()
	{
		//测量选项数量,是否=1或者超过1,决定包含的选项直角,没有的话为长方形
		//只有一项的直角
		itemIndex=0;
		// Layout choice by position: with 3 items, rows 0, 1 and 2 get top, middle and bottom;
		// with 2 items they get top and bottom; an empty list adds nothing.
		if(items.size()>1)
		{
			for(ListItem item : items) {
				View itemContainer=null;
				if(itemIndex==0){
					itemContainer=mInflater.inflate(R.layout.list_item_top, null);
				}else
				if(itemIndex==items.size()-1)
				{
					itemContainer=mInflater.inflate(R.layout.list_item_bottom, null);
				}
				else{
					itemContainer=mInflater.inflate(R.layout.list_item_middle, null);
				}
				//将获得的子项加载到子项存放的地方
				bindItem(itemContainer,item,itemIndex);
				itemContainer.setClickable(item.isClickable());
				buttonsContainer.addView(itemContainer);
				itemIndex++;
			}
		}
		else if(items.size()==1)
		{
			//只有一项
			View itemContainer=mInflater.inflate(R.layout.list_item_single, null);
			ListItem item=items.get(0);
				
			bindItem(itemContainer,item,itemIndex);
			itemContainer.setClickable(item.isClickable());
				
			buttonsContainer.addView(itemContainer);
		}
	}

	
	/**
	 * 返回选项数量
	 * @return
	 */
	public int getCount(){
		// Counts the items in the list, which can include items added since the last commit that
		// are not yet shown.
		return items.size();
	}
	
	/**
	 * 清空所有选项wihout free空间
	 */
	public void clear(){
		items.clear();
		buttonsContainer.removeAllViews();
	}
	
	/**
	 * 设置table的item的点击事件的监听器,可上下文调用
	 * @param listener
	 */
	public void setClickListener(TableClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * 清除点击事件的监听器
	 */
	public void clearClickListener(){
		this.listener=null;
	}

}
