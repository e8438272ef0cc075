package com.velrodex.sms.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches which of the app's launcher entries (activity-aliases of the home screen declared in
 * the manifest) is shown: the chosen one is enabled, the others disabled, without killing the app.
 */
public class ComponentSwitcher {
    /** The launcher entry with the default icon. */
    public static final String COMPONENT_DEFAULT = "com.velrodex.sms.ext.LauncherDefault";
    /** The launcher entry with the alternate icon. */
    public static final String COMPONENT_ALTERNATE = "com.velrodex.sms.ext.LauncherAlternate";
    /** The launcher entry that always opens the conversation list. */
    public static final String COMPONENT_CONVERSATION_LIST = "com.velrodex.sms.ext.LauncherConversationList";

    private final Context context;
    private final String packageName;
    private final String enabledComponent;
    private final List<String> disabledComponents;

    private ComponentSwitcher(Builder builder) {
        this.context = builder.context;
        this.packageName = builder.packageName != null ? builder.packageName : builder.context.getPackageName();
        this.enabledComponent = builder.enabledComponent;
        this.disabledComponents = builder.disabledComponents;
    }

    /**
     * Enables the chosen entry first, so the app never has no launcher entry at all.
     */
    public void apply() {
        PackageManager pm = context.getPackageManager();
        if (enabledComponent != null) {
            pm.setComponentEnabledSetting(new ComponentName(packageName, enabledComponent),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        for (String name : disabledComponents) {
            pm.setComponentEnabledSetting(new ComponentName(packageName, name),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static class Builder {
        private final Context context;
        private String packageName;
        private String enabledComponent;
        private List<String> disabledComponents = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEnabledComponent(String component) {
            this.enabledComponent = component;
            return this;
        }

        public Builder setDisabledComponents(List<String> components) {
            this.disabledComponents = new ArrayList<>(components);
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public ComponentSwitcher build() {
            return new ComponentSwitcher(this);
        }
    }
}
