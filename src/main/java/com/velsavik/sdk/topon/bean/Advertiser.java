/*
 * Gson-mapped advertiser nested in an AdPosition. id, provider, type and identify use their field
 * names as JSON keys, while thirdAppId and adId map to snake_case keys. LogManager reports the
 * numeric id, not adId, as the ad id.
 */
package com.velsavik.sdk.topon.bean;

import com.google.gson.annotations.SerializedName;

public class Advertiser {

    public int id;
    public String provider;
    public String type;
    public String identify;

    @SerializedName(value = "third_app_id")
    public String thirdAppId;

    @SerializedName(value = "ad_id")
    public String adId;

    @Override
    public String toString() {
        return "Advertiser{" +
                "id=" + id +
                ", provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", identify='" + identify + '\'' +
                ", thirdAppId='" + thirdAppId + '\'' +
                ", adId='" + adId + '\'' +
                '}';
    }
}
