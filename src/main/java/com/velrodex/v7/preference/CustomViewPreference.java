/*
 * Provides a dialog preference whose icon is tinted with the int it persists, falling back to the
 * skin's default color when nothing is stored. setValue persists the int. When a suffix is set, it
 * also saves the suffix and writes the value into the JSON configs of the bound senders, then
 * retints the icon and notifies the change listener. apply creates or resets the suffix instead,
 * then does the same retint and notify. iconView is only assigned in onBindViewHolder, so
 * retinting has no visible effect before the view is bound. Static helpers build ripple or
 * state-list backgrounds from a normal and a pressed color.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ConversationConfigs;
import com.velrodex.sms.ConversationSetting;
import com.velrodex.sms.GsonFactory;
import com.velrodex.sms.ConversationSettingStore;
import com.velrodex.sms.ConversationSettingStoreImpl;
import com.velrodex.sms.DefaultSkinProvider;
import com.velrodex.sms.SuffixPreferences;
import com.velrodex.sms.SuffixUtils;
import com.velrodex.sms.IconTinter;
import com.velrodex.sms.OnValueChangeListener;
import com.velrodex.sms.SkinProvider;

public class CustomViewPreference extends DialogPreference {
	private View.OnClickListener mOnClickListener;
	private Preference.OnPreferenceChangeListener mOnChangeListener;
	private Context mContext;
	private String label;
	private int color;
	private Drawable iconDrawable;
	private ImageView iconView;
	private Button actionButton;
	private SkinProvider skinManager;
	/**
	 * -1 marks that no layout has been set; the value is only stored and returned here.
	 */
	private int mLayoutId = -1;
	private String suffix;
	/**
	 * Sender settings whose JSON configs setValue updates; null skips that update.
	 */
	private ConversationSetting config;
	private OnValueChangeListener changeListener;

	public ImageView getImageView() {
		return iconView;
	}

	public void setIconDrawable(Drawable drawable) {
		iconDrawable = drawable;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setLayoutId(int layoutId) {
		mLayoutId = layoutId;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	public void setSkinManager(SkinProvider skinManager) {
		this.skinManager = skinManager;
	}

	public void setChangeListener(OnValueChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public ConversationSetting getConfig() {
		return config;
	}

	public void setConfig(ConversationSetting config) {
		this.config = config;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		mOnClickListener = clickListener;
	}

	/**
	 * Every other constructor ends here; the stored context is the one passed to the
	 * SuffixPreferences calls.
	 */
	public CustomViewPreference(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mContext = context;
	}

	public CustomViewPreference(Context context) {
		this(context, null);
	}

	public CustomViewPreference(Context context, AttributeSet attrs) {
		// Uses the imageViewPreferenceCompatStyle theme attribute as the default style.
		this(context, attrs, R.attr.imageViewPreferenceCompatStyle);

	}

	public CustomViewPreference(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// From Lollipop on, the framework's colorAccent attribute is used; older versions look up
		// an app attribute named colorAccent in this package.
		int colorId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.attr.colorAccent
				: getContext().getResources().getIdentifier("colorAccent",
						"attr", getContext().getPackageName());
		TypedValue value = new TypedValue();
		getContext().getTheme().resolveAttribute(colorId, value, true);
		color = value.data;

		// If the bound layout has no preference_icon view, neither the tint nor the click listener
		// is applied.
		iconView = ((ImageView) holder.findViewById(R.id.preference_icon));

		if (null != iconView) {

			if (null != iconDrawable) {
				// The provider is created lazily and kept, so later refreshIcon calls reuse it.
				if (skinManager == null) {
					skinManager = new DefaultSkinProvider();
				}
				Drawable drawable = IconTinter.tint(iconDrawable,
						getPersistedInt(skinManager.getTineSkin().getDefaultColor()));
				iconView.setImageDrawable(drawable);
			}

			if (null != mOnClickListener) {
				iconView.setOnClickListener(mOnClickListener);
			}
		}

	}

	/**
	 * Persists only: unlike setValue, it does not save the suffix, update configs, retint or
	 * notify.
	 */
	public boolean saveInt(int val) {
		return super.persistInt(val);
	}

	@Override
	public int getPersistedInt(int defaultReturnValue) {
		return super.getPersistedInt(defaultReturnValue);
	}

	// Scales the alpha channel of the color by the given factor
	private int applyAlpha(int color, float alpha) {
		// Scales the existing alpha: 0x80FF0000 with 0.5 gives round(128*0.5)=64=0x40, so the
		// result is 0x40FF0000.
		int alphaInt = Math.round(Color.alpha(color) * alpha);
		return (color & 0xffffff) | (alphaInt << 24);
	}

	public static Drawable createRippleDrawable(int normalColor, int pressedColor) {
		// On Lollipop and later, the pressed color becomes the ripple and a normal-color rectangle
		// serves as both content and mask; earlier versions fall back to a state list.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new RippleDrawable(
				ColorStateList.valueOf(pressedColor),
				createColorRect(normalColor), createColorRect(normalColor))
				: createStateDrawable(normalColor, pressedColor);
	}

	private static Drawable createColorRect(int color) {
		RectShape rect = new RectShape();
		ShapeDrawable drawable = new ShapeDrawable(rect);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

	public static StateListDrawable createStateDrawable(int normalColor,
			int pressedColor) {
		// Selected and focused reuse the normal color, so only the pressed state looks different.
		return createStateListDrawable(normalColor, pressedColor, normalColor,
				normalColor);
	}

	public void setValue(int val) {

		// The int is persisted whether or not a suffix is set.
		super.persistInt(val);
		if (!TextUtils.isEmpty(suffix)) {
			// The suffix is saved against whatever setting SuffixPreferences reports as current.
			SuffixPreferences.saveSuffix(mContext, suffix, SuffixPreferences.getCurrentSetting(mContext));
			if (config != null) {
				// Also store the value in the JSON configs of the bound senders
				ConversationSettingStore manager = new ConversationSettingStoreImpl();
				Gson gson = GsonFactory.getGson();
				ConversationConfigs configs = new ConversationConfigs();
				// Empty configs text keeps a fresh ConversationConfigs; otherwise the stored JSON
				// is parsed.
				if (!TextUtils.isEmpty(config.getConfigs())) {
					configs = gson.fromJson(config.getConfigs(),
							ConversationConfigs.class);

				}

				// Guards against fromJson returning null, in which case no config is written.
				if (configs != null) {
					configs.setValue(val);
					configs.setCustomized(true);
					// The same JSON, marked customized with the new value, is written for all of
					// the config's sender ids in one call.
					manager.updateConfigs(config.getSenderIds(),
							gson.toJson(configs));
				}

			}

		}
		// Retints after persisting so the icon shows the new value.
		refreshIcon();
		if (changeListener != null) {
			changeListener.onValueChanged();
		}
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void apply() {
		// A suffix is created only when it is non-empty and not reserved, but the reset below runs
		// in every case, including an empty or null suffix.
		if (!TextUtils.isEmpty(suffix) && !SuffixUtils.isReserved(suffix)) {
			SuffixPreferences.createSuffix(mContext, suffix);
		}
		SuffixPreferences.resetSuffix(mContext, suffix);
		refreshIcon();
		if (changeListener != null) {
			changeListener.onValueChanged();
		}

	}

	private void refreshIcon() {
		// Does nothing until the view is bound and an icon drawable has been given.
		if (null != iconView && null != iconDrawable) {
			if (skinManager == null) {
				skinManager = new DefaultSkinProvider();
			}

			Drawable drawable = IconTinter.tint(iconDrawable,
					getPersistedInt(skinManager.getTineSkin().getDefaultColor()));
			iconView.setImageDrawable(drawable);

		}

	}

	private static StateListDrawable createStateListDrawable(int normalColor,
			int pressedColor, int checkedColor, int focusedColor) {
		// A StateListDrawable uses the first state that matches, so pressed wins over selected and
		// focused, and the empty wildcard must come last.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(pressedColor));
		sld.addState(new int[] { android.R.attr.state_selected },
				new ColorDrawable(checkedColor));
		sld.addState(new int[] { android.R.attr.state_focused },
				new ColorDrawable(focusedColor));
		sld.addState(new int[] {}, new ColorDrawable(normalColor));
		return sld;
	}
}
