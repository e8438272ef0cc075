package com.velrodex.sms.privacy;

import android.content.Context;

import java.util.List;

/**
 * The launcher icon setting's view of ComponentSwitcher: the same three launcher entries, named
 * after their icons.
 */
public class IconAliasSwitcher {
    public static final String ALIAS_B = ComponentSwitcher.COMPONENT_DEFAULT;
    public static final String ALIAS_C = ComponentSwitcher.COMPONENT_ALTERNATE;
    public static final String ALIAS_EXTRA = ComponentSwitcher.COMPONENT_CONVERSATION_LIST;

    private IconAliasSwitcher() {
    }

    public static class Builder {
        private final ComponentSwitcher.Builder builder;

        public Builder(Context context) {
            builder = new ComponentSwitcher.Builder(context);
        }

        public Builder setEnabledAlias(String alias) {
            builder.setEnabledComponent(alias);
            return this;
        }

        public Builder setDisabledAliases(List<String> aliases) {
            builder.setDisabledComponents(aliases);
            return this;
        }

        public Builder setPackageName(String packageName) {
            builder.setPackageName(packageName);
            return this;
        }

        public ComponentSwitcher build() {
            return builder.build();
        }
    }
}
