/*
 * Stand-in for the publisher SDK's device helper (com.union.sdk.common.utils.Device), not served by
 * any registry; see UnionSDK and the README. get(key) answers from this device: 0 the device id,
 * 1 the model, 2 the Android version, 3 the advertising id: empty where the device lacks Google Play
 * services, else an id made once on this device and kept, as the device id is where Android has none.
 */
package com.union.sdk.common.utils;

import android.content.Context;
import android.os.Build;

import com.union.sdk.UnionSDK;

public class Device {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String get(int key) {
        switch (key) {
            case 0:
                return context == null ? "" : UnionSDK.getInstance().getDeviceId(context);
            case 1:
                return Build.MODEL;
            case 2:
                return Build.VERSION.RELEASE;
            case 3:
                return context == null || UnionSDK.getInstance().hasGooglePlayServices(context) == 0
                        ? "" : UnionSDK.getInstance().keptId(context, "advertising_id");
            default:
                return "";
        }
    }
}
