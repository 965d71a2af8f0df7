/*
 * Holds the changing state kept for one ad position: the position fetched from the server, the
 * reward video ad linked to it, and a custom id stored alongside that ad. AdStorage keeps one
 * instance per position identify.
 */
package com.velsavik.sdk.topon.bean;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

public class AdInfo {
    private AdPosition adPosition;
    private ATRewardVideoAd rewardedAd;
    private String customId;

    /**
     * rewardedAd and customId stay null until AdStorage links them.
     */
    public AdInfo(AdPosition adPosition){
        this.adPosition = adPosition;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public ATRewardVideoAd getRewardedAd() {
        return rewardedAd;
    }

    public void setRewardedAd(ATRewardVideoAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
