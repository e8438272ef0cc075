package com.velrodex.nextsms.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's list of pages (ConversationExList.selectMenuItem opens each by its id): the
 * conversations (0), quick texts (1), drafts (3), remote messages (4), service messages (5), the
 * private box (6) and scheduled tasks (8). The selected entry shows its selected icon and colour.
 */
public class MenuAdapter extends BaseAdapter
{
	private static final int[][] PANES = {
			{0, R.string.main_home, R.string.dr_dlt_ic_side_inbox_normal, R.string.dr_dlt_ic_side_inbox_selected},
			{1, R.string.pref_app_quicktext_title, 0, 0},
			{3, R.string.main_draftbox, 0, 0},
			{6, R.string.main_private_box, R.string.dr_dlt_ic_side_privacybox_normal, R.string.dr_dlt_ic_side_privacybox_selected},
			{8, R.string.main_schedule_task, R.string.dr_dlt_ic_side_scheduletask_normal, R.string.dr_dlt_ic_side_scheduletask_selected},
			{4, R.string.main_remote_msg, R.string.dr_dlt_ic_side_remotemessage_normal, R.string.dr_dlt_ic_side_remotemessage_selected},
			{5, R.string.main_velrodex_service, R.string.dr_dlt_ic_side_handcentservice_normal, R.string.dr_dlt_ic_side_handcentservice_selected},
	};

	private final Context context;
	private final List<MenuPane> datas = new ArrayList<MenuPane>();
	private MenuPaneClickListener menuListener;
	private int selectedId = -1;

	public MenuAdapter(Context context)
	{
		this.context = context;
	}

	/** The title of the page with this id, or null for an id that has no entry. */
	public static String getTitle(Context context, int id)
	{
		for (int[] pane : PANES)
		{
			if (pane[0] == id)
			{
				return context.getString(pane[1]);
			}
		}
		return null;
	}

	public void initData()
	{
		datas.clear();
		for (int[] pane : PANES)
		{
			datas.add(new MenuPane(pane[0], context.getString(pane[1]), pane[2], pane[3]));
		}
	}

	public List<MenuPane> getDatas()
	{
		return datas;
	}

	public void setMenuListener(MenuPaneClickListener listener)
	{
		this.menuListener = listener;
	}

	public void setSelectedId(int id)
	{
		this.selectedId = id;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.main_drawerlist_item, parent, false);
		final MenuPane pane = datas.get(position);
		boolean selected = pane.getId() == selectedId;
		int icon = selected ? pane.getSelectedIconRes() : pane.getIconRes();
		((ImageView) row.findViewById(R.id.iv_item_pic)).setImageDrawable(icon == 0 ? null : AppUtils.getSkinDrawable(icon));
		TextView title = (TextView) row.findViewById(R.id.tv_item_name);
		title.setText(pane.getTitle());
		title.setTextColor(AppUtils.getSkinColor(selected ? R.string.col_dlt_side_classification_selected_text_color
				: R.string.col_dlt_side_classification_normal_text_color));
		row.findViewById(R.id.tc_notify_num).setVisibility(pane.isShowBadge() ? View.VISIBLE : View.GONE);
		final MenuItemInfo info = new MenuItemInfo(pane, row);
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (menuListener != null)
				{
					menuListener.onMenuItemClick(info);
				}
			}
		});
		return row;
	}
}
