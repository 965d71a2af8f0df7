/*
 * Stand-in for the publisher SDK's device helper (com.union.sdk.common.utils.Device), not served by
 * any registry; see UnionSDK and the README. get(key) answers from this device: 0 the device id,
 * 1 the model, 2 the Android version, 3 the advertising id. The advertising id comes from Google Play
 * services, which this stand-in does not reach, so where the device has none the answer is empty.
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
            default:
                return "";
        }
    }
}
