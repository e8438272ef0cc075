/*
 * A settings panel that stacks one picker view over an options list inside a padded, skinned
 * frame. One of the three menu loaders clears the frame and inflates the list; an add method then
 * places a picker above it, and showChildView switches between the two. Setting changes reported
 * through the two listener interfaces are routed to the hosting Context, depending on which
 * customizer interface it implements. Most dialog methods read a stored setting through
 * DeviceUtil, often keyed by the host's suffix, write the user's choice back and call
 * onValueChange() so the host redraws.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.dialog.DialogBuilder;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.ConvListCustomizer;
import com.velrodex.util.ConversationCustomizer;
import com.velrodex.util.DeviceUtil;
import com.velrodex.util.PopupCustomizer;
import com.velrodex.sms.ui.IconItem;
import com.velrodex.sms.ui.IconListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HcViewAnimator extends FrameLayout implements
		OnValueChangeListener, ValueChangeListener {
	protected Animation enterAnimation;
	protected Animation exitAnimation;
	protected Animation popEnterAnimation;
	protected Animation popExitAnimation;
	/**
	 * Null until init, initConvListMenu or initPopupMenu runs; it is always cast to
	 * HcCustomOptionsList, so showChildView and onValueChange() need one of those to have run
	 * first.
	 */
	View optionsListView;
	HcViewAnimator animator;
	/**
	 * The most recently added picker. showChildView(false) takes it out of the layout but the
	 * field keeps the reference, so the refresh methods still reach it afterwards.
	 */
	View mChildView;

	/**
	 * Shared by every picker that takes it. While dragging, the OK button shows the ok label
	 * followed by the percentage, such as "(40%)"; on release the plain label is restored. The
	 * button is found by id anywhere under this frame.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			((Button) findViewById(R.id.ok)).setText(getContext().getString(
					R.string.ok_btn)
					+ "(" + progress + "%)");

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

			((Button) findViewById(R.id.ok)).setText(R.string.ok_btn);
		}

	};

	private final LayoutInflater mInflater;
	Context mContext;
	/**
	 * True between showChildView(id, true) and showChildView(id, false).
	 */
	public boolean childVisible = false;

	public HcViewAnimator(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		animator = this;
		this.setViewSkin();
	}

	public HcViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		animator = this;
		this.setViewSkin();

	}

	private void setViewSkin() {
		setBackgroundDrawable(AppUtils.getSkinDrawable(R.string.dr_ic_bg_set_bg));
		// Five density-independent pixels converted to pixels and truncated: density 1.5 gives
		// 7.5, which becomes 7 on all four sides.
		int padding = (int) (5 * AppUtils.getDensity());
		setPadding(padding, padding, padding, padding);

	}

	/**
	 * Null when the host is not a ConversationCustomizer; callers pass that null on to DeviceUtil
	 * unchanged.
	 */
	public String getSuffix() {

		if (this.mContext instanceof ConversationCustomizer)
			return ((ConversationCustomizer) this.mContext).getSuffix();

		return null;
	}

	public void initConvListMenu() {
		enterAnimation = DeviceUtil.createEnterAnimation();
		exitAnimation = DeviceUtil.createExitAnimation();
		popEnterAnimation = DeviceUtil.createPopEnterAnimation();
		popExitAnimation = DeviceUtil.createPopExitAnimation();

		// Clearing first drops any previous list and picker, so the list becomes child 0, which
		// onValueChange() relies on.
		removeAllViews();
		// Inflating with no parent ignores the layout's root parameters; addView then gives the
		// list default FrameLayout parameters.
		optionsListView = mInflater.inflate(R.layout.custom_options_list, null);
		((HcCustomOptionsList) optionsListView).showConvListMenu(this);
		addView(optionsListView);

	}

	public void init() {
		enterAnimation = DeviceUtil.createEnterAnimation();
		exitAnimation = DeviceUtil.createExitAnimation();
		popEnterAnimation = DeviceUtil.createPopEnterAnimation();
		popExitAnimation = DeviceUtil.createPopExitAnimation();

		removeAllViews();
		optionsListView = mInflater.inflate(R.layout.custom_options_list, null);
		((HcCustomOptionsList) optionsListView).showMenuList(this);
		addView(optionsListView);
	}

	/**
	 * Casts to CustomBackgroundView, so it needs the child from addBackground; another picker type
	 * would throw ClassCastException. The other two refresh methods have the same rule for their
	 * own types.
	 */
	public void refreshImages() {
		if (mChildView != null) {
			((CustomBackgroundView) mChildView).refreshImages();
		}
	}

	public void refreshConvListImages() {
		if (mChildView != null) {
			((CustomConvListBackgroundView) mChildView).refreshImages();
		}
	}

	public void showConvListStyle() {
		showConvListStyleDialog();
	}

	/**
	 * Unlike the other pickers, it is not set INVISIBLE, so it shows as soon as it is added above
	 * the list.
	 */
	public void addColorPicker(String key, int optionId) {
		ColorPickerView colorPicker = new ColorPickerView(mContext);
		colorPicker.setKey(key);
		colorPicker.setDefaultValue(optionId);
		colorPicker.init();
		colorPicker.setBackgroundResource(R.drawable.setting_colour_bg);
		colorPicker.setSeekBarChangeListener(seekBarListener);
		addView(colorPicker);
		mChildView = colorPicker;
	}

	public void addConvListBackground() {
		CustomConvListBackgroundView backgroundPicker = new CustomConvListBackgroundView(
				mContext, this);
		backgroundPicker.setSeekBarChangeListener(seekBarListener);
		// Kept invisible until showChildView(id, true) animates it in.
		backgroundPicker.setVisibility(View.INVISIBLE);
		addView(backgroundPicker);
		mChildView = backgroundPicker;
	}

	public void addBackground(String key, int optionId) {

		CustomBackgroundView backgroundPicker = new CustomBackgroundView(
				mContext, this, getSuffix());
		backgroundPicker.setSeekBarChangeListener(seekBarListener);
		backgroundPicker.setVisibility(View.INVISIBLE);
		addView(backgroundPicker);
		mChildView = backgroundPicker;
	}

	public void addFontView(String key) {
		CustomFontView fontView = new CustomFontView(mContext, this,
				getSuffix());
		fontView.setKey(key);
		fontView.setBackgroundResource(R.drawable.setting_colour_bg);
		fontView.init();
		fontView.setVisibility(View.INVISIBLE);
		addView(fontView);
		mChildView = fontView;
	}

	public void refreshSettings() {
		if (this.mContext instanceof ConversationCustomizer)
			((ConversationCustomizer) this.mContext).refreshSettings();
	}

	public void showDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Yes resets all settings through DeviceUtil; No passes no listener.
	 */
	public void showResetConfirmDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DeviceUtil.resetSettings(getContext());
			}
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) null);
		builder.setMessage(R.string.confirm_reset_setting_title);
		builder.show();
	}

	/**
	 * The message reflects the state when the dialog opens, but Yes inverts whatever is stored at
	 * click time. This toggle does not call onValueChange().
	 */
	public void showCounterConfirmDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DeviceUtil.setMessageCounterEnabled(getContext(), !DeviceUtil.isMessageCounterEnabled(getContext()));

			}
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) null);
		if (DeviceUtil.isMessageCounterEnabled(getContext()))
			builder.setMessage(R.string.confirm_hide_messages_counter_title);
		else
			builder.setMessage(R.string.confirm_show_messages_counter_title);
		builder.show();
	}

	/**
	 * The id argument is not read. Both branches need optionsListView and mChildView set, or they
	 * throw NullPointerException.
	 */
	public void showChildView(int id, boolean show) {
		if (show) {
			childVisible = true;
			((HcCustomOptionsList) optionsListView).detachItemClickListener();
			optionsListView.setVisibility(View.INVISIBLE);
			mChildView.startAnimation(DeviceUtil.createShowChildAnimation());
			mChildView.setVisibility(View.VISIBLE);
		} else {
			childVisible = false;
			mChildView.startAnimation(DeviceUtil.createHideChildAnimation());
			// The hide animation is started and the view is removed in the same step; the picker
			// must be added again before it can be shown again.
			removeView(mChildView);
			((HcCustomOptionsList) optionsListView).attachItemClickListener();
			optionsListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each key triggers one refresh on the host, and only when the host implements the matching
	 * interface; otherwise nothing happens. Literal keys match ignoring case, the DeviceUtil
	 * constants match exactly, and a null key throws at the first comparison.
	 */
	@Override
	public void onValueChange(String key) {
		if (key.equalsIgnoreCase("pref_key_popup_usepic")) {
			Logger.d("", "popup use pic option changed");
			if (this.mContext instanceof PopupCustomizer) {
				((PopupCustomizer) this.mContext).refreshBackground();
			}
		} else if (key
				.equalsIgnoreCase("pref_key_popup_use_skin_bg")) {
			Logger.d("", "popup use skin option changed");
			if (this.mContext instanceof PopupCustomizer) {
				((PopupCustomizer) this.mContext).refreshBackground();
			}
		} else if (DeviceUtil.POPUP_TEXT_ALPHA.equals(key)) {
			if (this.mContext instanceof PopupCustomizer) {
				((PopupCustomizer) this.mContext).refreshBackground();
			}
		} else if (key.equalsIgnoreCase("pref_composebkg_mode")) {
			Logger.d("", "use pic option changed");
			if (this.mContext instanceof ConversationCustomizer) {
				((ConversationCustomizer) this.mContext).refreshStyle();
			}
		} else if (key.equalsIgnoreCase("pref_key_use_themecolor")) {
			if (this.mContext instanceof ConversationCustomizer) {
				((ConversationCustomizer) this.mContext).refreshStyle();
			}
		} else if (key.equalsIgnoreCase("pref_convlistbkg_mode")) {
			if (this.mContext instanceof ConvListCustomizer) {
				((ConvListCustomizer) this.mContext).refreshStyle();
			}
		} else if ("pref_conversation_date_font"
				.equalsIgnoreCase(key)
				|| "pref_incoming_font".equalsIgnoreCase(key)
				|| "pref_outgoing_font".equalsIgnoreCase(key)) {
			if (this.mContext instanceof ConversationCustomizer) {
				((ConversationCustomizer) this.mContext).refreshStyle();
			}
		} else if ("pref_subject_font".equalsIgnoreCase(key)
				|| "pref_contact_font".equalsIgnoreCase(key)
				|| "pref_date_font".equalsIgnoreCase(key)) {
			if (this.mContext instanceof ConvListCustomizer) {
				((ConvListCustomizer) this.mContext).refreshStyle();
			}

		} else if (DeviceUtil.pref_hide_date.equals(key)) {
			if (this.mContext instanceof ConvListCustomizer) {
				((ConvListCustomizer) this.mContext).refreshStyle();
			}

		} else if (DeviceUtil.pref_sent_mms_bkg.equals(key)) {
			if (this.mContext instanceof ConversationCustomizer) {
				((ConversationCustomizer) this.mContext).refreshStyle();
			}
		} else if ("pref_editbox_font".equalsIgnoreCase(key)) {
			if (this.mContext instanceof ConversationCustomizer) {
				((ConversationCustomizer) this.mContext).refreshFonts();
			}
		} else if ("pref_conversation_contactfont"
				.equalsIgnoreCase(key)
				|| "pref_conversation_numbersfont"
						.equalsIgnoreCase(key)) {
			if (this.mContext instanceof ConversationCustomizer) {
				((ConversationCustomizer) this.mContext).refreshFonts();
			}
		} else if ("pref_popup_contact_font"
				.equalsIgnoreCase(key)
				|| "pref_popup_indicator_font"
						.equalsIgnoreCase(key)
				|| "pref_popup_datetime_font"
						.equalsIgnoreCase(key)
				|| "pref_popup_content_font"
						.equalsIgnoreCase(key)
				|| "pref_popup_reply_font".equalsIgnoreCase(key)) {
			if (this.mContext instanceof PopupCustomizer) {
				((PopupCustomizer) this.mContext).refreshFonts();
			}

		}

	}

	/**
	 * A background picker stored new landscape/portrait images: the host that shows them redraws.
	 */
	@Override
	public void onValueChange(String landPath, String portraitPath) {
		// Checked in this order, so a host implementing several interfaces only gets the first
		// matching refresh.
		if (this.mContext instanceof ConversationCustomizer) {
			((ConversationCustomizer) this.mContext).refreshStyle();
		} else if (this.mContext instanceof ConvListCustomizer) {
			((ConvListCustomizer) this.mContext).refreshStyle();
		} else if (this.mContext instanceof PopupCustomizer) {
			((PopupCustomizer) this.mContext).refreshBackground();
		}
	}

	/**
	 * Does something only for ConversationCustomizer hosts. Child 0 is cast to
	 * HcCustomOptionsList, which holds after a menu loader, because pickers are added after the
	 * list. The list is refilled from showMenuList even if another loader built it, then redrawn,
	 * then the host restyles.
	 */
	@Override
	public void onValueChange() {
		if (this.mContext instanceof ConversationCustomizer) {
			HcCustomOptionsList rootView = (HcCustomOptionsList) this
					.getChildAt(0);
			rootView.showMenuList(this);
			rootView.invalidateViews();
			((ConversationCustomizer) this.mContext).refreshStyle();
		}

	}

	/**
	 * The stored index pre-checks an item; choosing one saves its position, refreshes through
	 * onValueChange() and closes the dialog. The single-choice dialogs below follow the same
	 * steps.
	 */
	public void showConvListStyleDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.pref_app_conversationstyle_title);
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.pref_theme_type2_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getConversationStyle(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setConversationStyle(getContext(), getSuffix(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showEnableDisableDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.str_enable_disable_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getEnableDisableSetting(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setEnableDisableSetting(getContext(), getSuffix(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showEditorLaunchDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.full_editor_launch_method_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getFullEditorLaunchMethod(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setFullEditorLaunchMethod(getContext(), getSuffix(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	/**
	 * Uses the suffix-free setting; showDisplayPicSuffixDialog offers the same entries stored per
	 * suffix, with the suffix passed last to the setter.
	 */
	public void showDisplayPicDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.pref_app_dispimg_title);
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.pref_display_pic_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getDisplayPicStyle(getContext()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setDisplayPicStyle(getContext(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showSmileysDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The state is read with a null suffix and written without one, so this toggle is
				// not per suffix.
				DeviceUtil.setSmileysEnabled(getContext(), !DeviceUtil.isSmileysEnabled(getContext(), null));
				onValueChange();

			}
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) null);
		if (DeviceUtil.isSmileysEnabled(getContext(), null)) {
			builder.setMessage(R.string.confirm_disable_smileys_title);
		} else {
			builder.setMessage(R.string.confirm_enable_smileys_title);
		}
		builder.show();
	}

	public void showDisplayPicSuffixDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.pref_app_dispimg_title);
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.pref_display_pic_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getDisplayPicStyleForSuffix(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setDisplayPicStyleForSuffix(getContext(), which,
								getSuffix());
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showApplyThemeDialog(final int type) {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.apply_theme_title);
		String[] items = { mContext.getString(R.string.pref_hc_theme_title),
				mContext.getString(R.string.pref_my_theme_title) };
		ArrayAdapter adapter = new ArrayAdapter(mContext,
				android.R.layout.simple_list_item_1, items);

		// An index of -1 leaves no item checked.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showSendingIconDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());

		builder.setTitle(R.string.pref_sending_progress_icon);

		// Names and icons come from two arrays read at the same index, so SENDING_ICON_NAMES needs
		// at least as many entries as SENDING_ICONS; 3 is only the list's starting capacity.
		List<IconItem> data = new ArrayList<IconItem>(3);
		for (int i = 0; i < DeviceUtil.SENDING_ICONS.length; i++) {
			data.add(new IconItem(DeviceUtil.SENDING_ICON_NAMES[i], DeviceUtil.SENDING_ICONS[i]));
		}

		// The same index pre-checks the row in the adapter and in the dialog. Choosing a row saves
		// it and closes the dialog without calling onValueChange().
		int selected = DeviceUtil.getSendingIcon(getContext(), getSuffix());
		IconListAdapter icons = new IconListAdapter(getContext(), 2,
				R.layout.progress_icon_list_item, selected, data);
		builder.setSingleChoiceItems(icons, selected, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DeviceUtil.setSendingIcon(getContext(), getSuffix(), which);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void showCounterStyleDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.pref_lite_mode_sent_message_counter);
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.pref_message_counter_style_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getMessageCounterStyle(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setMessageCounterStyle(getContext(), getSuffix(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showTextCounterDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.pref_popup_text_counter);
		String[] stylelist = getContext().getResources().getStringArray(
				R.array.pref_enable_text_counter_entries);
		builder.setSingleChoiceItems(stylelist, DeviceUtil.getTextCounterMode(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setTextCounterMode(getContext(), getSuffix(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	/**
	 * Same steps as init, but the list is filled with the popup menu entries.
	 */
	public void initPopupMenu() {
		enterAnimation = DeviceUtil.createEnterAnimation();
		exitAnimation = DeviceUtil.createExitAnimation();
		popEnterAnimation = DeviceUtil.createPopEnterAnimation();
		popExitAnimation = DeviceUtil.createPopExitAnimation();

		removeAllViews();
		optionsListView = mInflater.inflate(R.layout.custom_options_list, null);
		((HcCustomOptionsList) optionsListView).showPopupMenu(this);
		addView(optionsListView);

	}

	public void showNumbersDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The state is read for the host's suffix but written without one.
				DeviceUtil.setNumbersEnabled(getContext(),
						!DeviceUtil.isNumbersEnabled(getContext(), getSuffix()));
				onValueChange();

			}
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) null);
		if (DeviceUtil.isNumbersEnabled(getContext(), getSuffix())) {
			builder.setMessage(R.string.confirm_disable_numbers_title);

		} else {
			builder.setMessage(R.string.confirm_enable_numbers_title);
		}
		builder.show();
	}

	public void addPopupBackground(String key, int optionId) {
		CustomPopupBackgroundView backgroundPicker = new CustomPopupBackgroundView(
				mContext, this, getSuffix());
		backgroundPicker.setSeekBarChangeListener(seekBarListener);
		backgroundPicker.setVisibility(View.INVISIBLE);
		addView(backgroundPicker);
		mChildView = backgroundPicker;
	}

	public void refreshPopupImages() {
		if (mChildView != null) {
			((CustomPopupBackgroundView) mChildView).refreshImages();
		}
	}

	public void showSplitLineDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Inverts the stored split-line flag read at click time; the message shown
				// beforehand reflects the state when the dialog opened.
				DeviceUtil.setHiddenSplitlineEnable(getContext(),
						!DeviceUtil.isHiddenSplitlineEnabled(getContext()));
				onValueChange();

			}
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) null);
		if (DeviceUtil.isHiddenSplitlineEnabled(getContext())) {
			builder.setMessage(R.string.pref_key_hidden_splitline_title);
		} else {
			builder.setMessage(R.string.pref_key_show_splitline_title);
		}
		builder.show();
	}

	public void showBubbleMenuDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.colorfull_bubble_menu_title);
		// The labels are fixed in code, and the saved value is the position of the chosen label,
		// so picking the fourth stores 3.
		String[] stylelist = new String[] { "With Skin", "Default Style",
				"Acme Classic Style", "iPhone Style", "CB Test1",
				"CB test2" };

		builder.setSingleChoiceItems(stylelist, DeviceUtil.getBubbleStyle(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DeviceUtil.setBubbleStyle(getContext(), getSuffix(), which);
						onValueChange();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		builder.show();
	}

	public void showDisplayHeadDialog() {
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// As with numbers, the flag is read with the suffix but written without it, and
				// the message is chosen before showing.
				DeviceUtil.setDisplayHeadEnabled(getContext(),
						!DeviceUtil.isDisplayHeadEnabled(getContext(), getSuffix()));
				onValueChange();

			}
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) null);
		if (DeviceUtil.isDisplayHeadEnabled(getContext(), getSuffix())) {
			builder.setMessage(R.string.confirm_disable_display_head_in_title);

		} else {
			builder.setMessage(R.string.confirm_enable_display_head_in_title);
		}
		builder.show();
	}
}
