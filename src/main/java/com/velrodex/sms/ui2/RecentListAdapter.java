/*
 * Binds a cursor of recent entries into rows with a checkbox, name, number, date and contact icon,
 * and remembers which rows the user ticked. bindView tags each checkbox with the cursor position
 * plus one and records that row's number in positionNames under the same key. The checkbox
 * listener writes ticks into checkedItems under that key too. getCheckedNumbers later walks both
 * maps by that key, so a row must have been bound before its number can be reported.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.AppPrefs;

import java.util.HashMap;

public class RecentListAdapter extends SimpleCursorAdapter {
    /**
     * Keyed by one-based row position; rows never toggled read as false.
     */
    SparseBooleanArray checkedItems = new SparseBooleanArray();
    /**
     * Maps a one-based row position to the number shown in that row, filled in as rows are bound.
     */
    HashMap<Integer, String> positionNames = new HashMap<Integer, String>();
    /**
     * Kept so getCheckedNumbers can count rows; it is the cursor passed at construction.
     */
    private Cursor cursor;
    private boolean presenceEnabled = false;

    public RecentListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        cursor = c;
        // Read once here, so a later change to this preference only reaches adapters created
        // afterwards.
        presenceEnabled = AppPrefs.isAvailable(context);
    }

    /**
     * Returns the text between the first "<" and the first ">", so "Name <x>" gives "x". Returns
     * null when either bracket is missing or ">" comes first. When a match is found, the whole
     * address is also handed to the contact cache, and this method does not use that call's
     * result.
     */
    public static String parseBracketedAddress(Context context, String address) {
        String emailAddress = null;
        int start = address.indexOf("<");
        int end = address.indexOf(">");
        if (start >= 0 && end > start) {
            emailAddress = address.substring(start + 1, end);
            ContactInfoCache.getInstance().resolveAddressList(context, address);
        }
        return emailAddress;
    }

    /**
     * Joins the numbers of ticked rows with commas, in row order. For example, rows 1 and 3 ticked
     * with numbers A and C build ",A,C" and return "A,C". An empty string means nothing is ticked.
     */
    public String getCheckedNumbers() {
        String numbers = "";
        for (int i = 0; i < cursor.getCount(); i++) {
            // Keys are one-based, hence i + 1.
            if (checkedItems.get(i + 1) == true) {
                numbers += "," + positionNames.get(i + 1);
            }
        }
        // Drops the comma added before the first number.
        if (numbers.length() > 0) {
            numbers = numbers.substring(1);
        }
        return numbers;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        View viewDate = view.findViewById(IdRes.tvRecentListDate);
        CheckBox ckIsFlagTag = (CheckBox) view.findViewById(IdRes.ckRecentList);
        TextView tvName = (TextView) view.findViewById(IdRes.tvRecentListName);
        tvName.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        TextView tvNum = (TextView) view.findViewById(IdRes.tvRecentNum);
        tvNum.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        ImageView presenceIcon = (ImageView) view.findViewById(IdRes.presence);
        String time = null;
        String number = null;
        String name = null;
        // Without presence the icon is hidden and, on that SDK check, the name and number are
        // anchored to the right of the checkbox. addRule changes the view's own layout params, so
        // the rule stays on that recycled view.
        if (!presenceEnabled) {
            presenceIcon.setVisibility(View.GONE);
            if (AppUtils.isSdkLevel3()) {
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
                nameParams.addRule(RelativeLayout.RIGHT_OF, IdRes.ckRecentList);
                RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) tvNum.getLayoutParams();
                numberParams.addRule(RelativeLayout.RIGHT_OF, IdRes.ckRecentList);
            }
        }
        // Rows whose layout lacks the date view or the checkbox get only the colors and presence
        // handling above.
        if ((viewDate != null) && (ckIsFlagTag != null)) {
            time = cursor.getString(2);
            name = cursor.getString(3);
            number = cursor.getString(1);
            String timeFormat = CommonUtils.getDefaultPreferences(context).getString("pkey_date_format", "default");
            TextView dc = (TextView) viewDate;
            dc.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
            // The date text comes from column 1, parsed as a long and formatted with the
            // "pkey_date_format" preference. Long.valueOf throws if that column is not numeric.
            dc.setText(AppUtils.formatTime(context, Long.valueOf(number), timeFormat));
            // The name view shows column 2. Column 3 then serves as the number for the icon
            // lookup, the number view and positionNames.
            tvName.setText(cursor.getString(2));
            number = cursor.getString(3);
            // Falls back to the skin's "ic_head" drawable when there is no number, no cached
            // bitmap, or the cache lookup throws.
            if (presenceIcon != null && !StringUtils.isEmpty(number))
                try {
                    ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(context, number);
                    if (entry != null && entry.getBitmap() != null)
                        presenceIcon.setImageBitmap(entry.getBitmap());
                    else
                        presenceIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_head"));
                } catch (Exception e) {
                    presenceIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_head"));
                }
            else
                presenceIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_head"));
            tvNum.setText(number);
            int i = cursor.getPosition();
            // The tag is the cursor position plus one, matching the keys of checkedItems and
            // positionNames; position 0 gets tag 1.
            ckIsFlagTag.setTag(++i);
            positionNames.put(i, number);
            try {
                // The tag is set before the state is restored. If a recycled view's old listener
                // fires on this setChecked, it writes the restored value back under the new key.
                int checkBoxTag = Integer.valueOf(ckIsFlagTag.getTag().toString());
                ckIsFlagTag.setChecked(checkedItems.get(checkBoxTag));
            } catch (Exception e) {
                ckIsFlagTag.setChecked(false);
            }
            // Each later tap stores the new state under this row's tag, which getCheckedNumbers
            // reads.
            ckIsFlagTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    checkedItems.put(Integer.valueOf(v.getTag().toString()), isChecked);
                }
            });
        }
    }
}
