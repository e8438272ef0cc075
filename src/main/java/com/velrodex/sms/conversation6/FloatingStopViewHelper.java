/*
 * Static helpers that restyle the single FloatingView returned by FloatingView.getInstance and
 * store each choice through AppPrefs. Each apply-default method reads a color resource, saves it
 * under its preference key, then pushes it into the view. The picker methods open a
 * HueColorDialog2 that starts on the view's current color. On confirm they set the color on the
 * view and then save it, and on reset they call the matching apply-default method. Each color
 * setter changes one attribute and then calls applyStyle so the view redraws. resetToDefaults runs
 * every default, then resets the view's position and shows it.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog2.HueColorDialog2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.recycle.FloatingView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class FloatingStopViewHelper {
 	private static final String TAG = "FloatingStopViewHelper";
    /**
     * Preference key for the background color, used by both applyDefaultBgColor and the picker's
     * confirm path, so both write the same stored value.
     */
    public static final String BG_COLOR_KEY = "floating_stop_bg_col_key";
   public static final String READING_TITLE_SIZE_KEY = "floating_stop_reading_title_size_key";

	/**
	 * Saves the color first and then applies it, so the stored and the shown background match.
	 */
	public static void applyDefaultBgColor() {
		int c = ContextCompat.getColor(MmsApp.getContext(),  ResourceIds.ColorRes.conversation_outgoing_list_color);
		AppPrefs.saveIntPref(BG_COLOR_KEY,c);
		setBgColor(MmsApp.getContext(),c);
	}
	public static void resetToDefaults() {
		// Passes null for the stored position key; resetPosition near the end of this method then
		// moves the view itself back.
		AppPrefs.putGlobalPref("floating_stop_reading_position_key",null);
		applyDefaultBtnColor();
		applyDefaultTextColor();
		applyDefaultBgColor();
		// The size is stored as the string "36" while the view gets the int 36, so the two
		// literals must be changed together.
		AppPrefs.putGlobalString("floating_stop_reading_size_key", "36");
		setReadingTitleSize(MmsApp.getContext(),36);
		// Position reset and show come last, so the view appears once with all restored colors and
		// size in place.
		FloatingView.getInstance(MmsApp.getContext()).resetPosition();
		FloatingView.getInstance(MmsApp.getContext()).show();

	}
	public static void applyDefaultTextColor() {
		int c = ContextCompat.getColor(MmsApp.getContext(),  ResourceIds.ColorRes.c3);
		AppPrefs.saveIntPref("floating_stop_reading_text_col_key",c);
		setTextColor(MmsApp.getContext(),c);
	}
	 public static void applyDefaultBtnColor() {
		 int c = ContextCompat.getColor(MmsApp.getContext(),  ResourceIds.ColorRes.stop_reading_float_view_bg_col);
		 AppPrefs.saveIntPref("floating_stop_reading_col_key",c);
		 setBtnColor(MmsApp.getContext(),c);
	 }
	/**
	 * Seeds the dialog with defColor; the callback then receives cancel, reset and confirm from
	 * it.
	 */
	public static void showColorPicker(Context context, String title, int defColor,  HueColorDialog2.ColorDialogListener callback) {
		HueColorDialog2 builder = new HueColorDialog2(context, defColor);
		builder.setTitle(title);
		builder.show();
		builder.setListener(callback);
	}

	public static void showBgColorPicker(final Context context) {
		String dialogTitle = context.getResources().getString(ResourceIds.StringRes.pref_stop_reading_floating_bg_col);
		// The picker opens on the background color the view shows now, not on the stored
		// preference.
		showColorPicker(context,dialogTitle,FloatingView.getInstance(context).getBgColor(),new HueColorDialog2.ColorDialogListener() {

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}

			@Override
			public void onReset(DialogInterface dialog, int which) {
				// Reset saves and applies the resource default in one step through
				// applyDefaultBgColor.
				applyDefaultBgColor();
			}

			@Override
			public void onConfirm(DialogInterface dialog, int which, int color) {
				AppLog.logDefault(TAG,"btn PositiveButtonOnClickListener: "+ color);
				// Confirm updates the view and then persists under BG_COLOR_KEY; cancel does
				// nothing, so both stay unchanged.
				setBgColor(context,color);
				AppPrefs.saveIntPref(BG_COLOR_KEY,color);
			}
		});

	}
	public static void showBtnColorPicker(final Context context) {
		String dialogTitle = context.getResources().getString(ResourceIds.StringRes.pref_stop_reading_floating_btn_col);
		// Seeded from the icon background color; confirm saves under the same key that
		// applyDefaultBtnColor writes.
		showColorPicker(context,dialogTitle,FloatingView.getInstance(context).getIconBgColor(),new HueColorDialog2.ColorDialogListener() {

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}

			@Override
			public void onReset(DialogInterface dialog, int which) {
				applyDefaultBtnColor();
			}

			@Override
			public void onConfirm(DialogInterface dialog, int which, int color) {
				AppLog.logDefault(TAG,"btn PositiveButtonOnClickListener: "+ color);
				setBtnColor(context,color);
				AppPrefs.saveIntPref("floating_stop_reading_col_key",color);
			}
		});

	}

	public static void showTextColorPicker(final Context context) {
		String dialogTitle = context.getResources().getString(ResourceIds.StringRes.pref_stop_reading_floating_text_col);
		// Seeded from the view's text color; confirm saves under the same key that
		// applyDefaultTextColor writes.
		showColorPicker(context,dialogTitle,FloatingView.getInstance(context).getTextColor(),new HueColorDialog2.ColorDialogListener() {

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}

			@Override
			public void onReset(DialogInterface dialog, int which) {
				applyDefaultTextColor();
			}

			@Override
			public void onConfirm(DialogInterface dialog, int which, int color) {
				AppLog.logDefault(TAG,"btn PositiveButtonOnClickListener: "+color);
				setTextColor(context,color);
				AppPrefs.saveIntPref("floating_stop_reading_text_col_key",color);
			}
		});
	}

	/**
	 * Only forwards the size to setIconSize: nothing is saved here and applyStyle is not called.
	 */
	public static void setReadingTitleSize(Context context, int v) {
		FloatingView.getInstance(context).setIconSize(v);
	}
	/**
	 * applyStyle follows each setter so the single change is redrawn at once; setBtnColor and
	 * setTextColor below follow the same pattern.
	 */
	public static void setBgColor(Context context, int c) {
		FloatingView.getInstance(context).setBgColor(c);
		FloatingView.getInstance(context).applyStyle();
	}
	public static void setBtnColor(Context context, int c) {
		FloatingView.getInstance(context).setIconBgColor(c);
		FloatingView.getInstance(context).applyStyle();
	}
	public static void setTextColor(Context context, int color) {
		FloatingView.getInstance(context).setTextColor(color);
		FloatingView.getInstance(context).applyStyle();
	}

	/**
	 * Maps the flag straight onto the view's setStopOnBound.
	 */
	public static void setFloatingEnabled(Context context, boolean b) {

		FloatingView.getInstance(context).setStopOnBound(b);
	}
}
