/*
 * Supplies one ad view's load action and its refresh settings, which HcAdViewController reads to
 * schedule reloads.
 */
package com.velrodex.sms.adconfig;

public interface AdViewConfig {

    void  loadAdViewAd();
    int  refreshTime();
    boolean enableAutoRefresh();
    int  refreshTimeBackground();
    int  loadAdInMobileNet();
    float mobileNetAdrate();
    boolean  radomRefreshTimeEnable();
    int  refreshTimeForSuccess();
    boolean  userSuccessRefreshTime();
    int  refreshTimeBackgroundForSuccess();
    String witchAdview();

}
