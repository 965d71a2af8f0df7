/*
 * Wraps the Adjust SDK behind static calls. init builds an AdjustConfig, registers an attribution
 * listener, and applies an app secret read from the MetaData key ADJUST_SECRET when one is
 * present. It then starts Adjust and attaches the platform and device id as session callback
 * parameters. Lifecycle, tracking, id and parameter calls are forwarded to Adjust, TrackEvent,
 * AdditionalFeatures and CustomParameters. Attribution from networks whose name starts with "kol"
 * is kept both in the static attributionString and in the file cache under "kol_adjust", so
 * getAttributionString still finds it after a restart, and cleanAttributionData has to clear both.
 */
package com.velsavik.sdk.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.velsavik.sdk.Logger;
import com.velsavik.sdk.adjust.analytics.TrackEvent;
import com.velsavik.sdk.adjust.features.AdditionalFeatures;
import com.velsavik.sdk.adjust.parameters.CustomParameters;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.Clazz;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.event.SDKSpecialEvent;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class GoatAdjust {
    public static final String TAG = "plugin-adjust";
    /**
     * Holds the last kol attribution as JSON for this process. It is null until the listener fires
     * or after cleanAttributionData, and in that case getAttributionString falls back to the file
     * cache.
     */
    private static String attributionString;
    public static void init(final Context context, String appToken, String platform, String
            userId, boolean debug) {
        // An empty or null token aborts init with IllegalArgumentException before any Adjust state
        // is created.
        if (TextUtils.isEmpty(appToken)) {
            throw new IllegalArgumentException("Missing App Token");
        }

        // OAID reading is turned on only when Clazz.isDependency reports true for the OAID plugin
        // class name.
        if (Clazz.isDependency("com.adjust.sdk.oaid.AdjustOaid")) {
            AdjustOaid.readOaid();
        }
        AdjustConfig config;
        // debug selects the sandbox environment with verbose logging; otherwise the production
        // environment is used with the default log level.
        if (debug) {
            config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_SANDBOX);
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        }
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if (attribution != null && attribution.network != null) {
                    // 只处理 kol 渠道的归因
                    if (attribution.network.toLowerCase().startsWith("kol")) {
                        Logger.print("归因回传变化 toString: ", attribution);
                        JsonObject object = new JsonObject();
                        object.addProperty("network", attribution.network == null ? "" : attribution.network);
                        object.addProperty("campaign", attribution.campaign == null ? "" : attribution.campaign);
                        object.addProperty("adgroup", attribution.adgroup == null ? "" : attribution.adgroup);
                        object.addProperty("creative", attribution.creative == null ? "" : attribution.creative);
                        // extra carries the whole attribution object serialized by GsonUtils,
                        // alongside the four flattened fields.
                        object.addProperty("extra", GsonUtils.toJson(attribution));
                        attributionString =  object.toString();
                        // The same JSON is written to the cache so getAttributionString can return
                        // it after the process restarts and the static field is null again.
                        Cache.getInstance().getFileCache(context.getApplicationContext()).writeString("kol_adjust",
                                object.toString());
                    }

                }
            }
        });

        // app secret 格式：五个以 "_" 分隔的数字
        String appSecret = MetaData.getInstance(context).getValue("ADJUST_SECRET");
        if (!TextUtils.isEmpty(appSecret)) {
            // For example, "1_22_333_4444_55555" splits into five parts that are passed in order
            // to setAppSecret. Any other part count skips the secret, and a part that is not a
            // decimal long makes parseLong throw NumberFormatException out of init.
            String[] secretParts = appSecret.split("_");
            if (secretParts != null && secretParts.length == 5) {
                config.setAppSecret(Long.parseLong(secretParts[0]), Long.parseLong(secretParts[1]), Long.parseLong(secretParts[2]),
                        Long.parseLong(secretParts[3]), Long.parseLong(secretParts[4]));
            }
        }

        // Session parameters are added only after Adjust.onCreate. platform and userId are stored
        // as passed, even when they are null.
        Adjust.onCreate(config);
        Map<String, String> params = new HashMap<>();
        params.put("goat_platform", platform);
        params.put("goat_device_id", userId);
        GoatAdjust.setSessionCallbackParameter(params);

        Logger.print("GT_VERSION", "com.velsavik.sdk.adjust", "3.0.18", "SDK_VERSION", Adjust.getSdkVersion());
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void trackEvent(Context context, String event, Map<String, Object> payload) {
        TrackEvent.getInstance().trackEvent(context, event, payload);
    }

    public static void trackSpecialEvent(Context context, SDKSpecialEvent specialEvent, HashMap<String, Object> payload) {
        TrackEvent.getInstance().trackSpecialEvent(context, specialEvent, payload);
    }

    public static void trackRevenueEvent(String revenueEvent, double revenue, String currency,
                                         Map<String, String> payload) {
        TrackEvent.getInstance().trackRevenueEvent(revenueEvent, revenue, currency, payload);
    }

    public static String adjustId() {
        return AdditionalFeatures.adjustId();
    }

    public static void pushToken(Context context, String token) {
        AdditionalFeatures.pushToken(context, token);
    }

    /**
     * 主动获取 Google 广告 ID
     *
     * @param context Context
     * @return String
     */
    public static String googleAdId(Context context) {
        return AdditionalFeatures.googleAdId(context);
    }

    /**
     * 主动获取 Amazon 广告 ID
     *
     * @param context Context
     * @return String
     */
    public static String amazonAdId(Context context) {
        return AdditionalFeatures.amazonAdId(context);
    }

    public static void setSessionCallbackParameter(Map<String, String> params) {
        CustomParameters.setSessionCallbackParameter(params);
    }

    /**
     * Prefers the in-memory value. When that is null or empty, it reads "kol_adjust" from the file
     * cache, which may hold a value written in an earlier process.
     */
    public static String getAttributionString(Context context) {
        if (TextUtils.isEmpty(attributionString)){
            return Cache.getInstance().getFileCache(context).readString("kol_adjust");
        }
        return attributionString;
    }

    /**
     * Both stores are cleared so that neither the field nor the cache fallback in
     * getAttributionString returns the old attribution.
     */
    public static void cleanAttributionData(Context context) {
        attributionString = null;
        Cache.getInstance().getFileCache(context).remove("kol_adjust");
    }
}
