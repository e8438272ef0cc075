/*
 * Builds tinted drawables for switches and renders drawables into bitmaps. tintSwitch loads the
 * thumb and track resources and passes each through tintDrawable, which mutates the drawable,
 * wraps it in a TintWrapperDrawable with the given color list and blend mode, and copies over its
 * earlier drawable state. Nothing here keeps state between calls.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.res.AppResources;

public class TintUtils {
	/**
	 * Renders the drawable at its intrinsic size; drawables that report no intrinsic size (such as
	 * -1) make Bitmap.createBitmap throw IllegalArgumentException.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// An opaque drawable gets RGB_565, which has no alpha channel and uses 2 bytes per pixel;
		// any other opacity gets ARGB_8888 so transparency is kept.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the caller's drawable, so it keeps these bounds after the call.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private static int withAlpha(int color, float alphaValue) {
		int alpha = Math.round(Color.alpha(color) * alphaValue);
		return (color & 0xFFFFFF) | (alpha << 24);
	}

	/**
	 * Returns a new wrapper; the wrapper's color is first chosen when setState is called on it.
	 */
	private static Drawable tintDrawable(Drawable drawable, ColorStateList tint,
			PorterDuff.Mode tintMode) {
		final Drawable mutated;
		final int[] originalState;
		// The state is read before mutate so it can be restored on the wrapper, which starts
		// without a state.
		if  (drawable.isStateful()) {
			originalState = drawable.getState();
		} else {
			originalState = null;
		}
		// A DrawableWrapperCompat is unwrapped one level so an already tinted drawable is not
		// wrapped twice.
		if (drawable instanceof DrawableWrapperCompat) {
			mutated = ((DrawableWrapperCompat)drawable).getDrawable().mutate();
		} else {
			// mutate keeps the color filter from spreading to other drawables loaded from the same
			// resource.
			mutated = drawable.mutate();
		}
		Drawable result = new TintWrapperDrawable(mutated, tint, tintMode);
		// Setting the saved state runs the wrapper's color update, so a stateful drawable is
		// tinted immediately.
		if (originalState != null) {
			result.setState(originalState);
		}
		return result;
	}

	private static ColorStateList createCheckedColorList(Context context,
			int color, TypedValue value) {
		int[][] states = new int[3][];
		int[] colors = new int[3];
		int i = 0;

		int fallback = 0xFF00FF00;

		states[i] = new int[] { -android.R.attr.state_enabled };
		colors[i] = 0xFFFFFF00;
		i++;

		states[i] = new int[] { android.R.attr.state_checked };
		colors[i] = color;
		i++;

		states[i] = new int[] {};
		colors[i] = fallback;
		i++;

		return new ColorStateList(states, colors);
	}

	private static ColorStateList createSwitchColorList(Context context,
			int color, TypedValue value) {
		int[][] states = new int[3][];
		int[] colors = new int[3];
		int i = 0;

		int disabled = 0xFFFF0000;
		int checked = 0xFFCCCCCC;
		int fallback = 0xFF0000FF;

		states[i] = new int[] { -android.R.attr.state_enabled };
		colors[i] = disabled;
		i++;

		states[i] = new int[] { android.R.attr.state_checked };
		colors[i] = checked;
		i++;

		states[i] = new int[] {};
		colors[i] = fallback;
		i++;

		return new ColorStateList(states, colors);

	}

	private static int resolveColor(Context context, TypedValue value, int attr) {
		if (context.getTheme().resolveAttribute(attr, value, true)) {
			if (value.type >= TypedValue.TYPE_FIRST_INT
					&& value.type <= TypedValue.TYPE_LAST_INT) {
				return value.data;
			} else if (value.type == TypedValue.TYPE_STRING) {
				return context.getResources().getColor(value.resourceId);
			}
		}
		return Color.TRANSPARENT;
	}

	private static int resolveAlphaColor(Context context, TypedValue value,
			int attr, float alpha) {
		int color = resolveColor(context, value, attr);
		return withAlpha(color, alpha);
	}


	/**
	 * The thumb uses MULTIPLY, which darkens the thumb's own pixels by the tint, while the track
	 * uses SRC_IN, which paints its shape in solid tint color. Both drawables are loaded anew on
	 * each call.
	 */
	public static void tintSwitch(SwitchCompat view, ColorStateList thumb, ColorStateList track) {
		Context context = view.getContext();
		view.setThumbDrawable(tintDrawable(
				ContextCompat.getDrawable(context, AppResources.drawable.abc_btn_switch_to_thumb),
				thumb, PorterDuff.Mode.MULTIPLY));
		view.setTrackDrawable(tintDrawable(
				ContextCompat.getDrawable(context, AppResources.drawable.abc_switch_track_mtrl_alpha),
				track, PorterDuff.Mode.SRC_IN));
	}


}
