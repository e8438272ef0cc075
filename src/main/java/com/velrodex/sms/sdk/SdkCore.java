package com.velrodex.sms.sdk;

import android.content.Context;

import com.velrodex.sms.sdkservice.ComponentManager;
import com.velrodex.sms.sdkservice.ConfigManager;
import com.velrodex.sms.sdkservice.TaskManager;
import com.velrodex.sms.sdkutil.Check;
import com.velrodex.sms.sdkutil.ContextUtils;

/**
 * {@link SdkManager} aggregation and access to internal implementation.
 *
 */
public class SdkCore {
    private boolean initialized;

    /**
     * Returns the version of the SDK
     *
     * @return the version
     */
    String getVersionName() {
        // Fixed string, which SdkManager.getVersion returns unchanged.
        return "1.3.13-Displayio";
    }

    /**
     * Returns {@code true} if the SDK was initialized, {@code false} otherwise
     */
    boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Initialise the SDK.
     */
    void initialize(Context context) {
        // The check comes first, so a null context never reaches the managers.
        checkContext(context);

        if (!isInitialized()) {
            // The flag is set before the managers start. A repeated call skips them, and if one of
            // them throws, later calls do not retry. The managers start in this order, once.
            setInitialized(true);
            ComponentManager.getInstance().init(context);
            ConfigManager.getInstance().init(context);
            ContextUtils.init(context);
            TaskManager.getInstance().init(context);
        }
    }

    private void checkContext(Context context) {
        Check.checkNotNull(context, "Application Context cannot be null");
    }
}
