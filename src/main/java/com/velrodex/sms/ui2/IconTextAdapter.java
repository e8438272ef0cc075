/*
 * Fills list rows from BackupEntry items, showing each entry's name, with backup files also
 * showing their formatted modification time.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation.BackupEntry;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * List adapter for BackupEntry rows. A null list shows as empty, and getItem returns null for it.
 */
public class IconTextAdapter extends BaseAdapter {
	List<BackupEntry> items;
	Context context;

	LayoutInflater inflater;

	public IconTextAdapter(Context context, List<BackupEntry> items) {
		this.context = context;
		this.items = items;

		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated without being attached, as an
		// adapter row must be.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes2.hc_icon_text_list_item, parent,
					false);
		}
		TextView text = (TextView) convertView
				.findViewById(ResourceIds.IdRes.hc_text);

		// items is used without a null check, which holds because getCount returns 0 for a null
		// list.
		BackupEntry item = items.get(position);
		ImageView icon = (ImageView) convertView.findViewById(ResourceIds.IdRes.icon);


		String timeformatPref = CommonUtils.getDefaultPreferences(context).getString("pkey_date_format", "default");

		String label = item.getName();
		long time = item.getLastModified();

		// A backup file named "a" with a given time gets "a(" plus the formatted time plus ")" as
		// its label.
		if (item.isBackupFile()) {

			label = label + "(" + AppUtils.formatTimestamp(context, time, false) + ")";
		}

		text.setText(label);
		// Backup-file rows are set non-clickable at 16 sp, other rows clickable at 14 sp; both
		// branches set these each time because rows are recycled.
		if (item.isBackupFile()) {
			text.setClickable(false);
			text.setTextSize(16);
		} else {
			text.setClickable(true);
			text.setTextSize(14);
		}



		return convertView;
	}

}
