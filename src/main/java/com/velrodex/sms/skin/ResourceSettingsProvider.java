package com.velrodex.sms.skin;

/**
 * A view or screen that re-applies its colours when night mode changes.
 */
public interface ResourceSettingsProvider {
    void nightModeSkin();
}
