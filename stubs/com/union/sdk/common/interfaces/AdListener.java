/*
 * Stand-in for the publisher SDK's ad listener (com.union.sdk.common.interfaces.AdListener), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.common.interfaces;

public interface AdListener {
    void onAdPlayStart();

    void onAdPlayEnd();

    void onAdPlayFailed(String message);

    void onAdPlayClose();

    void onAdPlayClicked();

    void onAdPlayReward(String amount);
}
