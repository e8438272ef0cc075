/*
 * Callback pair reporting whether an ad load succeeded or failed, with a message.
 */
package com.velrodex.sms.adconfig;

/*
 * 广告加载监听
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdLoadFailed(String message);
}
