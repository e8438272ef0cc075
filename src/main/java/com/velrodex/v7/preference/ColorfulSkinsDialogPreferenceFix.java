/*
 * Dialog preference that stores a chosen color as its persisted int and shows it as a tint on the
 * row's icon. setValue writes the color, then, for a non-empty skin key, records a default value
 * under that key and, when a sender config is attached, merges the color into that sender's JSON
 * settings and sends them. It then retints the icon, saves a bubble setting and applies the skin
 * through ThemeSkinUtil before calling the Callback. clearSkin undoes the custom skin for the key
 * and notifies the same Callback.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.gson.Gson;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.util.ColorStyles;

import lib.view.preference.DialogPreference;

public class ColorfulSkinsDialogPreferenceFix extends DialogPreference {

    private ConversationHeader senderConfig;
    private int accentColor;
    private Button button;
    private Preference.OnPreferenceChangeListener changeListener;
    private View.OnClickListener clickListener;
    private Context context;
    private Drawable iconDrawable;
    private ImageView iconView;
    private String label;
    private SkinHost skinProvider;
    private String skinKey;
    private Callback callback;

    /**
     * -1 until setIndex is called; the class itself only stores and returns it.
     */
    private int index = -1;

    public ColorfulSkinsDialogPreferenceFix(Context context) {
        this(context, null);
    }

    public ColorfulSkinsDialogPreferenceFix(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.AttrRes.customDialogPreferenceCompat);
    }

    public ColorfulSkinsDialogPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorfulSkinsDialogPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Does nothing until a bind has found the icon view and an icon drawable has been set; unlike
     * onBindViewHolder, it does not switch to the night color.
     */
    private void refreshIcon() {
        Drawable iconDrawable2;
        if (iconView != null && iconDrawable != null) {
            // A ThemeResources is created and kept when no SkinHost was supplied.
            if (skinProvider == null) {
                skinProvider = new ThemeResources();
            }
            iconDrawable2 = ColorStyles.tintDrawable(iconDrawable, getPersistedInt(skinProvider.getTineSkin().getDefaultColor()));
            iconView.setImageDrawable(iconDrawable2);

        }
    }

    public static Drawable createRippleDrawable(int color, int rippleColor) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), createShapeDrawable(color), createShapeDrawable(color));
    }

    /**
     * Keeps the RGB bits and swaps in round(alpha * multiplier) as the alpha. Example: 0xFF00FF00
     * with 0.25 gives 255 * 0.25 = 63.75, which rounds to 64, so the result is 0x4000FF00.
     */
    private int applyAlpha(int color, float multiplier) {
        int alpha = Color.alpha(color);
        int newAlpha = Math.round(alpha * multiplier);
        return color & 16777215 | newAlpha << 24;
    }

    private static Drawable createShapeDrawable(int color) {
        RectShape shape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    /**
     * The first matching state wins: pressed, then selected (drawn with focused), then focused
     * (drawn with activated), then the empty fallback with normal.
     */
    private static StateListDrawable createStateListDrawable(int normal, int pressed, int focused, int activated) {
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        result.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(focused));
        result.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(activated));
        result.addState(new int[]{}, new ColorDrawable(normal));
        return result;
    }

    public static StateListDrawable createStateDrawable(int normal, int pressed) {
        return createStateListDrawable(normal, pressed, normal, normal);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSkinKey(String bId) {
        this.skinKey = bId;
    }

    public void setSenderConfig(ConversationHeader senderConfig) {
        this.senderConfig = senderConfig;
    }

    @Override
    public int getPersistedInt(int defaultReturnValue) {
        return super.getPersistedInt(defaultReturnValue);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true);
        this.accentColor = tv.data;
        iconView = (ImageView) viewHolder.findViewById(ResourceIds.IdRes.preference_icon);
        // Without an icon view the bind stops here, so neither the tint nor the icon click
        // listener is applied.
        if (iconView == null) {
            return;

        }
        Drawable iconDrawable2;
        if (iconDrawable != null) {
            if (skinProvider == null) {
                skinProvider = new ThemeResources();
            }
            // Uses the stored color, or the skin provider's default color when none has been
            // persisted.
            int tinColor = getPersistedInt(skinProvider.getTineSkin().getDefaultColor());

            // night mode tints the icon with the night theme color instead
            if (NightModeManager.isNightModeActive()) {
                tinColor = ThemeColors.getMainNightColor(context);
            }
            iconDrawable2 = ColorStyles.tintDrawable(iconDrawable, tinColor);

            iconView.setImageDrawable(iconDrawable2);
        }


        // A null listener leaves any listener set earlier on the same icon view in place.
        if (clickListener != null) {
            iconView.setOnClickListener(clickListener);
        }
    }

    public ConversationHeader getSenderConfig() {

        return senderConfig;
    }

    public String getSkinKey() {
        return this.skinKey;
    }

    public void setValue(int color) {
        // Persisting first lets refreshIcon below read the new color.
        super.persistInt(color);

        if (!TextUtils.isEmpty(skinKey)) {
            // Stores AppPrefs's default value under the skin key, not the chosen color; the color
            // goes into this preference's persisted int and the sender settings.
            AppPrefs.putValueForKey(context, skinKey, AppPrefs.getDefaultValue(context));

            if (senderConfig != null) {
                MarkActionSender markActionSender = new MessageActionHandler();
                Gson gson = GsonHolder.getGson();
                ConversationSettings conversationSettings = new ConversationSettings();
                // An empty config string starts from a fresh ConversationSettings; otherwise the
                // stored JSON is parsed and only its color fields are changed.
                if (!TextUtils.isEmpty(senderConfig.getConfigs())) {
                    conversationSettings = gson.fromJson(senderConfig.getConfigs(), ConversationSettings.class);
                }
                // Guards against fromJson giving null; in that case nothing is sent.
                if (conversationSettings != null) {
                    conversationSettings.setHsvColor(color);
                    conversationSettings.setHasPersonalHsv(true);
                    // The whole settings object is serialized again, so fields parsed from the old
                    // config are sent back unchanged.
                    markActionSender.sendNamedValue(senderConfig.getSenderIds(), gson.toJson(conversationSettings));
                }

            }
        }
        refreshIcon();
        // Runs on every setValue, including calls with a null or empty skin key.
        BubbleManager.getInstance().saveBubbleSetting(0, skinKey);

        // An empty key resets the skin defaults; any other key applies the custom color for that
        // key.
        if (TextUtils.isEmpty(skinKey)) {
            ThemeSkinUtil.getInstance().resetDefaults(true);
        } else {
            ThemeSkinUtil.getInstance().setCustomColorForCov(skinKey, true);

        }

        // Called last, so listeners see the persisted color, the retinted icon and the applied
        // skin.
        if (callback != null) {
            callback.onSkinChanged();
        }
    }

    public void clearSkin() {
        // Bubble keys keep their AppPrefs entry; the pop skin is applied for the key in both
        // cases.
        if (!BubbleSettingsActivity.isBubbleKey(skinKey)) {
            AppPrefs.removeCustomSkinKey(context, skinKey);
        }
        ThemeSkinUtil.applyPopSkinGlobally(skinKey, true);

        // The persisted color is not cleared, so the icon keeps the same stored tint.
        refreshIcon();
        if (callback != null) {
            callback.onSkinChanged();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setIconDrawable(Drawable icon) {
        this.iconDrawable = icon;
    }

    public void setIconClickListener(View.OnClickListener clickListener2) {
        this.clickListener = clickListener2;

    }

    public boolean persistIntValue(int value) {

        return super.persistInt(value);
    }

    public void setSkinProvider(SkinHost skinProvider) {
        this.skinProvider = skinProvider;
    }

    /**
     * Notified after setValue or clearSkin has finished its updates.
     */
    public interface Callback {
        void onSkinChanged();
    }


}
