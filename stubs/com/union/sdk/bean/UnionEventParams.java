/*
 * Stand-in for the publisher SDK's event params (com.union.sdk.bean.UnionEventParams), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.bean;

public class UnionEventParams {
    public String roleId;
    public int roleLevel;
    public String roleName;
    public String serverId;
    public String serverName;
}
