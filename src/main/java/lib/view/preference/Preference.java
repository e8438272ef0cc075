/*
 * Base preference that finds a skin through its context, tints the bound row with it, shows an
 * optional warning strip and tags the row when its divider is off. Writes go through persist
 * methods that store to platform storage or to PrefStore as usePlatformStorage says, then give the
 * key to changeObserver. Reads look in PrefStore first whatever that flag says. The row, title and
 * summary views are captured on each bind, so applyTint and refreshWarnLayout can work only after
 * a bind. setTintSkin applies a new skin at once when a row is already bound.
 */
package lib.view.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;

import com.google.gson.GsonBuilder;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;

import java.util.HashMap;
import java.util.Map;

public class Preference extends androidx.preference.Preference implements TintSkinnable {
    /**
     * Captured in onBindViewHolder and null before the first bind; applyTint and refreshWarnLayout
     * use them without null checks.
     */
    TextView titleView;
    TextView summaryView;
    View itemView;

    Context hostContext;
    SkinHost skinHost;
    /**
     * Cached by getTineSkin once found; stays null while neither host nor default supplies one.
     */
    SkinTheme skin;

    /**
     * The warning fields are only stored by their setters; refreshWarnLayout shows them at the
     * next bind.
     */
    View warnWidget;
    CharSequence warnSummary;
    Drawable warnIcon;
    View.OnClickListener warnClickListener;
    boolean dividerEnabled = true;
    /**
     * False sends writes to PrefStore; reads check PrefStore first either way.
     */
    public boolean usePlatformStorage = true;
    public BasePreferenceFragment changeObserver;

    public Preference(Context context) {
        this(context, (AttributeSet)null);
    }

    @SuppressLint("RestrictedApi")
    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        hostContext = context;
        resolveSkinHost(context);
    }

    public Preference(Context context, BasePreferenceFragment changeObserver) {
        this(context,(AttributeSet)null);
        this.changeObserver = changeObserver;
    }

    /**
     * Checks the context, then the base of a ContextWrapper one level down only; a host wrapped
     * twice is not found.
     */
    private void resolveSkinHost(Context context) {
        if (context instanceof SkinHost) {
            skinHost = (SkinHost)context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper)context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                skinHost = (SkinHost)baseContext;
            }
        } else {
            skinHost = null;
        }

        // Loads the skin now so it is ready at the first bind.
        this.getTineSkin();
    }

    @Override
    public void applyTint() {
        // Nothing changes without an enabled skin. A null background or a color of 0 is skipped,
        // keeping what the layout set.
        if(skin==null|| !skin.isTintEnabled())
            return;
        Drawable background= skin.getItemBackground();
        if(background !=null){
            itemView.setBackgroundDrawable(background);
        }
        int titleColor= skin.getTitleColor();
        int summaryColor= skin.getSummaryColor();
        if(titleColor!=0){
            titleView.setTextColor(titleColor);
        }
        if(summaryColor!=0){
            summaryView.setTextColor(summaryColor);
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    public void refreshWarnLayout() {
        // The warning views are found by id inside the row; a layout without the warning container
        // is left alone.
        LinearLayout warn_layout=(LinearLayout)itemView.findViewById(AppResources.PreferenceIds.warn_layout);
        if(warn_layout!=null) {
            if(!TextUtils.isEmpty(warnSummary)){
                warn_layout.setVisibility(View.VISIBLE);
                TextView summary= (TextView) itemView.findViewById(AppResources.PreferenceIds.warn_summary);
                summary.setText(warnSummary);
                if(warnIcon!=null) {
                    ImageView iconView= (ImageView) itemView.findViewById(AppResources.PreferenceIds.warn_icon);
                    iconView.setImageDrawable(warnIcon);
                }
                if(warnWidget!=null){
                    // A view can have only one parent and adding one that still has a parent
                    // throws IllegalStateException, so the previous parent is emptied first; this
                    // removes all of that parent's children, not only the widget.
                    ViewGroup parent = (ViewGroup)warnWidget.getParent();
                    if(parent!=null){
                        parent.removeAllViews();
                    }
                    LinearLayout linearLayout = (LinearLayout) itemView.findViewById(AppResources.PreferenceIds.warn_widget);
                    // Cleared first so repeated binds do not stack copies inside the container.
                    linearLayout.removeAllViews();
                    linearLayout.addView(warnWidget);
                }
                if(warnClickListener==null){
                    warn_layout.setClickable(false);
                }else {
                    warn_layout.setClickable(true);
                    warn_layout.setOnClickListener(warnClickListener);
                }
            }else {
                // An empty or null summary hides the whole strip, even when an icon, widget or
                // listener is set.
                warn_layout.setVisibility(View.GONE);
            }
        }
    }



    /**
     * The Integer is unboxed for super.persistInt, so null throws NullPointerException; the
     * PrefStore path always returns true, and the observer is told the key on both paths.
     */
    public boolean persistIntegerValue(Integer value) {
        boolean val =true;
        if (usePlatformStorage) {
            val= super.persistInt(value);
        } else {
            PrefStore.put(getKey(), value);
        }
        if (changeObserver != null) {
            changeObserver.requestChangeViewTo(getKey());
        }
        return val;
    }

    public void setUsePlatformStorage(boolean usePlatformStorage) {
        this.usePlatformStorage = usePlatformStorage;
    }

    public boolean getPersistedBoolean(boolean defaultReturnValue) {
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            return Boolean.valueOf(val.toString());
        } else {
            return super.getPersistedBoolean(defaultReturnValue);
        }
    }

    public float getPersistedFloat(float defaultReturnValue) {
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            return Float.parseFloat(val.toString());
        } else {
            return super.getPersistedFloat(defaultReturnValue);
        }
    }

    public int getPersistedInt(int defaultReturnValue) {
        // Unlike the other readers, a key present with a null value returns defaultReturnValue
        // instead of asking platform storage. A Double is truncated by the cast, so 3.0 and 3.9
        // give 3; other values are parsed, so "7" gives 7.
        if(PrefStore.getValues().containsKey(getKey())) {
            Object old = PrefStore.getValues().get(getKey());
            if (old == null) {
                return defaultReturnValue;
            } else if (old instanceof Double) {
                return (int) Double.parseDouble(old.toString());
            } else {
                return Integer.parseInt(old.toString());
            }
        } else {
            return super.getPersistedInt(defaultReturnValue);
        }
    }

    public long getPersistedLong(long defaultReturnValue) {

        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            // A Double is cut toward zero by the cast: 5.7 gives 5.
            if (val instanceof Double) {
                return (long) Double.parseDouble(val.toString());
            } else {
                return Long.parseLong(val.toString());
            }
        } else {
            return super.getPersistedLong(defaultReturnValue);
        }
    }

    public String getPersistedString(String defaultReturnValue) {
        Object val = PrefStore.getValues().get(getKey());
        if (val != null && PrefStore.getValues().containsKey(getKey())) {
            return val.toString();
        } else {
            return super.getPersistedString(defaultReturnValue);
        }
    }
    @Override
    public SkinTheme getTineSkin() {
        // Looks up only while skin is null; createDefaultTintSkin returns null here, so without a
        // host each call tries again.
        if (skin==null) {
            skin = skinHost!=null ?skinHost.getTineSkin(): createDefaultTintSkin();
        }
        return skin;
    }

    public boolean persistValue(Object newValue) {
        // The change listener runs first; a rejection returns false and stores nothing. An
        // accepted null also returns false. Only String and Integer values are stored; any other
        // accepted type returns true without being stored.
        boolean valid=callChangeListener(newValue);
        if(valid){
            if (newValue == null)
                return false;
            if( newValue instanceof String){
                valid=persistString((String)newValue);
            }else if( newValue instanceof Integer){
                valid=persistIntegerValue((Integer) newValue);
            }
        }
        return valid;
    }

    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }

    /** Other names the settings screens use for setDividerEnabled. */
    public void setShowDivider(boolean show) {
        setDividerEnabled(show);
    }

    public void setDividerVisible(boolean visible) {
        setDividerEnabled(visible);
    }

    public void setDecorated(boolean decorated) {
        setDividerEnabled(decorated);
    }

    public void setMarked(boolean marked) {
        setDividerEnabled(marked);
    }

    public void setDividerRes(int divider) {
    }
    public void setWarnIcon(Drawable warnIcon) {
        this.warnIcon = warnIcon;
    }

    public void setWarnSummary(CharSequence warnSummary) {
        this.warnSummary = warnSummary;
    }

    public void setWarnClickListener(View.OnClickListener warnClickListener) {
        this.warnClickListener = warnClickListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView =holder.itemView;
        titleView=(TextView)holder.findViewById(android.R.id.title);
        summaryView =(TextView)holder.findViewById(android.R.id.summary);
        refreshWarnLayout();
        applyTint();
        // Rows are recycled, so enabling the divider clears the tag to drop a flag left by another
        // row.
        if (dividerEnabled) {
            itemView.setTag(null);
        }else {
            // Tag the item view with a JSON flag that disables its divider
            Map<String,Object> _map = new HashMap<>();
            _map.put("isDividerEnable", false);
            // Serializes the map to {"isDividerEnable":false}.
            String _json = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(_map);
            itemView.setTag(_json);
         }
    }

    public void setWarnWidget(View warnWidget) {
        this.warnWidget = warnWidget;
    }

    public boolean persistBoolean(boolean value) {
        boolean val=true;
        if (usePlatformStorage) {
            val= super.persistBoolean(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if (changeObserver != null) {
            changeObserver.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistFloat(float value) {
        boolean val=true;
        if (usePlatformStorage) {
            val= super.persistFloat(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if (changeObserver != null) {
            changeObserver.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistInt(int value) {

       // Routes int writes through persistIntegerValue so both share one storage and notification
       // path.
       return persistIntegerValue(value);
    }

    public boolean persistLong(long value) {
        boolean val=true;
        if (usePlatformStorage) {
            val= super.persistLong(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if (changeObserver != null) {
            changeObserver.requestChangeViewTo(getKey());
        }
        return val;
    }

    public boolean persistString(String value) {
        boolean val=true;
        if (usePlatformStorage) {
            val= super.persistString(value);
        } else {
            PrefStore.put(this.getKey(), value);
        }
        if (changeObserver != null) {
            changeObserver.requestChangeViewTo(getKey());
        }
        return val;
    }
    /**
     * A copy of the default, also handed to the superclass.
     */
    public Object defaultValue;
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue=defaultValue;
        super.setDefaultValue(defaultValue);
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        // The skin is replaced even with null; applyTint then returns early, leaving the colors
        // already on the row.
        this.skin =skin;
        // The tint is applied at once when the views are bound; otherwise binding applies it.
        if (itemView != null) {
            applyTint();
        }
    }

}
