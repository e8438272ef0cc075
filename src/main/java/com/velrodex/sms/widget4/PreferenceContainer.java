/*
 * A FrameLayout settings panel shared by three host screens (BubbleSettingsActivity,
 * ConversationListActivity and PopupPreviewActivity, held in context) that first shows an option
 * list and can then slide a single picker panel over it. Dialog methods read the current
 * preference through AppPrefs to pick a message or preselected row, write the user's choice back,
 * rebuild the option list and ask the host to redraw its preview. Shared state is optionList,
 * which one of the three setup*OptionList methods must create before dialogs or setPanelVisible
 * use it, and currentView, the panel last added by an add*Item method. The usual order is
 * setup*OptionList, then add*Item, then setPanelVisible(true) and later setPanelVisible(false).
 * Seek bar moves in any color panel go through one shared listener that dispatches on the panel's
 * type and then refreshes the host.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.onlinegallery.OnlineThemeActivity;
import com.velrodex.sms.ui2.BubbleHelper;
import com.velrodex.sms.ui2.IconListAdapter2;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.util.ConversationListActivity;
import com.velrodex.sms.util.PopupPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The option list reports taps through onOptionSelected, the style view through
 * OnStyleChangeListener, and picker panels report changed keys through onValueChanged, so every
 * preference change ends in the same host-refresh routing.
 */
public class PreferenceContainer extends FrameLayout implements
		OptionListView.OptionSelectedListener, ThemeStyleView.OnStyleChangeListener, OnValueChangeListener {
	private final LayoutInflater inflater;
	/**
	 * The host activity; the instanceof checks choose which host gets refreshed, while several
	 * dialog callbacks cast it directly, so each such dialog may only be opened from the host type
	 * it casts to.
	 */
	private Context context;
	/**
	 * Null until a setup*OptionList method inflates it; the confirm-toggle callbacks check for
	 * null but setPanelVisible and the style dialogs cast it directly.
	 */
	private View optionList;
	/**
	 * The picker panel most recently added; setPanelVisible(false) removes it from the layout but
	 * leaves this field pointing at it.
	 */
	private View currentView;
	/**
	 * Always this container; anonymous listeners use it because inside them this means the
	 * listener.
	 */
	private PreferenceContainer selfView;
	/**
	 * True only between setPanelVisible(true) and setPanelVisible(false), while the list is hidden
	 * behind a panel.
	 */
	public boolean expanded = false;
	/**
	 * Shared by every panel that takes a seek bar listener: on each progress change the current
	 * panel saves or resets its color, then each known host type is checked on its own and
	 * redrawn.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress events arriving before any panel was added are ignored.
			if (currentView == null)
				return;
			// First matching type wins; a panel of any other type skips straight to the host
			// refresh below.
			if (currentView instanceof ColorPickerView) {
				AppLog.logMessage("", "color change");
				((ColorPickerView) currentView).saveColor();
			} else if (currentView instanceof CustomBackgroundView) {
				AppLog.logMessage("", "background color change");
				((CustomBackgroundView) currentView).resetColorPicker();
			} else if (currentView instanceof ConvListBackgroundView) {
				AppLog.logMessage("", "conv list background color change");
				((ConvListBackgroundView) currentView).resetColor();
			} else if (currentView instanceof BackgroundPickerView) {
				AppLog.logMessage("", "popup background color change");
				((BackgroundPickerView) currentView).resetColor();
			}
			if (context instanceof BubbleSettingsActivity) {
				((BubbleSettingsActivity) context).refreshPreview();
			}
			if (context instanceof ConversationListActivity){
				((ConversationListActivity)context).refreshAll();
			}
			if(context instanceof PopupPreviewActivity){
				((PopupPreviewActivity)context).applyTextColors();
			}
		}

		// Only progress changes matter here; touch start and stop do nothing.
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Constructor for creation in code; both constructors set the same fields and style.
	 */
	public PreferenceContainer(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		selfView = this;
		initStyle();
	}

	/**
	 * Constructor used when the view is inflated from XML.
	 */
	public PreferenceContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		selfView = this;
		initStyle();
	}

	/**
	 * Sets the panel background and an even padding of 5 dp on each side; with density 2.0 that is
	 * 10 px, and with 1.5 the cast truncates 7.5 to 7 px.
	 */
	private void initStyle() {
		Drawable bkg = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_bg_set_bg);
		setBackgroundDrawable(bkg);
		int ipading = (int) (AppUtils.getDisplayDensity() * 5);
		setPadding(ipading, ipading, ipading, ipading);
	}

	/**
	 * The message is chosen from the value read when the dialog is built, while the Yes button
	 * flips the value read at click time, then rebuilds the conversation options and redraws the
	 * BubbleSettingsActivity preview.
	 */
	public void confirmToggleNumbers() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reading the flag again here means a change made while the dialog was open is
                // flipped from its newest value.
                AppPrefs.setEnabledForPrefix(getContext(), getSuffix(), !AppPrefs.getCustomBooleanPref(getContext(), getSuffix()));
                if (optionList != null) {
                    ((OptionListView) optionList).setupConversationOptions(selfView);
                }
                ((BubbleSettingsActivity) context).refreshPreview();
            }
        });
		// A null listener means No only closes the dialog and writes nothing.
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		if (AppPrefs.getCustomBooleanPref(getContext(), getSuffix())) {
			adb.setMessageRes(ResourceIds.StringRes.confirm_disable_numbers_title);
		} else {
			adb.setMessageRes(ResourceIds.StringRes.confirm_enable_numbers_title);
		}
		adb.show2();
	}

	/**
	 * Same confirm-and-flip pattern as confirmToggleNumbers, but this preference is read and
	 * written with a null suffix rather than getSuffix().
	 */
	public void confirmToggleSmileys() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPrefs.setTlEnabled(getContext(), null, !AppPrefs.getTlBooleanPref(getContext(), null));
                if (optionList != null) {
                    ((OptionListView) optionList).setupConversationOptions(selfView);
                }
                ((BubbleSettingsActivity) context).refreshPreview();
            }
        });
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		if (AppPrefs.getTlBooleanPref(getContext(), null)) {
			adb.setMessageRes(ResourceIds.StringRes.confirm_disable_smileys_title);
		} else {
			adb.setMessageRes(ResourceIds.StringRes.confirm_enable_smileys_title);
		}
		adb.show2();
	}

	/**
	 * Preselects the row returned by getFullEditorLaunchMethodIndex for the host's suffix and
	 * writes the picked row index through AppPrefs.convlistBackgroundImage with that same suffix
	 * before redrawing the preview.
	 */
	public void showLaunchMethodDialog() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.singleChoiceSelected(getContext().getResources().getStringArray(ResourceIds.ArrayRes2.full_editor_launch_method_entries),
						AppPrefs.getFullEditorLaunchMethodIndex(getContext(), getSuffix()),
						new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppPrefs.convlistBackgroundImage(getContext(), getSuffix(), i);
                                ((BubbleSettingsActivity) context).refreshPreview();
                                dialogInterface.dismiss();
                            }
                        });
		adb.setCancelable(true);
		adb.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		adb.show2();
	}

	/**
	 * themeType 1 launches the chosen gallery with a null suffix and themeType 2 with getSuffix();
	 * any other value only dismisses the dialog.
	 */
	public void showThemeDialog(final int themeType) {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(ResourceIds.StringRes.apply_theme_title);
		String[] items = new String[2];
		items[0] = context
				.getString(ResourceIds.StringRes.pref_hc_theme_title);
		items[1] = context
				.getString(ResourceIds.StringRes.pref_my_theme_title);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items);
		builder.singleChoiceSelected(items, -1,
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.logMessage("", "which:" + which);
                        // Row 0 is the online gallery entry and row 1 the local themes entry,
                        // matching the order of items above.
                        switch (which) {
                            case 0:
                                if (themeType == 1) {
                                    OnlineThemeActivity.start(context, 1, null);
                                } else if (themeType == 2) {
                                    OnlineThemeActivity.start(context, 2,
                                            getSuffix());
                                }
                                break;
                            case 1:
                                if (themeType == 1) {
                                    MyThemeActivity.launch(context, 1, null);
                                } else if (themeType == 2) {
                                    MyThemeActivity.launch(context, 2,
                                            getSuffix());
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * After saving the picked style index this calls applySettings rather than refreshPreview on
	 * the host.
	 */
	public void showMessageCounterStyleDialog() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(
				ResourceIds.StringRes.pref_lite_mode_sent_message_counter);
		builder.singleChoiceSelected(getContext().getResources()
						.getStringArray(ResourceIds.ArrayRes2.pref_message_counter_style_entries),
				AppPrefs.getMessageCounterStyleIndex(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setMessageCounterStyle(getContext(),
                                getSuffix(), which);
                        ((BubbleSettingsActivity) context).applySettings();
                        dialog.dismiss();
                    }
                });
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * The panel argument is not read; the state change always targets currentView, and both
	 * optionList and currentView must already be set.
	 */
	public void setPanelVisible(int panel, boolean visible) {
		if (visible) {
			// Clearing the list's item click listener while it is invisible keeps taps on the
			// panel from reaching list rows underneath.
			expanded = true;
			((OptionListView) optionList).clearItemClickListener();
			// INVISIBLE rather than GONE keeps the list's layout space, so the container keeps its
			// size while the panel covers it.
			optionList.setVisibility(View.INVISIBLE);
			currentView.startAnimation(AppPrefs.getSlideAnimation());
			currentView.setVisibility(View.VISIBLE);
		} else {
			expanded = false;
			currentView.startAnimation(AppPrefs.getSlideUpAnimation());
			// The panel is detached here, so a later show needs a new add*Item call first.
			removeView(currentView);
			((OptionListView) optionList).applyItemClickListener();
			optionList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Assigned by each setup*OptionList method each time the list is rebuilt.
	 */
	protected Animation leftInAnim;
	protected Animation leftOutAnim;
	protected Animation rightInAnim;
	protected Animation rightOutAnim;

	/**
	 * Popup-screen variant of the numbers toggle: reads through sendBubbleColorVelrodexKey, writes
	 * the negation through setRpFlag, rebuilds the popup options and calls applyTextColors, so the
	 * host must be PopupPreviewActivity.
	 */
	public void confirmToggleNumbersAlt() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setRpFlag(getContext(), getSuffix(), !AppPrefs.sendBubbleColorVelrodexKey(getContext(), getSuffix()));
                if (optionList != null) {
                    ((OptionListView) optionList).setupPopupOptions(selfView);
                }
                ((PopupPreviewActivity) context).applyTextColors();
            }
        });
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		if (AppPrefs.sendBubbleColorVelrodexKey(getContext(), getSuffix())) {
			adb.setMessageRes(ResourceIds.StringRes.confirm_disable_numbers_title);
		} else {
			adb.setMessageRes(ResourceIds.StringRes.confirm_enable_numbers_title);
		}
		adb.show2();
	}

	/**
	 * Forwards to openMoreSettings only for BubbleSettingsActivity; on other hosts it does
	 * nothing.
	 */
	public void notifyHostAction() {
		if (context instanceof BubbleSettingsActivity) {
			((BubbleSettingsActivity) context).openMoreSettings();
		}
	}

	/**
	 * Builds one icon row per entry of colorPaletteIndices, pairing it with the emojiCodeList
	 * entry at the same index, so emojiCodeList must be at least as long; the capacity of 3 only
	 * presizes the list.
	 */
	public void showProgressIconDialog() {
		final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(ResourceIds.StringRes.pref_sending_progress_icon);
		List<IconListAdapter2.Item> items = new ArrayList<IconListAdapter2.Item>(3);
		for (int i = 0; i < AppPrefs.colorPaletteIndices.length; i++) {
			items.add(new IconListAdapter2.Item(AppPrefs.emojiCodeList[i], AppPrefs.colorPaletteIndices[i]));
		}
		// The stored index both marks the adapter's selected row and preselects it in the dialog;
		// the picked row index is saved back with the same suffix.
		int selection = AppPrefs.getSimIntPref(getContext(), getSuffix());
		IconListAdapter2 mAdapter = new IconListAdapter2(getContext(),
				2, ResourceIds.LayoutRes2.progress_icon_list_item, selection,
				items);
		builder.singleChoiceAdapter(mAdapter, selection,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppPrefs.saveIntPref(context, getSuffix(), which);
						((BubbleSettingsActivity) context).refreshPreview();
						dialog.dismiss();
					}
				});
		// No negative button is added, so picking a row is the only exit this method sets up.
		builder.show2();
	}

	/**
	 * The Yes handler resets a different preference set per host type, and each branch rebuilds
	 * the option list found at child 0 before redrawing.
	 */
	public void confirmResetSettings() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.bind_alert_title);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getChildAt(0) is the option list because every setup*OptionList call removes all
                // children before adding it, and panels are added after it.
                if (context instanceof ConversationListActivity) {
                    ((ConversationListActivity) context).resetPreferencesInstance();
                    ((OptionListView) getChildAt(0)).setupThemeOptions(selfView);
                    ((ConversationListActivity) context).refreshAll();
                    ((ConversationListActivity) context).setupPreviewAdapter();
                } else if (context instanceof PopupPreviewActivity) {
                    ((PopupPreviewActivity) context).clearPopupPreferences();
                    ((OptionListView) getChildAt(0)).setupPopupOptions(selfView);
                    ((PopupPreviewActivity) context).applyTextColors();
                } else {
                    // Hosts that are neither conversation list nor popup preview fall through here
                    // and are treated as BubbleSettingsActivity.
                    BubbleSettingsActivity.clearSuffixSettings(getSuffix());
                    ((OptionListView) getChildAt(0)).setupConversationOptions(selfView);
                    ((BubbleSettingsActivity) context).refreshPreview();
                }
            }
        });
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		adb.setMessageRes(ResourceIds.StringRes.confirm_reset_setting_title);
		adb.show2();
	}

	/**
	 * The toggle itself is delegated to the host's toggleCounterPref, so this dialog needs a
	 * ConversationListActivity host; the message depends on shouldShowThreadCounter at build time.
	 */
	public void confirmToggleCounter() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ConversationListActivity) context).toggleCounterPref();
                if (optionList != null) {
                    ((OptionListView) optionList).setupThemeOptions(selfView);
                }
                ((ConversationListActivity) context).refreshAll();
            }
        });
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		if (AppPrefs.shouldShowThreadCounter(getContext())) {
			adb.setMessageRes(ResourceIds.StringRes.confirm_hide_messages_counter_title);
		} else {
			adb.setMessageRes(ResourceIds.StringRes.confirm_show_messages_counter_title);
		}
		adb.show2();
	}

	/**
	 * Split-line visibility takes no suffix, so this toggle ignores the host's suffix.
	 */
	public void confirmToggleSplitline() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setConversationSplitLine(getContext(), !AppPrefs.isConversationSplitlineEnabled(getContext()));
                if (optionList != null) {
                    ((OptionListView) optionList).setupConversationOptions(selfView);
                }
                ((BubbleSettingsActivity) context).refreshPreview();
            }
        });
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		if (AppPrefs.isConversationSplitlineEnabled(getContext())) {
			adb.setMessageRes(ResourceIds.StringRes.pref_key_hidden_splitline_title);
		} else {
			adb.setMessageRes(ResourceIds.StringRes.pref_key_show_splitline_title);
		}
		adb.show2();
	}

	/**
	 * Preselects the stored text counter mode for the suffix, saves the picked row index and then
	 * calls applySettings on the host.
	 */
	public void showTextCounterDialog() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(ResourceIds.StringRes.pref_popup_text_counter);
		builder.singleChoiceSelected(getContext().getResources()
						.getStringArray(ResourceIds.ArrayRes2.pref_enable_text_counter_entries),
				AppPrefs.getTextCounterModeIndex(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setTextCounterMode(getContext(), getSuffix(),
                                which);
                        ((BubbleSettingsActivity) context).applySettings();
                        dialog.dismiss();
                    }
                });
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * Only a BubbleSettingsActivity host reacts; the list at child 0 is rebuilt and redrawn before
	 * the preview is refreshed.
	 */
	@Override
	public void onOptionsRefresh() {
		if (context instanceof BubbleSettingsActivity) {
			OptionListView listView = (OptionListView) getChildAt(0);
			listView.setupConversationOptions(selfView);
			listView.invalidateViews();
			((BubbleSettingsActivity) context).refreshPreview();
		}
	}

	/** The picker panels report the key they changed; the host is refreshed as for an option. */
	@Override
	public void onValueChanged(String key) {
		onOptionSelected(key);
	}

	/**
	 * Routes a changed preference key to the matching host redraw; keys not listed here change
	 * nothing, and a null key throws NullPointerException at the first comparison.
	 */
	@Override
	public void onOptionSelected(String key) {
		// String keys match without regard to case, so "PREF_INCOMING_FONT" still reaches the
		// BubbleSettingsActivity preview refresh below.
		if (key.equalsIgnoreCase("pref_key_popup_usepic")) {
			AppLog.logMessage("", "popup use pic option changed");
			if (context instanceof PopupPreviewActivity) {
				((PopupPreviewActivity) context).updateBackground();
			}
		}else if(key.equalsIgnoreCase("pref_key_popup_use_skin_bg")) {
			AppLog.logMessage("", "popup use skin option changed");
			if (context instanceof PopupPreviewActivity) {
				((PopupPreviewActivity) context).updateBackground();
			}
		} else if (AppPrefs.voiceNoteName.equals(key)){
			if (context instanceof PopupPreviewActivity) {
				((PopupPreviewActivity) context).updateBackground();
			}
		} else if (key.equalsIgnoreCase("pref_composebkg_mode")) {
			AppLog.logMessage("", "use pic option changed");
			if (context instanceof BubbleSettingsActivity) {
				((BubbleSettingsActivity) context).refreshPreview();
			}
		}else if (key.equalsIgnoreCase("pref_key_use_themecolor")) {
			if (context instanceof BubbleSettingsActivity) {
				((BubbleSettingsActivity) context).refreshPreview();
			}
		} else if (key.equalsIgnoreCase("pref_convlistbkg_mode")) {
			if (context instanceof ConversationListActivity)
				((ConversationListActivity) context).refreshAll();
		} else if ("pref_conversation_date_font".equalsIgnoreCase(key)
				|| "pref_incoming_font".equalsIgnoreCase(key)
				|| "pref_outgoing_font".equalsIgnoreCase(key)) {
			if (context instanceof BubbleSettingsActivity)
				((BubbleSettingsActivity) context).refreshPreview();
		} else if ("pref_subject_font".equalsIgnoreCase(key)
				|| "pref_contact_font".equalsIgnoreCase(key)
				|| "pref_date_font".equalsIgnoreCase(key)) {
			if (context instanceof ConversationListActivity)
				((ConversationListActivity) context).refreshAll();
		} else if (AppPrefs.contactPhotoPath.equals(key)) {
			if (context instanceof ConversationListActivity)
				((ConversationListActivity) context).refreshAll();
		} else if (AppPrefs.contactNickname.equals(key)) {
			if (context instanceof BubbleSettingsActivity)
				((BubbleSettingsActivity) context).refreshPreview();
		} else if ("pref_editbox_font".equalsIgnoreCase(key)) {
			if (context instanceof BubbleSettingsActivity)
				((BubbleSettingsActivity) context).applySettings();
		} else if ("pref_conversation_contactfont".equalsIgnoreCase(key)
				|| "pref_conversation_numbersfont".equalsIgnoreCase(key)) {
			if (context instanceof BubbleSettingsActivity)
				((BubbleSettingsActivity) context).applySettings();
		} else if ("pref_popup_contact_font".equalsIgnoreCase(key)
				|| "pref_popup_indicator_font".equalsIgnoreCase(key)
				|| "pref_popup_datetime_font".equalsIgnoreCase(key)
				|| "pref_popup_content_font".equalsIgnoreCase(key)
				|| "pref_popup_reply_font".equalsIgnoreCase(key)) {
			if (context instanceof PopupPreviewActivity)
				((PopupPreviewActivity) context)
						.applyTextColors();
		}
	}

	/**
	 * The panel is built with getSuffix() from the host rather than the passed suffix or color, is
	 * added invisible so setPanelVisible(true) can slide it in, and becomes currentView.
	 */
	public void addBackgroundColorItem(String suffix, int defaultColor) {
		CustomBackgroundView bkgColorPicker = new CustomBackgroundView(context,this,getSuffix());
		bkgColorPicker.setSeekBarChangeListener(seekBarListener);
		bkgColorPicker.setVisibility(INVISIBLE);
		addView(bkgColorPicker);
		currentView = bkgColorPicker;
	}
	
	/**
	 * Returns null for conversation list and popup hosts, so preferences read there with this
	 * suffix use null.
	 */
	public String getSuffix(){
	    if (context instanceof BubbleSettingsActivity)
	        return ((BubbleSettingsActivity)context).getSuffix();
	    return null;
	}
	
	/**
	 * Key and default must be set before loadColor reads the stored color; unlike the other panels
	 * this one is added visible.
	 */
	public void addColorItem(String keyPref, int defaultColor) {
		ColorPickerView colorPicker = new ColorPickerView(context);
		colorPicker.setKey(keyPref);
		colorPicker.setDefaultValue(defaultColor);
		colorPicker.loadColor();
		colorPicker.setBackgroundResource(ResourceIds.DrawableRes2.setting_colour_bg);
		colorPicker.setSeekBarChangeListener(seekBarListener);
		addView(colorPicker);
		currentView = colorPicker;
	}

	/**
	 * Conversation list background panel; refreshConvListItem later expects currentView to be this
	 * type.
	 */
	public void addConvListBackgroundItem() {
		ConvListBackgroundView bkgPicker = new ConvListBackgroundView(context,
				this);
		bkgPicker.setSeekBarChangeListener(seekBarListener);
		bkgPicker.setVisibility(INVISIBLE);
		addView(bkgPicker);
		currentView = bkgPicker;
	}

	public void showConversationStyle() {
		showConversationStyleDialog();
	}

	/**
	 * No seek bar listener is attached; the font panel gets this container as its second
	 * constructor argument instead.
	 */
	public void addFontItem(String keyPref) {
		FontPickerView fontPicker = new FontPickerView(context, this,getSuffix());
		fontPicker.setKey(keyPref);
		fontPicker
				.setBackgroundResource(ResourceIds.DrawableRes2.setting_colour_bg);
		fontPicker.loadValueFromPrefs();
		fontPicker.setVisibility(INVISIBLE);
		addView(fontPicker);
		currentView = fontPicker;
	}

	/**
	 * Popup background panel; refreshPopupItem expects currentView to be this type.
	 */
	public void addPopupBackgroundItem(String suffix, int defaultColor) {
		BackgroundPickerView bkgColorPicker = new BackgroundPickerView(context, this,getSuffix());
		bkgColorPicker.setSeekBarChangeListener(seekBarListener);
		bkgColorPicker.setVisibility(INVISIBLE);
		addView(bkgColorPicker);
		currentView = bkgColorPicker;
	}

	/**
	 * removeAllViews drops any earlier list and panel so the new list becomes child 0; this
	 * variant fills it with theme options.
	 */
	public void setupOptionList() {
		leftInAnim = AppPrefs.getSlideInRightAnimation();
		leftOutAnim = AppPrefs.getSlideOutRightAnimation();
		rightInAnim = AppPrefs.getSlideOutLeftAnimation();
		rightOutAnim = AppPrefs.getSlideInLeftAnimation();
		removeAllViews();
		optionList = inflater.inflate(ResourceIds.LayoutRes2.custom_options_list, null);
		((OptionListView) optionList).setupThemeOptions(this);
		addView(optionList);
	}

	/**
	 * Same rebuild as setupOptionList, but the list is filled with setupConversationOptions.
	 */
	public void setupPopupOptionList() {
		leftInAnim = AppPrefs.getSlideInRightAnimation();
		leftOutAnim = AppPrefs.getSlideOutRightAnimation();
		rightInAnim = AppPrefs.getSlideOutLeftAnimation();
		rightOutAnim = AppPrefs.getSlideInLeftAnimation();
		removeAllViews();
		optionList = inflater.inflate(ResourceIds.LayoutRes2.custom_options_list, null);
		((OptionListView) optionList).setupConversationOptions(this);
		addView(optionList);
	}

	/**
	 * Same rebuild, but the list is filled with setupPopupOptions.
	 */
	public void setupConvListOptionList() {
		leftInAnim = AppPrefs.getSlideInRightAnimation();
		leftOutAnim = AppPrefs.getSlideOutRightAnimation();
		rightInAnim = AppPrefs.getSlideOutLeftAnimation();
		rightOutAnim = AppPrefs.getSlideInLeftAnimation();
		removeAllViews();
		optionList = inflater.inflate(ResourceIds.LayoutRes2.custom_options_list, null);
		((OptionListView) optionList).setupPopupOptions(this);
		addView(optionList);
	}

	/**
	 * Casts currentView without a type check, so it may only be called while a
	 * ConvListBackgroundView is current.
	 */
	public void refreshConvListItem() {
		if (currentView != null)
			((ConvListBackgroundView) currentView).refreshImages();
	}

	/**
	 * May only be called while a BackgroundPickerView is current.
	 */
	public void refreshPopupItem() {
		if (currentView != null)
			((BackgroundPickerView) currentView).refreshImages();
	}

	/**
	 * May only be called while a CustomBackgroundView is current.
	 */
	public void refreshBackgroundItem() {
		if (currentView != null)
			((CustomBackgroundView) currentView).refreshImages();
	}

	/**
	 * The six labels are fixed strings; rows 0 to 3 save the row index as the bubble type, and
	 * higher rows install a bubble package.
	 */
	public void showBubbleStyleDialog() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(ResourceIds.StringRes.colorfull_bubble_menu_title);
		builder.singleChoiceSelected(new String[] { "With Skin", "Default Style",
				"Velrodex Classic Style", "iPhone Style", "CB Test1",
				"CB test2" }, AppPrefs.getColorfulBubbleTypeIndex(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For example picking "CB Test1" gives which 4, so pkgNames[4] is
						// "cbt_test1" and is installed for the host's suffix.
						if (which <= 3) {
							AppPrefs.saveColorfulBubbleType(getContext(),
									getSuffix(), which);
						} else {
							// Entries past the built-in styles are applied as bubble packages
							String[] pkgNames = new String[] {
									 "withskin",
									"cbt_default",
									"cbt_hcclassic",									
									"cbt_iphone",
									"cbt_test1",
									"cbt_test2"					
								};
							BubbleHelper.installBubblePackage(pkgNames[which],getSuffix());
						}
						((OptionListView) optionList)
								.setupConversationOptions(selfView);
						((OptionListView) optionList).invalidateViews();
						((BubbleSettingsActivity) context).refreshPreview();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * Saves the picked theme style index, rebuilds and redraws the list, then refreshes the
	 * BubbleSettingsActivity preview.
	 */
	public void showConversationStyleDialog() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(ResourceIds.StringRes.pref_app_conversationstyle_title);
		builder.singleChoiceSelected(getContext().getResources()
						.getStringArray(ResourceIds.ArrayRes2.pref_theme_type2_entries),
				AppPrefs.getThemeTypeIndex(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppPrefs.setThemeStyle(getContext(), getSuffix(),
								which);
						((OptionListView) optionList)
								.setupConversationOptions(selfView);
						((OptionListView) optionList).invalidateViews();
						((BubbleSettingsActivity) context).refreshPreview();
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * Sets no message and no No button; Yes stores the negation of getAccountFlag under
	 * enableConvCustomKey in the default preferences.
	 */
	public void confirmToggleBooleanPref() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean flag = AppPrefs.getAccountFlag(getContext());
                SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(getContext()).edit();
                editor.putBoolean(AppPrefs.enableConvCustomKey, !flag);
                // commit writes synchronously, so the stored value is already written when the
                // list rebuild and refreshAll run.
                editor.commit();
                ((OptionListView) getChildAt(0)).setupThemeOptions(selfView);
                ((ConversationListActivity) context).refreshAll();
            }
        });
		adb.show2();
	}

	/**
	 * Conversation-list variant with no suffix: the picked row goes to setDisplayPicType and the
	 * host rebuilds its preview adapter.
	 */
	public void showDisplayPicDialog() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
		builder.setTitleRes(
				ResourceIds.StringRes.pref_app_dispimg_title);
		builder.singleChoiceSelected(getContext().getResources()
						.getStringArray(ResourceIds.ArrayRes2.pref_display_pic_entries),
				AppPrefs.getDisplayPicIndexForCurrent(getContext()),
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setDisplayPicType(getContext(), which);
                        ((ConversationListActivity) context).setupPreviewAdapter();
                        dialog.dismiss();
                    }
                });
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * Per-suffix variant: preselects getDisplayPicIndex for the suffix and writes the picked row
	 * through AppPrefs.enableNotificationsKey with the same suffix.
	 */
	public void showDisplayPicDialogForSuffix() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(getContext());
		builder.setTitleRes(
				ResourceIds.StringRes.pref_app_dispimg_title);
		builder.singleChoiceSelected(getContext().getResources()
						.getStringArray(ResourceIds.ArrayRes2.pref_display_pic_entries),
				AppPrefs.getDisplayPicIndex(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.enableNotificationsKey(getContext(), getSuffix(), which);
                        ((BubbleSettingsActivity) context).refreshPreview();
                        dialog.dismiss();
                    }
                });
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

	/**
	 * Confirm-and-flip toggle for the contact picture in the title, read at build time for the
	 * message and again at click time for the write.
	 */
	public void confirmToggleDisplayHead() {
		ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(getContext());
		adb.setTitleRes(ResourceIds.StringRes.confirm);
		adb.setCancelable(true);
		adb.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setContactPictureInTitle(getContext(), getSuffix(), !AppPrefs.isContactPictureInTitle(getContext(), getSuffix()));
                if (optionList != null) {
                    ((OptionListView) optionList).setupConversationOptions(selfView);
                }
                ((BubbleSettingsActivity) context).refreshPreview();
            }
        });
		adb.negativeButtonRes(ResourceIds.StringRes.no, null);
		if (AppPrefs.isContactPictureInTitle(getContext(), getSuffix())) {
			adb.setMessageRes(ResourceIds.StringRes.confirm_disable_display_head_in_title);
		} else {
			adb.setMessageRes(ResourceIds.StringRes.confirm_enable_display_head_in_title);
		}
		adb.show2();
	}

	/**
	 * No title is set; the picked row index is stored with setEnableDisableIndex for the suffix
	 * before the preview refresh.
	 */
	public void showEnableDisableDialog() {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
		builder.singleChoiceSelected(getContext().getResources().getStringArray(ResourceIds.ArrayRes2.str_enable_disable_entries),
				AppPrefs.getEnableDisableIndex(getContext(), getSuffix()),
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setEnableDisableIndex(getContext(), getSuffix(), which);
                        ((BubbleSettingsActivity) context).refreshPreview();
                        dialog.dismiss();
                    }
                });
		builder.setCancelable(true);
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
		builder.show2();
	}

}
