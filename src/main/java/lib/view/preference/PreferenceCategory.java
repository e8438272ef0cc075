/*
 * A preference category whose stored values come first from the shared PrefStore map and otherwise
 * from the standard persistence, and whose bound row is coloured by a skin found through its
 * Context. Construction looks up the skin host and caches its skin. Binding records the row, title
 * and summary views, applies the tint, and tags the row with a JSON flag when the divider is off.
 * Each persist call writes either through the superclass or into PrefStore, depending on
 * useSystemPersist, and then tells the listener fragment which key changed.
 */
package lib.view.preference;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.tint.TintSkinnable;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

import java.util.HashMap;
import java.util.Map;

public class PreferenceCategory extends androidx.preference.PreferenceCategory implements TintSkinnable {
    /**
     * When false, persist calls skip the superclass and put the value into PrefStore. They then
     * report success regardless.
     */
    private boolean useSystemPersist=true;
    boolean dividerEnabled=true;
    Context context;
    View itemView;
    TextView titleView;
    TextView summaryView;
    /**
     * Set from setDefaultValue. It is the fallback that persistBoolean compares against when no
     * value is stored yet.
     */
    public boolean defaultBoolean;
    SkinHost skinHost;
    SkinTheme skin;
    BasePreferenceFragment listener;
    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only instances built here have a listener, so only they trigger requestChangeViewTo after
     * writes.
     */
    public PreferenceCategory(Context context, BasePreferenceFragment listener) {
        this(context, (AttributeSet) null);
        this.listener = listener;
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;

        resolveSkinHost(context);
    }
    /**
     * Only the context itself and its direct base context are checked, so a host wrapped two or
     * more levels deep is not found and skinHost stays null.
     */
    private void resolveSkinHost(Context context) {
        if (context instanceof SkinHost) {
            skinHost = (SkinHost) context;
        }
        else if (context instanceof ContextWrapper)
        {
            Context base = ((ContextWrapper)context).getBaseContext();
            if(base instanceof SkinHost)
                skinHost = (SkinHost) base;
        }
        else {
            skinHost = null;
        }

        // Caches the skin now. Without a host, createDefaultTintSkin returns null, so applyTint
        // does nothing until setTintSkin supplies a skin.
        getTineSkin();
    }
    public PreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, AppResources.PreferenceAttrs.preferenceCategoryStyle);

    }

    public PreferenceCategory(Context context) {
        this(context, (AttributeSet) null);
    }


    @Override
    public boolean addPreference(androidx.preference.Preference preference) {
        return super.addPreference(preference);
    }

    @Override
    public void applyTint() {
        // itemView and titleView are only set in onBindViewHolder, so this must not run before the
        // first bind. A null background leaves the current one unchanged, and color 0 means no
        // colour change, so fully transparent black cannot be applied.
        if(skin!=null&&skin.isSkinActive()) {
            Drawable dr=skin.getCategoryBackground();
           if(dr!=null)
            itemView.setBackgroundDrawable(dr);
            int color=skin.getCategoryTitleColor();
            if(color!=0){
                titleView.setTextColor(color);
            }
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    public void setUseSystemPersist(boolean useSystemPersist) {
        this.useSystemPersist = useSystemPersist;
    }
    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }
    // values held in PrefStore take precedence over the persisted ones
    @Override
    public boolean getPersistedBoolean(boolean defaultReturnValue) {

        Object ob=  PrefStore.getValues().get(getKey());
        if(ob!=null&& PrefStore.getValues().containsKey(getKey())){
            // Boolean.valueOf is true only for "true" in any letter case. A stored "1" or "yes"
            // therefore reads as false.
            return Boolean.valueOf(ob.toString());
        }else
            return super.getPersistedBoolean(defaultReturnValue);
    }

    @Override
    public float getPersistedFloat(float defaultReturnValue) {
        Object ob=  PrefStore.getValues().get(getKey());
        if(ob!=null&& PrefStore.getValues().containsKey(getKey())){
            // A stored Integer 5 becomes "5" and reads as 5.0f. A non-numeric string throws
            // NumberFormatException.
            return Float.parseFloat(ob.toString());
        }else
            return super.getPersistedFloat(defaultReturnValue);
    }

    @Override
    public int getPersistedInt(int defaultReturnValue) {
        Object ob=  PrefStore.getValues().get(getKey());
        if(ob!=null&& PrefStore.getValues().containsKey(getKey())){
            // A stored Float 3.5 becomes "3.5", which parseInt rejects with NumberFormatException.
            // Stored numbers must be whole.
            return Integer.parseInt(ob.toString());
        }else
            return super.getPersistedInt(defaultReturnValue);
    }

    @Override
    public long getPersistedLong(long defaultReturnValue) {
        Object ob=  PrefStore.getValues().get(getKey());
        if(ob!=null&& PrefStore.getValues().containsKey(getKey())){
            return Long.parseLong(ob.toString());
        }else
            return super.getPersistedLong(defaultReturnValue);
    }

    @Override
    public String getPersistedString(String defaultReturnValue) {
        Object ob=  PrefStore.getValues().get(getKey());
        if(ob!=null&& PrefStore.getValues().containsKey(getKey())){
            return ob.toString();
        }else
            return super.getPersistedString(defaultReturnValue);
    }

    @Override
    public SkinTheme getTineSkin() {
        if(skin==null){
            skin=skinHost!=null?skinHost.getTineSkin():createDefaultTintSkin();
        }
        return skin;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The category never shows a divider below itself, whatever dividerEnabled says. That flag
        // only affects the row tag.
        holder.setDividerAllowedBelow(false);
      itemView=holder.itemView;
      titleView=(TextView)holder.findViewById(android.R.id.title);
      summaryView=(TextView)holder.findViewById(android.R.id.summary);
        applyTint();
        // Clearing the tag matters because view holders are recycled, and a row reused from a
        // disabled category would otherwise keep the old flag.
        if (dividerEnabled){
            itemView.setTag(null);
        }else {
            // the view tag carries a JSON flag that disables the divider
            Map<String,Object> tagInfo=new HashMap<>();
            tagInfo.put("isDividerEnable",false);
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // With this single entry the tag becomes {"isDividerEnable":false}.
            String tagStr=gson.toJson(tagInfo);
            itemView.setTag(tagStr);
        }

    }
    @Override
    public boolean persistBoolean(boolean value) {
        // The current value is read with PrefStore first, then storage, then defaultBoolean. For
        // example, with defaultBoolean false and nothing stored, persisting false returns true and
        // neither writes nor notifies the listener.
        if (getPersistedBoolean(defaultBoolean)==value){
            return true;
        }
        boolean reBoolean=true;
        if (useSystemPersist)
        reBoolean= super.persistBoolean(value);
        else
            PrefStore.put(getKey(),value);
        // The listener is notified even when the superclass write returned false.
        if (listener!=null)
            listener.requestChangeViewTo(getKey());
        return reBoolean;

    }

    @Override
    public boolean persistFloat(float value) {
        // Unlike persistBoolean, there is no equality check here, so every call writes and
        // notifies, even with an unchanged value.
        boolean reBoolean=true;
        if (useSystemPersist)
            reBoolean= super.persistFloat(value);
        else
            PrefStore.put(getKey(),value);
        if (listener!=null)
            listener.requestChangeViewTo(getKey());
        return reBoolean;

    }

    @Override
    public boolean persistInt(int value) {
        boolean reBoolean=true;
        if (useSystemPersist)
            reBoolean= super.persistInt(value);
        else
            PrefStore.put(getKey(),value);
        if (listener!=null)
            listener.requestChangeViewTo(getKey());
        return reBoolean;

    }

    @Override
    public boolean persistLong(long value) {
        boolean reBoolean=true;
        if (useSystemPersist)
            reBoolean= super.persistLong(value);
        else
            PrefStore.put(getKey(),value);
        if (listener!=null)
            listener.requestChangeViewTo(getKey());
        return reBoolean;

    }

    @Override
    public boolean persistString(String value) {
        boolean reBoolean=true;
        if (useSystemPersist)
            reBoolean= super.persistString(value);
        else
            PrefStore.put(getKey(),value);
        if (listener!=null)
            listener.requestChangeViewTo(getKey());
        return reBoolean;
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        // The value is turned into text first. So null becomes "null" and gives false, while
        // Boolean.TRUE or the string "TRUE" gives true.
        defaultBoolean=Boolean.parseBoolean(defaultValue+"");
        super.setDefaultValue(defaultValue);
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        // If the row has not been bound yet, the new skin is applied on the next onBindViewHolder.
        this.skin=skin;
        if (itemView != null) {
            applyTint();
        }
    }
}
