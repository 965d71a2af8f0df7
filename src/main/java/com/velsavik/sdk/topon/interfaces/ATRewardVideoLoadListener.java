/*
 * Lets a class that only handles loading implement ATRewardVideoListener. The play, end, failure,
 * close, click and reward callbacks get empty default bodies, which leaves the load callbacks to
 * the implementer.
 */
package com.velsavik.sdk.topon.interfaces;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public interface ATRewardVideoLoadListener extends ATRewardVideoListener {

    @Override
    default void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {

    }

    @Override
    default void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {

    }

    @Override
    default void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {

    }

    @Override
    default void onRewardedVideoAdClosed(ATAdInfo adInfo) {

    }

    @Override
    default void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {

    }

    @Override
    default void onReward(ATAdInfo adInfo) {

    }
}
