/*
 * Sends ad lifecycle reports. report builds one AdBehaviourReport from a stored ad position, the
 * player's role and optional custom data. It passes that report to SDKTrackManager as an event
 * named topon_ad_<type> when Clazz.isDependency reports that class as present, then posts it
 * through GoatHttpApi. The KEY_ constants hold type strings such as "reward". Server outcomes only
 * produce log lines: report returns nothing and retries nothing.
 */
package com.velsavik.sdk.topon.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.utils.Clazz;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.topon.bean.AdBehaviourReport;
import com.velsavik.sdk.topon.bean.AdInfo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LogManager {

    public static final String KEY_OPEN = "open";
    public static final String KEY_CLOSE = "close";
    public static final String KEY_REWARD = "reward";
    public static final String KEY_FAIL = "fail";

    /**
     * Builds one report and sends it to the tracker and the server. A non-empty
     * rewardUserCustomData must be JSON; its request_id is used, or "" if it is missing. Any
     * exception while building or sending is logged and that report is dropped.
     */
    public static void report(final Context context, final String type, final AdInfo adInfo, String rewardUserCustomData, String networkClassName, GoatRole role){
        try {
            // adInfo, its AdPosition, that position's advertise and role must be non-null, or the
            // NullPointerException is caught below and the report is dropped. Invalid custom data
            // JSON ends the same way. The role's ext value goes in as customData.
            final AdBehaviourReport body = new AdBehaviourReport(adInfo.getAdPosition().positionId, adInfo.getAdPosition().advertise.id ,
                    type, TextUtils.isEmpty(rewardUserCustomData) ? "" : new JSONObject(rewardUserCustomData).optString("request_id", ""), role.getGoatServerId(), role.getGoatServerName(),
                    role.getGoatRoleId(), role.getGoatRoleName(), role.getGoatRoleLevel(), role.getGoatExt(), networkClassName);
            if (Clazz.isDependency("com.velsavik.sdk.base.event.SDKTrackManager")){
                // With type "reward" the event name is topon_ad_reward; the params are a field
                // copy of body.
                SDKTrackManager.getInstance().trackEvent(context, String.format("topon_ad_%s", type), new GoatAdEventParams(body));
            }
            // Each of the three outcomes only logs the position identify, the ad id and the type;
            // none of them changes any state.
            GoatHttpApi.reportAdBehaviour(context, body, new GoatIDispatcherCallback<String>() {
                @Override
                public void onSuccess(String tag, String data) {
                    Log.i("plugin-topOn", String.format("adPositionId %1s adId %2s type %3s report success", adInfo.getAdPosition().identify, body.adId, type));
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.i("plugin-topOn", String.format("adPositionId %1s adId %2s type %3s report fail", adInfo.getAdPosition().identify, body.adId, type));
                }

                @Override
                public void onError(Exception e) {
                    Log.i("plugin-topOn", String.format("adPositionId %1s adId %2s type %3s report error", adInfo.getAdPosition().identify, body.adId, type));
                }
            }, new TypeToken<Resp<String>>(){});
        }catch (Exception ex){
            Log.i("plugin-topOn", String.format("Catch report error adPositionId %1s type %2sr", adInfo.getAdPosition().identify, type));
            ex.printStackTrace();
        }
    }
}
