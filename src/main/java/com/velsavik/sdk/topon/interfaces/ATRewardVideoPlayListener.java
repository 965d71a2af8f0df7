/*
 * Counterpart for playback: the load-success and load-failure callbacks get empty defaults, so an
 * implementer writes only the playback events.
 */
package com.velsavik.sdk.topon.interfaces;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public interface ATRewardVideoPlayListener extends ATRewardVideoListener {

    @Override
    default void onRewardedVideoAdLoaded() {

    }

    @Override
    default void onRewardedVideoAdFailed(AdError adError) {

    }
}
