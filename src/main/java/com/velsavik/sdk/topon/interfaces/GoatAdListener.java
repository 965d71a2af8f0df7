/*
 * Playback callbacks for the SDK's caller. Only reward passes the ad network's ATAdInfo, and
 * failure passes a message.
 */
package com.velsavik.sdk.topon.interfaces;

import com.anythink.core.api.ATAdInfo;

public interface GoatAdListener {
    void onAdPlayStart();
    void onAdPlayEnd();
    void onAdPlayFailed(String errorMsg);
    void onAdPlayClose();
    void onAdPlayClicked();
    void onAdPlayReward(ATAdInfo info);
}
