package com.velsavik.sdk.adid.oaid;

import android.content.Context;

import com.velsavik.sdk.adid.AdvertingIdCallback;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

public class OaIdClient {

    // Reads the OAID and always reports a result, an empty id on failure
    public static void getOaId(Context context, AdvertingIdCallback callback) {
        // Without a callback the id has nowhere to go, so no lookup is made.
        if (callback == null) return;
        String id = "";
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
        } catch (Exception e) {
            // keep the empty id
        } finally {
            // In finally so the callback fires exactly once, with the id or with the empty string
            // if the lookup threw.
            callback.getId(id);
        }
    }
}
