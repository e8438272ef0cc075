/*
 * Shows a cursor of conversation rows as popup cards in a RecyclerView. Each row becomes a
 * ConversationRecord displayed by a PopupMessageBox, which inflates its layout, applies night-mode
 * or skin colours and wires its buttons to a PopupActionListener. The grouped message keys in
 * groups supply each card's message count and map a card back to its group index, by comparing the
 * record's key with the key id of each group's first message. changeCursorAndGroups swaps rows and
 * groups together.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;

/**
* 弹出新消息界面的RecyclerViewAdapter
 **/
public class PopupMessageAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder > {

	/**
	 * Every group must be non-empty, because each lookup reads its first key.
	 */
	ArrayList<ArrayList<PopupMessageKey>> groups;
	
	PopupActionListener listener;
    public PopupMessageAdapter(Context context, Cursor c, ArrayList<ArrayList<PopupMessageKey>> groups, PopupActionListener listener) {
        super(context, c, 0);
        this.listener          = listener;
        this.groups            = groups;
    }

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(Context context, final ViewGroup parent, int viewType) {
		// The box starts empty; its content is inflated on each bind.
		PopupMessageBox view = new PopupMessageBox(context);
		return new MessageViewHolder(view);
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {

		// Each bind builds a fresh ConversationRecord from the cursor's current row.
		ConversationRecord data=new ConversationRecord(cursor);
        PopupMessageBox msgView = ((MessageViewHolder)holder).messageBox;
        msgView.clear();
        msgView.bind(data);
	}

	/**
	 * Keeps the item view cast to PopupMessageBox so bindItem reaches it without a lookup.
	 */
	public static class MessageViewHolder extends RecyclerView.ViewHolder {

		private PopupMessageBox messageBox;

		public MessageViewHolder( View itemView) {
			super(itemView);
            messageBox = (PopupMessageBox) itemView;
		}
	}

	/**
	 * Inner class, so its click handlers read the adapter's current groups and listener at click
	 * time.
	 */
	public class PopupMessageBox extends LinearLayout{
		private static final String TAG = "HcPopupMessageBox";
		LinearLayout centerLayout;

		ImageView avatarView;
		TextView countView;
		TextView phoneView;
		TextView dateView;
		TextView contentView;
		Button pendingButton;
		Button readButton;
		private Context context;
        ConversationRecord data;
		public PopupMessageBox(Context context) {
			super(context);
			this.context=context;
		}

		public void bind(final ConversationRecord record) {
			AppLog.logMessage(TAG,"bind view");
			// initViews re-inflates the card on every bind, so the view fields used below refer to
			// the newly added layout.
			initViews(record);

			ConvAvatarUtil.loadAvatarViewNoCallback((SkinHost)context, context,avatarView, record.getSenderIds(),record.getPhones(),null,record.getNamebook(), record.getAvatar(), record.isGroup(),null);
			// The count is the size of the first group whose first key id equals the record's key,
			// and 0 when none matches; a record keyed "0-42" with a group of three keys for
			// conversation 42 shows 3.
			int count=0;
			for (int i = 0; i < groups.size(); i++) {
				ArrayList<PopupMessageKey> mkeys=groups.get(i);
				if (mkeys.get(0).getKeyId().equals(record.getKey()))
				{
					count=mkeys.size();
					break;
				}
			}
			countView.setText(""+count);
			phoneView.setText(record.getNames());
			
			CommonUtils.getDefaultPreferences(getContext()).getString("pkey_date_format", "default");
			dateView.setText(AppUtils.formatTimestamp(getContext(),record.getDate() ,false));
			contentView.setText(record.getData());
			// Pending only calls onEmpty, and only when countByKey returns more than zero for this
			// card's key.
			pendingButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener.countByKey(record.getKey())>0)
					{
						listener.onEmpty();
					}
				}
			});
			readButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mark-read is reported first, so countByKey is asked after the host has
					// handled it.
					listener.onMarkRead(record.getKey(),record.isPrivacy());
					if(listener.countByKey(record.getKey())>0)
					{
						listener.onEmpty();
					}
				}
			});
			// Finds the card's group with the same first-key match as the count; onSelect and then
			// onOpen run only when a group matched.
			centerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=-1;
					for (int i = 0; i < groups.size(); i++) {
						ArrayList<PopupMessageKey> mkeys=groups.get(i);
						if (mkeys.get(0).getKeyId().equals(record.getKey()))
						{
							index=i;
							break;
						}
					}
					if(index>=0)
					{
						listener.onSelect(index);
						listener.onOpen();
					}

				}
			});
			
		}

		
		public void initViews(ConversationRecord record){
			// AbsListView layout params give the card full width and content height.
			this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			this.setOrientation(VERTICAL);
			// Inflated without a parent and added below after removeAllViews, so the box always
			// holds exactly one card.
			View view = LayoutInflater.from(context).inflate(LayoutRes2.hc_popup_message_box_item, null);
			centerLayout=(LinearLayout)view.findViewById(IdRes.center_ly);
			avatarView = (ImageView) view.findViewById(IdRes.iv_contacts_img);
			countView = (TextView) view.findViewById(IdRes.tv_message_count);
			phoneView = (TextView) view.findViewById(IdRes.tv_phone);
			dateView = (TextView) view.findViewById(IdRes.tv_date);
			contentView = (TextView) view.findViewById(IdRes.tv_content);

			pendingButton = (Button) view.findViewById(IdRes.btn_pending);
			pendingButton.setText(StringRes.pending);
			readButton = (Button) view.findViewById(IdRes.btn_read);
			readButton.setText(StringRes.read);

			// Night mode uses fixed colour and drawable resources; otherwise colours are parsed
			// from string resources and drawables come from skin-aware lookups.
			if (NightModeManager.isNightModeActive()) {

				countView.setBackgroundDrawable(getResources().getDrawable(DrawableRes2.pop_news_bg_yj));
				countView.setTextColor(getResources().getColor(ColorRes.popup_dark_box_number_color));
				phoneView.setTextColor(getResources().getColor(ColorRes.popup_dark_box_addressee_color));
				dateView.setTextColor(getResources().getColor(ColorRes.popup_dark_box_news_color));
				contentView.setTextColor(getResources().getColor(ColorRes.popup_dark_box_news_color));

				pendingButton.setTextColor(ThemeColors.createStateList(getResources().getColor(ColorRes.popup_dark_box_button_press_color),
						getResources().getColor(ColorRes.popup_dark_box_button_color), AppUtils.parseStringResourceInt(StringRes.col_col_primary)));

				pendingButton.setBackgroundDrawable(ColorStyles.createRipple(getResources().getDrawable(DrawableRes2.selector_pop_btn_bg_yj), Color.LTGRAY));

				readButton.setTextColor(ThemeColors.createStateList(getResources().getColor(ColorRes.popup_dark_box_button_press_color),
						getResources().getColor(ColorRes.popup_dark_box_button_color), AppUtils.parseStringResourceInt(StringRes.col_col_primary)));

				readButton.setBackgroundDrawable(ColorStyles.createRipple(getResources().getDrawable(DrawableRes2.selector_pop_btn_bg_yj), Color.LTGRAY));

			} else {

				countView.setBackgroundDrawable(AppUtils.getDrawableByResId(StringRes.dr_pop_box_count_bg));
				countView.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_popup_box_number));
				phoneView.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_popup_box_addressee));
				dateView.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_popup_box_news));
				contentView.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_popup_box_news));

				pendingButton.setTextColor(ThemeColors.createStateList(AppUtils.parseStringResourceInt(StringRes.col_popup_box_button_press),
						AppUtils.parseStringResourceInt(StringRes.col_popup_box_button), AppUtils.parseStringResourceInt(StringRes.col_col_primary)));
				// A skin that supplies pop_button_bg_normal keeps its button drawable as is;
				// otherwise the default drawable is wrapped in a light-grey ripple.
				pendingButton.setBackgroundDrawable(AppUtils.hasSkinDrawable("pop_button_bg_normal") ? AppUtils.getDrawableByResId(StringRes.dr_pop_btn_bg)
						: ColorStyles.createRipple(AppUtils.getDrawableByResId(StringRes.dr_pop_btn_bg), Color.LTGRAY));

				readButton.setTextColor(ThemeColors.createStateList(AppUtils.parseStringResourceInt(StringRes.col_popup_box_button_press),
						AppUtils.parseStringResourceInt(StringRes.col_popup_box_button), AppUtils.parseStringResourceInt(StringRes.col_col_primary)));
				readButton.setBackgroundDrawable(AppUtils.hasSkinDrawable("pop_button_bg_normal") ? AppUtils.getDrawableByResId(StringRes.dr_pop_btn_bg)
						: ColorStyles.createRipple(AppUtils.getDrawableByResId(StringRes.dr_pop_btn_bg), Color.LTGRAY));
			}
            data = record;
            this.removeAllViews();
            this.addView(view);
		}

        public void clear() {

        }
	}

	/**
	 * Actions a card reports to its host; countByKey decides whether onEmpty follows a button
	 * press.
	 */
	public interface PopupActionListener{
		void onOpen();

		void onSelect(int index);

		void onEmpty();
		void onMarkRead(String keyId, boolean isPrivacy);
		int countByKey(String key);

	}
	public void changeCursorAndGroups(Cursor cursor, ArrayList<ArrayList<PopupMessageKey>> groups)
	{
		// Groups are replaced before the cursor so any rebind caused by changeCursor already
		// counts against the new groups.
		this.groups=groups;
		super.changeCursor(cursor);

	}

}
