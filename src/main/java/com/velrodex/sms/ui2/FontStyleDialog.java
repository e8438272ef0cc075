/*
 * Shows a dialog that edits the font spec and text color saved for one target key, with a live
 * preview. The constructor builds the view through createView, which must run loadSettings before
 * bindViews because the bindings read the loaded size, style, spec and color. The spec is four
 * comma-separated parts kept in parts: the size slider rewrites part 3, the bold and italic boxes
 * rewrite part 2, and buildSpec joins them again for the preview and for saving. Yes saves spec
 * and color and then calls the caller's listener; Reset clears two fixed preference keys and then
 * calls it; No only closes.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.CheckableTextView;
import com.velrodex.sms.skinwidget.SkinSeekBar;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ColorSliderView;

public class FontStyleDialog {
	Context context;
	TextView previewText;
	/**
	 * The spec as read and unwrapped from preferences; it is used only for the first preview
	 * render.
	 */
	String savedFontSpec;
	String fontTarget;
	
	
	
	int fontSize;
	String fontFamily;
	String fontStyle;
	String fontValue;
	/**
	 * Each slider change rebuilds this with alpha forced to 255.
	 */
	int fontColor;
	
	/**
	 * The size bar runs from 0 to 42, and each step adds to minFontSize, so progress 0 is size 8
	 * and progress 42 is size 50.
	 */
	private int maxFontSize = 50;
	private int minFontSize = 8;
	
	/**
	 * loadSettings replaces this array with the split spec, which must have at least four parts or
	 * loadSettings throws; buildSpec ignores any parts after the fourth.
	 */
	private String[] parts = new String[4];
	
	SkinSeekBar sizeBar;
	ColorSliderView redBar;
	ColorSliderView greenBar;
	ColorSliderView blueBar;
	
	
	CheckableTextView boldBox;
	CheckableTextView italicBox; 

	
	/**
	 * Joins the four parts with commas before passing them to AppUtils.addPrefix, so parts
	 * {"A","B","Bold","14"} give "A,B,Bold,14".
	 */
	private String buildSpec() {
		return AppUtils.addPrefix(parts[0]+","+ parts[1]+","+parts[2]+","+parts[3]);
	}	
	
	SeekBar.OnSeekBarChangeListener sizeListener =new  SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Changes made from code are ignored; only a user's drag updates the size.
			if (!fromUser) return;
			// Progress 6 gives 8 + 6 = 14, stored as text so buildSpec can join it.
			parts[3] = "" + (minFontSize + sizeBar.getProgress());
			// The preview is redrawn only when the size really changes, not on every progress
			// event.
			if (fontSize != Integer.parseInt(parts[3])) {
				fontSize = Integer.parseInt(parts[3]);
				AppUtils.showKeywordLabels(buildSpec(), previewText, context);
			}
			
		}
	};

	SeekBar.OnSeekBarChangeListener colorListener =new  SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (!fromUser) return;
			// The three slider values form an opaque color, so red 255, green 0 and blue 0 give
			// 0xFFFF0000.
			fontColor = Color.argb(255, redBar.getColorValue(), greenBar.getColorValue(), blueBar.getColorValue());
			
			previewText.setTextColor(fontColor);
		}
	};

	/**
	 * The dialog is shown as soon as it is built, and listener must be non-null because Yes and
	 * Reset both call it.
	 */
	public FontStyleDialog(Context context, String fontTarget,final DialogInterface.OnClickListener listener) {
		super();
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
		builder.setView(createView(context,fontTarget));
		builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Spec and color are saved before the caller is told, so its listener can read the
				// new values.
				AppPrefs.setFullEditorFont(context, fontTarget, buildSpec());
				AppPrefs.setFullEditorFontColor(context, fontTarget, fontColor);
				listener.onClick(dialog, which);
			}
		});
		builder.negativeButtonRes(ResourceIds.StringRes.no, null);
		builder.neutralButtonRes(ResourceIds.StringRes.reset_title, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// These two keys are fixed and do not depend on fontTarget, and commit writes them
				// at once, before the listener runs.
				SharedPreferences.Editor sp = CommonUtils.getDefaultPreferences(context).edit();
				sp .remove("pkey_full_editor_font_color");
				sp .remove("pkey_full_editor_font");
				sp.commit();
				listener.onClick(dialog, which);
			}
		});
		builder.show2();
		
	}
	
	public static FontStyleDialog create(Context context, String fontTarget,final DialogInterface.OnClickListener listener) {
		return new FontStyleDialog( context,  fontTarget,listener);
	}

	/**
	 * context and fontTarget are stored first because loadSettings reads both.
	 */
	public View createView(Context context, String fontTarget) {
		this.context = context;
		this.fontTarget = fontTarget;
		LayoutInflater inflater = LayoutInflater.from(context);
		
	
		View view = inflater.inflate(ResourceIds.LayoutRes2.font_style_select, null);
		loadSettings();
		bindViews(view);
		return view;
	}

	public void loadSettings() {
		// parts[3] must parse as an int, or Integer.valueOf below throws NumberFormatException.
		savedFontSpec = AppUtils.unwrapStyle(AppPrefs.getFontSpec(context, fontTarget));
		fontColor = AppPrefs.getFontColor(context, fontTarget);
		parts = savedFontSpec.split(",");
		fontFamily = parts[0];
		fontValue = parts[1];
		fontStyle = parts[2];
		fontSize = Integer.valueOf(parts[3]);
	}

	public void bindViews(View v) {
		previewText = (TextView) v.findViewById(ResourceIds.IdRes.dialog_title);
		sizeBar = (SkinSeekBar) v.findViewById(ResourceIds.IdRes.context_font_size_seekbar);
		// A saved size outside 8 to 50 gives a progress outside 0 to 42, which the SeekBar clamps
		// to its range.
		sizeBar.setMax(maxFontSize - minFontSize);
		sizeBar.setProgress(fontSize - minFontSize);
		sizeBar.setOnSeekBarChangeListener(sizeListener);
		boldBox = (CheckableTextView) v.findViewById(ResourceIds.IdRes.item_bold);
		italicBox = (CheckableTextView) v.findViewById(ResourceIds.IdRes.item_italic);
		
		AppUtils.showKeywordLabels(savedFontSpec, previewText, context);
		previewText.setTextColor(fontColor);
		// The checked state draws a filled rounded box in color c4, while the unchecked state
		// draws only its c4 outline.
		GradientDrawable billStartSend_c = new GradientDrawable();
		billStartSend_c.setStroke(CommonUtils.dpToPx(1f), ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
		billStartSend_c.setCornerRadius(CommonUtils.dpToPx(5f));
		billStartSend_c.setColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
		GradientDrawable billStartSend_c2 = new GradientDrawable();
		billStartSend_c2.setStroke(CommonUtils.dpToPx(1f), ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
		billStartSend_c2.setCornerRadius(CommonUtils.dpToPx(5f));
		StateListDrawable multiChip_cl = new StateListDrawable();
		multiChip_cl.addState(new int[] { android.R.attr.state_checked }, billStartSend_c);
		multiChip_cl.addState(new int[] { -android.R.attr.state_checked }, billStartSend_c2);
		// Each box gets its own mutated copy from the constant state, so a state change in one box
		// does not redraw the other.
		AppUtils.setBackgroundCompat(boldBox, multiChip_cl.getConstantState().newDrawable().mutate());
		AppUtils.setBackgroundCompat(italicBox, multiChip_cl.getConstantState().newDrawable().mutate());
		// Text shows in c5 when checked and in c4 when not.
		ColorStateList c99 = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked },
						new int[] { -android.R.attr.state_checked } },
				new int[] { ContextCompat.getColor(context, ResourceIds.ColorRes.c5),
						ContextCompat.getColor(context, ResourceIds.ColorRes.c4) });
		boldBox.setTextColor(c99);
		italicBox.setTextColor(c99);
		boldBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckableTextView cb = (CheckableTextView) v;
				cb.toggle();
				// Both boxes are read after the toggle: both checked give "BOLD ITALIC", only bold
				// gives "Bold", only italic gives "Italic", and neither gives "Normal".
				boolean isBoldChecked = boldBox.isChecked();
				boolean isItalicChecked = italicBox.isChecked();
				if (isBoldChecked && isItalicChecked) {
					parts[2] =  "BOLD ITALIC";
				} else if (isBoldChecked && !isItalicChecked) {
					parts[2] =  "Bold";
				} else if (!isBoldChecked && isItalicChecked) {
					parts[2] =  "Italic";
				} else {
					parts[2] =  "Normal";
				}
				// The comparison is case-sensitive, while the initial style is matched ignoring
				// case, so a saved "bold" redraws once even when the style text keeps the same
				// meaning.
				if (!fontStyle.equals( parts[2])) {
					fontStyle   = parts[2];
					AppUtils.showKeywordLabels(buildSpec(), previewText, context);
				}
			}
		});
		italicBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same mapping as the bold box, so either click leaves parts[2] in step with both
				// boxes.
				CheckableTextView cb = (CheckableTextView) v;
				cb.toggle();
				boolean isBoldChecked = boldBox.isChecked();
				boolean isItalicChecked = italicBox.isChecked();
				if (isBoldChecked && isItalicChecked) {
					parts[2] =  "BOLD ITALIC";
				} else if (isBoldChecked && !isItalicChecked) {
					parts[2] =  "Bold";
				} else if (!isBoldChecked && isItalicChecked) {
					parts[2] =  "Italic";
				} else {
					parts[2] =  "Normal";
				}
				if (!fontStyle.equals( parts[2])) {
					fontStyle   = parts[2];
					AppUtils.showKeywordLabels(buildSpec(), previewText, context);
				}
			}
		});
		
		redBar = (ColorSliderView) v.findViewById(ResourceIds.IdRes.hue_seekbar_h);
		greenBar = (ColorSliderView) v.findViewById(ResourceIds.IdRes.hue_seekbar_s);
		blueBar = (ColorSliderView) v.findViewById(ResourceIds.IdRes.hue_seekbar_v);
		redBar.getValueTv().setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
		greenBar.getValueTv().setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
		blueBar.getValueTv().setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
		redBar.setSeekBarChangeListener(colorListener);
		greenBar.setSeekBarChangeListener(colorListener);
		blueBar.setSeekBarChangeListener(colorListener);
		
		
		// An unknown saved style matches no branch and leaves both boxes as inflated; setChecked
		// here does not trigger the click listeners set above.
		if ("BOLD ITALIC".equalsIgnoreCase(fontStyle)) {
			boldBox.setChecked(true);
			italicBox.setChecked(true);
		} else if ("Normal".equalsIgnoreCase(fontStyle)) {
			boldBox.setChecked(false);
			italicBox.setChecked(false);
		} else if ("Bold".equalsIgnoreCase(fontStyle)) {
			boldBox.setChecked(true);
			italicBox.setChecked(false);
		} else if ("Italic".equalsIgnoreCase(fontStyle)) {
			boldBox.setChecked(false);
			italicBox.setChecked(true);
		} 
		applyColor(fontColor);
	}
	

	/**
	 * Only red, green and blue move the sliders, so the color's alpha is not shown.
	 */
	public void applyColor(int color) {
		redBar.setProgress(Color.red(color));
		greenBar.setProgress(Color.green(color));
		blueBar.setProgress(Color.blue(color));
	
	}

}
