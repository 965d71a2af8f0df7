/*
 * Carries one ad behaviour report. It holds the ReportAdBehaviour fields plus a provider code,
 * serialized as "provider", and the ad network class name, serialized as "network_class_name".
 */
package com.velsavik.sdk.topon.bean;

import com.velsavik.sdk.http.request.ReportAdBehaviour;
import com.google.gson.annotations.SerializedName;

public class AdBehaviourReport extends ReportAdBehaviour {

    @SerializedName("provider")
    public int provider = 3;
    @SerializedName(value = "network_class_name")
    public String networkClassName;

    public AdBehaviourReport(int adPositionId, int adId, String type, String requestId, String serverId, String serverName, String roleId, String roleName, int roleLevel, String customData, String networkClassName){
        super(adPositionId, adId, type, requestId, serverId, serverName, roleId, roleName, roleLevel, customData);
        this.networkClassName = networkClassName;
        // This runs after the field initializer, so every instance built here sends provider 3.
        this.provider = 3;
    }
}
