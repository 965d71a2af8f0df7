/*
 * Gson-mapped ad position from the server. Its identify string is the key AdStorage maps positions
 * by, and its advertiser's numeric id becomes the ad id in behaviour reports.
 */
package com.velsavik.sdk.topon.bean;

import com.google.gson.annotations.SerializedName;

public class AdPosition {

    @SerializedName(value = "ad_position_id")
    public int positionId;
    @SerializedName(value = "identify")
    public String identify;
    @SerializedName(value = "advertise")
    public Advertiser advertise;

    @Override
    public String toString() {
        return "AdPosition{" +
                "positionId=" + positionId +
                ", identify='" + identify + '\'' +
                ", advertise=" + advertise +
                '}';
    }
}
