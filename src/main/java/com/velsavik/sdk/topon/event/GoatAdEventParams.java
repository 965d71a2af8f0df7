/*
 * Tracker event parameters for one ad behaviour, copied from an AdBehaviourReport so that the
 * tracker event and the server report carry the same values. The role and server fields are
 * inherited from GoatEventParams and serialized with it, and the class is Serializable.
 */
package com.velsavik.sdk.topon.event;

import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.topon.bean.AdBehaviourReport;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoatAdEventParams extends GoatEventParams implements Serializable {

    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "ad_position_id")
    public int adPositionId;
    @SerializedName(value = "ad_id")
    public int adId;
    @SerializedName(value = "request_id")
    public String request_id;
    @SerializedName(value = "network_class_name")
    public String networkClassName;
    @SerializedName(value = "custom_data")
    public String customData;

    /**
     * Copies every report value except provider. request_id takes the report's requestId, which
     * LogManager sets to "" when no custom data is given.
     */
    public GoatAdEventParams(AdBehaviourReport ad){
        this.adId = ad.adId;
        this.type = ad.type;
        this.adPositionId = ad.adPositionId;
        this.request_id = ad.requestId;
        this.customData = ad.customData;
        this.roleId = ad.roleId;
        this.roleLevel = ad.roleLevel;
        this.roleName = ad.roleName;
        this.serverId = ad.serverId;
        this.serverName = ad.serverName;
        this.networkClassName = ad.networkClassName;
    }
}
