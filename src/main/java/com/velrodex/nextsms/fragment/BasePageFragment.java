package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.menu.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the older main screen (ConversationExList), chosen by its drawer id (argument
 * "position"). The page is a list of rows; a row with a target opens it. Subclasses fill the rows in
 * refresh() and may give the host's bars their own items.
 */
public class BasePageFragment extends Fragment
{
	protected ListView listView;
	private final List<Intent> targets = new ArrayList<Intent>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent target = position < targets.size() ? targets.get(position) : null;
				if (target != null)
				{
					startActivity(target);
				}
			}
		});
		refresh();
		return listView;
	}

	/** Shows rows; targets.get(i) (or null) is what row i opens. */
	protected void showRows(List<String> rows, List<Intent> rowTargets)
	{
		targets.clear();
		targets.addAll(rowTargets);
		if (listView != null)
		{
			listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		}
	}

	protected int getPosition()
	{
		return getArguments() != null ? getArguments().getInt("position") : 0;
	}

	public String getTitle()
	{
		String title = MenuAdapter.getTitle(getActivity(), getPosition());
		return title != null ? title : "";
	}

	/** Reads the page's rows again. */
	public void refresh()
	{
	}

	public void onConnectStateChanged()
	{
		refresh();
	}

	public void onSkinChanged()
	{
		refresh();
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public List<View> buildLeftViews(ViewGroup container, Context ctx)
	{
		return new ArrayList<View>();
	}

	public List<View> buildRightViews(ViewGroup container, Context ctx)
	{
		return new ArrayList<View>();
	}

	public List<View> buildBottomViews(Context ctx, View container)
	{
		return new ArrayList<View>();
	}
}
