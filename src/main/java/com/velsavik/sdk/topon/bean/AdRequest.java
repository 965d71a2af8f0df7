/*
 * Request body for fetching ad positions, which adds a provider string; AdStorage sends "3".
 */
package com.velsavik.sdk.topon.bean;

import com.velsavik.sdk.http.request.GoatReqBody;
import com.google.gson.annotations.SerializedName;

public class AdRequest extends GoatReqBody {
    @SerializedName("provider")
    private String provider;

    public AdRequest(String provider) {
        this.provider = provider;
    }
}
