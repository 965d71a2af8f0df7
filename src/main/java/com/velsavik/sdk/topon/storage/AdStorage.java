/*
 * Keeps an in-memory map from ad position identify to AdInfo. getAdPositions fetches the positions
 * for provider "3" and fills the map when the call succeeds. The other methods look up an identify
 * and read or change the reward video ad and custom id linked to it. Before that fetch succeeds,
 * and for any unknown identify, the getters return null and the setters do nothing.
 */
package com.velsavik.sdk.topon.storage;

import android.content.Context;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.topon.bean.AdInfo;
import com.velsavik.sdk.topon.bean.AdPosition;
import com.velsavik.sdk.topon.bean.AdRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class AdStorage {

    /**
     * Keyed by AdPosition.identify, which is the string the adPositionId parameters below are
     * matched against. The map is static, so it is shared by all callers for the life of the
     * process.
     */
    private static HashMap<String, AdInfo> adInfoHashMap = new HashMap<>();

    public static void getAdPositions(Context context) {

        GoatHttpApi.getAdPosition(context, new AdRequest("3"), new GoatIDispatcherSuccess<List<AdPosition>>() {
            @Override
            public void onSuccess(String tag, List<AdPosition> adPositions) {
                // A null list leaves the map unchanged. Entries are only added or replaced, never
                // removed, so a position from an earlier fetch stays even if a later fetch omits
                // it.
                if (adPositions != null) {
                    for (AdPosition adPosition : adPositions) {
                        // A fresh AdInfo replaces any existing entry, so a refetch drops the ad
                        // and custom id linked to that identify. With a repeated identify in one
                        // list, the last entry wins.
                        adInfoHashMap.put(adPosition.identify, new AdInfo(adPosition));
                    }
                }
            }
        }, new TypeToken<Resp<List<AdPosition>>>() {
        });
    }

    public static AdInfo getAdInfo(String adPositionId) {
        return adInfoHashMap.get(adPositionId);
    }

    public static AdPosition getAdPosition(String adPositionId) {
        AdInfo adInfo = adInfoHashMap.get(adPositionId);
        if (adInfo == null) {
            return null;
        }
        return adInfo.getAdPosition();
    }

    public static String getCustomId(String adPositionId) {
        AdInfo adInfo = adInfoHashMap.get(adPositionId);
        if (adInfo == null) {
            return null;
        }
        return adInfo.getCustomId();
    }

    /**
     * Sets the custom id and the ad together; setRewardedAd below changes only the ad and keeps
     * the old custom id.
     */
    public static void adPositionLinkRewardedAd(String adPositionId, String customId, ATRewardVideoAd rewardVideoAd) {
        AdInfo adInfo = adInfoHashMap.get(adPositionId);
        if (adInfo == null) {
            return;
        }
        adInfo.setCustomId(customId);
        adInfo.setRewardedAd(rewardVideoAd);
    }

    public static void setRewardedAd(String adPositionId, ATRewardVideoAd rewardVideoAd) {
        AdInfo adInfo = adInfoHashMap.get(adPositionId);
        if (adInfo == null) {
            return;
        }
        adInfo.setRewardedAd(rewardVideoAd);
    }

    public static ATRewardVideoAd getRewardedAd(String adPositionId) {
        AdInfo adInfo = adInfoHashMap.get(adPositionId);
        if (adInfo == null) {
            return null;
        }
        return adInfo.getRewardedAd();
    }

    /**
     * Clears only the ad. The custom id stays, so getCustomId still returns it afterwards.
     */
    public static void removeRewardedAd(String adPositionId) {
        AdInfo adInfo = adInfoHashMap.get(adPositionId);
        if (adInfo == null) {
            return;
        }
        adInfo.setRewardedAd(null);
    }
}
