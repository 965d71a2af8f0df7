/*
 * Load callbacks: a start, a success carrying a placement id, and a failure carrying a message.
 */
package com.velsavik.sdk.topon.interfaces;

public interface GoatAdLoadListener {
    void onAdLoadStart();

    void onAdLoadSuccess(String placementId);

    void onAdLoadFail(String errorMsg);
}
