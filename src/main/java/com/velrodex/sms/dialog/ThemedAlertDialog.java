/*
 * Wraps the appcompat AlertDialog.Builder in a fluent Builder that records button listeners,
 * backgrounds, flags and a mode, then skins the created dialog from a SkinTheme. The Builder
 * constructor finds that theme through the context, or its base context, when either implements
 * SkinHost. Each setter forwards to the inner builder and returns this. build creates the dialog,
 * applies the outside-touch flag and installs a show listener. Only when the dialog appears does
 * that listener restore multi-choice checks, rebind enabled buttons and call applyTint, because
 * the buttons, list and window views are looked up there. setTintSkin runs applyTint again on a
 * dialog that already exists.
 */
package com.velrodex.sms.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;

import java.lang.reflect.Field;

/**
 * Subclass whose create and dismiss only defer to the superclass; the styling lives in the nested
 * Builder, which produces plain AlertDialog instances from its inner builder.
 */
public class ThemedAlertDialog extends AlertDialog {
	/**
	 * Title styles read by Builder.applyTint: MODE_CUSTOM paints the title bar with the skin's
	 * title background and its text-on-background color, while any other value keeps the default
	 * background.
	 */
	public static int MODE_DEFAULT = 1;
	public static int MODE_CUSTOM = 2;
	/**
	 * Set by the two protected constructors; the cancel-listener constructor leaves it null.
	 */
	public Context context;

	/**
	 * Theme 0 lets AlertDialog resolve the alert dialog theme from the context.
	 */
	protected ThemedAlertDialog(Context context) {
		this(context, 0);
	}

	protected ThemedAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ThemedAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void create() {
		super.create();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Remembers what applyTint and the show listener need, beyond what it passes to the inner
	 * builder. It implements TintSkinnable so a skin can be pushed in later through setTintSkin.
	 * Only the last dialog it built is kept in dialog, and dismiss, getDialog and applyTint act on
	 * that one.
	 */
	public static class Builder implements TintSkinnable {
		AlertDialog.Builder builder;
		Context context;
		int mode = MODE_DEFAULT;
		/**
		 * Set by enablePositive and enableNeutral; when true, the show listener rebinds the button
		 * so a click calls the stored listener and the dialog is not closed automatically.
		 */
		boolean positiveEnabled = false;
		boolean neutralEnabled = false;
		boolean negativeEnabled = false;
		/**
		 * Kept as well as passed to the inner builder, so the show listener can call them directly
		 * for enabled buttons.
		 */
		OnClickListener negativeListener;
		OnClickListener neutralListener;
		OnClickListener positiveListener;
		/**
		 * Used by applyTint only when the button's label is exactly a single space, the label set
		 * by the listener-only positiveButton and negativeButton overloads.
		 */
		Drawable negativeBackground;
		Drawable positiveBackground;
		/**
		 * Last dialog from build or show2; before the first build it is null, and then applyTint
		 * and dismissLastDialog return without effect.
		 */
		AlertDialog dialog;
		/**
		 * Set only by adapterWithChecked. The show listener switches the list to multiple choice
		 * and checks row i when checkedItems[i] is true.
		 */
		boolean[] checkedItems;
		/**
		 * Null leaves the dialog's own setting; set by setCanceledOnTouchOutside.
		 */
		Boolean canceledOnTouchOutside;

		public Builder(Context context) {
			// Uses the app's default alert dialog style attribute as the theme.
			this(context, AppResources.attr.defaultAlertDialogStyle);
		}

		public Builder(Context context, int theme) {
			super();
			builder = new AlertDialog.Builder(context, theme);
			this.context = context;
			// Runs in the constructor so tintSkin is already known when setMessage reads it for
			// the message color.
			initSkin(context);
		}

		/**
		 * The context, or its immediate base context, when it implements SkinHost; otherwise null.
		 */
		SkinHost skinHost;
		/**
		 * Resolved lazily by getTineSkin; setTintSkin may replace it.
		 */
		SkinTheme tintSkin;
		/**
		 * Button text color from setTextColor; 0 means the skin's button color is used.
		 */
		int textColor;

		/**
		 * Unwraps only one level of ContextWrapper. A SkinHost nested two wrappers deep is not
		 * found, so skinHost stays null and getTineSkin falls back to createDefaultTintSkin, which
		 * returns null.
		 */
		private void initSkin(Context context) {
			if (context instanceof SkinHost) {
				skinHost = (SkinHost) context;
			} else if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
				if (context instanceof SkinHost) {
					skinHost = (SkinHost) context;
				}
			} else {
				skinHost = null;
			}
			// Resolves tintSkin at once; getTineSkin caches it once it is non-null.
			getTineSkin();
		}

		public Builder multiChoiceRes(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
			builder.setMultiChoiceItems(itemsId, checkedItems, listener);
			return this;
		}

		public Builder multiChoiceCursor(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener) {
			builder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
			return this;
		}

		/**
		 * The null single-choice call comes before setAdapter, which supplies the real adapter and
		 * a listener that just forwards clicks. The checked states are applied only after show, in
		 * build's show listener, where the list view exists.
		 */
		public Builder adapterWithChecked(ListAdapter adapter, final boolean[] checkedItems, final OnClickListener listener) {
			this.checkedItems = checkedItems;
			builder.setSingleChoiceItems((ListAdapter) null, -1, null);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onClick(dialog, which);
				};

			});
			return this;
		}

		public Builder multiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
			builder.setMultiChoiceItems(items, checkedItems, listener);
			return this;
		}

		public Builder negativeButton(int textId, OnClickListener listener) {
			negativeListener = listener;
			builder.setNegativeButton(textId, listener);
			return this;
		}

		/**
		 * The label is a single space; applyTint treats that exact label as the cue to show
		 * negativeBackground.
		 */
		public Builder negativeButton(OnClickListener listener) {
			negativeListener = listener;
			builder.setNegativeButton(" ", listener);
			return this;
		}

		public Builder negativeButton(CharSequence text, OnClickListener listener) {
			negativeListener = listener;
			builder.setNegativeButton(text, listener);
			return this;
		}

		public Builder negativeBackground(Drawable drawable) {
			this.negativeBackground = drawable;
			return this;
		}

		public Builder neutralButton(int textId, OnClickListener listener) {
			neutralListener = listener;
			builder.setNeutralButton(textId, listener);
			return this;
		}

		public Builder neutralButton(CharSequence text, OnClickListener listener) {
			neutralListener = listener;
			builder.setNeutralButton(text, listener);
			return this;
		}

		public Builder cancelListener(OnCancelListener onCancelListener) {
			builder.setOnCancelListener(onCancelListener);
			return this;
		}

		public Builder dismissListener(OnDismissListener onDismissListener) {
			builder.setOnDismissListener(onDismissListener);
			return this;
		}

		public Builder itemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
			builder.setOnItemSelectedListener(onItemSelectedListener);
			return this;
		}

		public Builder keyListener(OnKeyListener onKeyListener) {
			builder.setOnKeyListener(onKeyListener);
			return this;
		}

		public Builder positiveButton(int textId, OnClickListener listener) {
			positiveListener = listener;
			builder.setPositiveButton(textId, listener);
			return this;
		}

		/**
		 * The label is a single space; applyTint treats that exact label as the cue to show
		 * positiveBackground.
		 */
		public Builder positiveButton(OnClickListener listener) {
			positiveListener = listener;
			builder.setPositiveButton(" ", listener);
			return this;
		}

		public Builder positiveButton(CharSequence text, OnClickListener listener) {
			positiveListener = listener;
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setPositiveBackground(Drawable d) {
			this.positiveBackground = d;
			return this;
		}

		/**
		 * selectIndex goes both to the adapter, for its own checked display, and to the inner
		 * builder, which checks that row; the single-choice variants below follow the same
		 * pattern.
		 */
		public Builder singleChoiceWithStates(CharSequence[] items, int[] images, int selectIndex, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setCheckedIndex(selectIndex);
			adapter.setRightIconRes(images);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		/**
		 * Same as singleChoiceWithStates, except the int array goes to setIconRes rather than
		 * setRightIconRes.
		 */
		public Builder singleChoiceWithEnabled(CharSequence[] items, int[] isEnabal, int selectIndex, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setCheckedIndex(selectIndex);
			adapter.setIconRes(isEnabal);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		/**
		 * Same as singleChoiceWithEnabled, plus the boolean flag passed to setAnimate.
		 */
		public Builder singleChoiceWithEnabledFlag(CharSequence[] items, int[] isEnabal, int selectIndex, boolean isA, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setCheckedIndex(selectIndex);
			adapter.setIconRes(isEnabal);
			adapter.setAnimate(isA);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		public Builder singleChoiceWithSubtitles(CharSequence[] items, CharSequence[] subtitles, int[] icons, int selectIndex, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setCheckedIndex(selectIndex);
			adapter.setSummaries(subtitles);
			adapter.setIconRes(icons);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		public Builder singleChoiceWithSubtitlesFlag(CharSequence[] items, CharSequence[] subtitles, int[] isEnabal, int selectIndex, boolean isA, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setAnimate(isA);
			adapter.setIconRes(isEnabal);
			adapter.setSummaries(subtitles);
			adapter.setCheckedIndex(selectIndex);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		public Builder singleChoiceWithIcons(CharSequence[] items, CharSequence[] summaries, Drawable[] icons, int selectIndex, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setCheckedIndex(selectIndex);
			adapter.setSummaries(summaries);
			adapter.setIcons(icons);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		/**
		 * Loads the text array from resources at call time, so itemsId must name a text array;
		 * selectId is the checked row, and -1 checks none.
		 */
		public Builder singleChoiceRes(int itemsId, int selectId, OnClickListener listener) {

			builder.setSingleChoiceItems(context.getResources().getTextArray(itemsId), selectId, listener);
			return this;
		}

		public Builder singleChoiceCursor(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener) {
			builder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
			return this;
		}

		/**
		 * Each call creates a new dialog and overwrites dialog, so an earlier dialog can no longer
		 * be reached through dismissLastDialog or getDialog.
		 */
		public AlertDialog build() {
			dialog = builder.create();
			// Applied after create because AlertDialog.Builder offers no outside-touch option.
			if (canceledOnTouchOutside != null) {
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			}
			// Everything below needs the dialog's views, which exist only once it is shown. The
			// listener reads the Builder's dialog field rather than its argument, so after a later
			// build it acts on the newest dialog.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					if (ThemedAlertDialog.Builder.this.dialog == null) {
						return;
					}
					AppCompatButton positive = (AppCompatButton) ThemedAlertDialog.Builder.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					AppCompatButton negative = (AppCompatButton) ThemedAlertDialog.Builder.this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					AppCompatButton neutral = (AppCompatButton) ThemedAlertDialog.Builder.this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

					// Example: {true, false, true} checks rows 0 and 2 and leaves row 1 unchecked.
					if (checkedItems != null && checkedItems.length > 0) {
						ListView listView = ThemedAlertDialog.Builder.this.dialog.getListView();
						listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						for (int i = 0; i < checkedItems.length; i++) {
							listView.setItemChecked(i, checkedItems[i]);
						}
					}
					// Enabled buttons call their listener directly so the dialog is not closed automatically
					if (ThemedAlertDialog.Builder.this.positiveEnabled) {
						positive.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								positiveListener.onClick(ThemedAlertDialog.Builder.this.dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
					}
					if (ThemedAlertDialog.Builder.this.neutralEnabled) {
						neutral.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								neutralListener.onClick(ThemedAlertDialog.Builder.this.dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						});
					}
					if (ThemedAlertDialog.Builder.this.negativeEnabled) {
						negative.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								negativeListener.onClick(ThemedAlertDialog.Builder.this.dialog, DialogInterface.BUTTON_NEGATIVE);
							}
						});
					}
					// Tinting runs last, after the click handlers are bound.
					applyTint();
				}
			});
			// The dialog is returned without being shown; show2 also shows it.
			return dialog;
		}

		public Builder singleChoiceAdapter(ListAdapter adapter, int checkedItem, OnClickListener listener) {
			builder.setSingleChoiceItems(adapter, checkedItem, listener);
			return this;
		}

		/**
		 * Returns early before build and does nothing when the skin is null or has tinting off.
		 * Otherwise it styles the list, buttons, window background, title bar and title text, in
		 * that order. Each pass sets the same values again, so it can run repeatedly on one
		 * dialog.
		 */
		@Override
		public void applyTint() {
			if (dialog == null) {
				return;
			}
			AppCompatButton positive = (AppCompatButton) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			AppCompatButton negative = (AppCompatButton) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			AppCompatButton neutral = (AppCompatButton) dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

			if (tintSkin != null && tintSkin.isTintEnabled()) {
				ListView listView = dialog.getListView();
				if (listView != null) {
					Drawable selector = tintSkin.getListSelector();
					if (selector != null) {
						listView.setSelector(selector);
					}
					// Sets 8dp above and below the list, replacing any padding it had.
					listView.setPadding(0, CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8));
				}
				int buttonColor = tintSkin.getButtonTextColor(context);
				// A color from setTextColor wins over the skin. Zero means unset, so fully
				// transparent 0x00000000 cannot be chosen.
				if (this.textColor != 0) {
					buttonColor = this.textColor;
				}
				// Buttons with a blank label show the given background drawable instead of text
				if (positiveBackground != null && positive.getText().equals(" ")) {
					positive.setBackgroundDrawable(positiveBackground);
				}
				if (negativeBackground != null && negative.getText().equals(" ")) {
					negative.setBackgroundDrawable(negativeBackground);
				}
				if (positive != null) {
					positive.setTextColor(buttonColor);
				}
				if (negative != null) {
					negative.setTextColor(buttonColor);
				}
				if (neutral != null) {
					neutral.setTextColor(buttonColor);
				}
				Window window = dialog.getWindow();
				if (window != null) {
					// The divider view is used without a null check, so the window layout must
					// contain that id.
					window.findViewById(AppResources.id.titleDividerNoCustom).setVisibility(View.GONE);
					// A background color of 0 keeps the theme's window background; any other value
					// tints the material dialog background drawable and sets it on the window.
					int bgColor = tintSkin.getDialogBackgroundColor();
					if (bgColor != 0) {
						window.setBackgroundDrawable(DrawableHelper.tintDrawable(ContextCompat.getDrawable(context, AppResources.drawable.abc_dialog_material_background), bgColor));
					}
					LinearLayout title = (LinearLayout) window.findViewById(AppResources.id.title_template);
					if (title != null) {
						// Example: MODE_CUSTOM gives the title bar a filled background and
						// 24/18/24/18 dp padding, while other modes use 24/18/24/0 so the title
						// sits directly on the content.
						if (mode == MODE_CUSTOM) {
							title.setBackgroundColor(tintSkin.getTitleBackgroundColor());
							title.setPadding(CommonUtils.dpToPx(24), CommonUtils.dpToPx(18), CommonUtils.dpToPx(24), CommonUtils.dpToPx(18));
						} else {
							title.setPadding(CommonUtils.dpToPx(24), CommonUtils.dpToPx(18), CommonUtils.dpToPx(24), CommonUtils.dpToPx(0));
						}
					}
				}
				// A failed field lookup or access only prints the stack trace and leaves the title
				// text color as it was; the styling applied above stays.
				try {
					// The title view is only reachable through the private alert controller
					Field alertField = AlertDialog.class.getDeclaredField("mAlert");
					alertField.setAccessible(true);
					Object alert = alertField.get(dialog);
					Field titleField = alert.getClass().getDeclaredField("mTitleView");
					titleField.setAccessible(true);
					TextView titleView = (TextView) titleField.get(alert);
					if (titleView != null) {
						if (mode == MODE_CUSTOM) {
							titleView.setTextColor(tintSkin.getTitleTextColorOnBackground());
						} else {
							titleView.setTextColor(tintSkin.getTitleTextColor());
						}
						titleView.getPaint().setFakeBoldText(true);
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		public Builder singleChoiceSelected(CharSequence[] items, int selectIndex, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setCheckedIndex(selectIndex);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		/**
		 * Returns no skin, so without a SkinHost context tintSkin stays null and applyTint does
		 * nothing until setTintSkin supplies one.
		 */
		@Override
		public SkinTheme createDefaultTintSkin() {
			return null;
		}

		public Builder singleChoiceWithSubtitlesSelected(CharSequence[] items, CharSequence[] subtitles, int selectIndex, OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setSummaries(subtitles);
			adapter.setCheckedIndex(selectIndex);
			builder.setSingleChoiceItems(adapter, selectIndex, listener);
			return this;
		}

		/**
		 * Dismisses only the dialog from the latest build or show2.
		 */
		public void dismissLastDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public Builder setTitle(int titleId) {
			builder.setTitle(titleId);
			return this;
		}

		public AlertDialog getDialog() {
			return dialog;
		}

		public Builder setTitle(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		/**
		 * Options set directly on the inner builder bypass the fields this Builder keeps for the
		 * show listener and applyTint.
		 */
		public AlertDialog.Builder getBuilder() {
			return builder;
		}

		public Builder setViewRes(int layoutResId) {
			builder.setView(layoutResId);
			return this;
		}

		public Context getContext() {
			return context;
		}

		public Builder setView(View v) {
			builder.setView(v);
			return this;
		}

		/**
		 * Caches the first non-null skin; while the result is null, each call asks the host or
		 * createDefaultTintSkin again.
		 */
		@Override
		public SkinTheme getTineSkin() {
			if (tintSkin == null) {
				if (skinHost != null) {
					tintSkin = skinHost.getTineSkin();
				} else {
					tintSkin = createDefaultTintSkin();
				}
			}
			return tintSkin;
		}

		public int getTextColor() {
			return textColor;
		}

		@SuppressLint("RestrictedApi")
		public Builder setViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
			builder.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
			return this;
		}

		/**
		 * Builds a fresh dialog on each call and shows it; the skin is applied by the show
		 * listener once the dialog appears.
		 */
		public AlertDialog show2() {
			dialog = build();
			dialog.show();
			return dialog;
		}

		public Builder enableNeutral() {
			neutralEnabled = true;
			return this;
		}

		public Builder enablePositive() {
			positiveEnabled = true;
			return this;
		}

		public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
			builder.setAdapter(adapter, listener);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		public Builder setCursor(final Cursor cursor, final OnClickListener listener, String labelColumn) {
			builder.setCursor(cursor, listener, labelColumn);
			return this;
		}

		public Builder setCustomTitle(View customTitleView) {
			builder.setCustomTitle(customTitleView);
			return this;
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained. It takes effect at the
		 * next applyTint, either when the dialog is shown or through an explicit call.
		 */
		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public Builder setIcon(int iconId) {
			builder.setIcon(iconId);
			return this;
		}

		public Builder setIcon(Drawable icon) {
			builder.setIcon(icon);
			return this;
		}

		public Builder setIconAttribute(int attrId) {
			builder.setIconAttribute(attrId);
			return this;
		}

		/**
		 * Applied at once when a dialog already exists; otherwise the show listener applies it. A
		 * message set earlier through setMessage keeps the color it got then.
		 */
		@Override
		public void setTintSkin(SkinTheme tintSkin) {
			this.tintSkin = tintSkin;
			applyTint();
		}

		public Builder setInverseBackground(boolean useInverseBackground) {
			builder.setInverseBackgroundForced(useInverseBackground);
			return this;
		}

		/**
		 * Wraps the resource text array in a ChoiceListAdapter and hands it to setAdapter.
		 */
		public Builder setItems(int itemsId, final OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, context.getResources().getTextArray(itemsId));
			builder.setAdapter(adapter, listener);
			return this;
		}

		public Builder setItems(CharSequence[] items, final OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			builder.setAdapter(adapter, listener);
			return this;
		}

		public Builder setItemsWithFlags(CharSequence[] items, int[] flags, final OnClickListener listener) {
			ChoiceListAdapter adapter = new ChoiceListAdapter(context, items);
			adapter.setIconRes(flags);
			builder.setAdapter(adapter, listener);
			return this;
		}

		/**
		 * Read only in applyTint; any value other than MODE_CUSTOM gets the default title styling.
		 */
		public Builder setMode(int mode) {

			this.mode = mode;
			return this;
		}

		/**
		 * Resolves the text and defers to setMessage(CharSequence), so the message is also placed
		 * as a custom view.
		 */
		public Builder setMessage(int messageId) {
			setMessage(context.getText(messageId));
			return this;
		}

		/**
		 * The message is placed in an inflated view passed to setView rather than set as a dialog
		 * message. It therefore replaces any view set earlier, and a later setView replaces it.
		 * The color comes from tintSkin as known now: no skin, or a skin returning -1 (opaque
		 * white), keeps the layout's own color.
		 */
		public Builder setMessage(CharSequence messsage) {
			View personalCommentView = DialogViewFactory.inflateTextView(context, messsage);
			int textColor = tintSkin != null ? tintSkin.getMessageTextColor() : -1;
			if (textColor != -1) {
				TextView tv = ((TextView) personalCommentView.findViewById(AppResources.id.tv));
				tv.setTextColor(textColor);
			}
			builder.setView(personalCommentView);
			return this;
		}
		/**
		 * A builder in the dark dialog style while night mode or a night skin is on, else in the
		 * light one.
		 */
		public static Builder createAdaptive(Context context) {
			boolean dark = NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context);
			return new Builder(context, dark ? ResourceIds.AnimResources.defaultAlertDialogStyle : ResourceIds.AnimResources.defaultAlertDialogLightStyle);
		}

		/**
		 * Same as the single-argument constructor.
		 */
		public static Builder create(Context context) {
			return new Builder(context);
		}

		public static Builder newBuilder(Context context) {
			return new Builder(context);
		}

		/**
		 * Alias of setTitle(int); each alias below delegates to one primary method and adds no
		 * behavior.
		 */
		public Builder setTitleRes(int titleId) {
			return setTitle(titleId);
		}

		public Builder setTitleText(CharSequence title) {
			return setTitle(title);
		}

		public Builder withTitle(CharSequence title) {
			return setTitle(title);
		}

		public Builder setMessageRes(int messageId) {
			return setMessage(messageId);
		}

		public Builder setIconRes(int iconId) {
			return setIcon(iconId);
		}

		public Builder setItemsRes(int itemsId, OnClickListener listener) {
			return setItems(itemsId, listener);
		}

		public Builder withView(View v) {
			return setView(v);
		}

		public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
			return singleChoiceAdapter(adapter, checkedItem, listener);
		}

		/**
		 * Forwards to singleChoiceWithSubtitlesSelected, which sets no icons.
		 */
		public Builder singleChoice(CharSequence[] items, CharSequence[] subtitles, int selectIndex, OnClickListener listener) {
			return singleChoiceWithSubtitlesSelected(items, subtitles, selectIndex, listener);
		}

		public Builder positiveButtonRes(int textId, OnClickListener listener) {
			return positiveButton(textId, listener);
		}

		public Builder withPositiveButton(int textId, OnClickListener listener) {
			return positiveButton(textId, listener);
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			return positiveButton(textId, listener);
		}

		public Builder positiveButtonText(CharSequence text, OnClickListener listener) {
			return positiveButton(text, listener);
		}

		public Builder negativeButtonRes(int textId, OnClickListener listener) {
			return negativeButton(textId, listener);
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			return negativeButton(textId, listener);
		}

		public Builder negativeButtonText(CharSequence text, OnClickListener listener) {
			return negativeButton(text, listener);
		}

		public Builder neutralButtonRes(int textId, OnClickListener listener) {
			return neutralButton(textId, listener);
		}

		public Builder neutralButtonText(CharSequence text, OnClickListener listener) {
			return neutralButton(text, listener);
		}

		public Builder setCancelListener(OnCancelListener onCancelListener) {
			return cancelListener(onCancelListener);
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			return cancelListener(onCancelListener);
		}

		/**
		 * Stored rather than passed on, because only the created dialog accepts it; build applies
		 * it.
		 */
		public Builder setCanceledOnTouchOutside(boolean cancel) {
			canceledOnTouchOutside = cancel;
			return this;
		}

		/**
		 * Same as build: the dialog is returned without being shown.
		 */
		public AlertDialog create() {
			return build();
		}

		/**
		 * Same as show2: builds a new dialog and shows it.
		 */
		public AlertDialog show() {
			return show2();
		}

		public AlertDialog showDialog() {
			return show2();
		}

		/**
		 * Dismisses the dialog shown last, as dismissLastDialog does.
		 */
		public void dismiss2() {
			dismissLastDialog();
		}

		public void dismiss() {
			dismissLastDialog();
		}
	}

}
