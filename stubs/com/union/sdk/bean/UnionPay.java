/*
 * Stand-in for the publisher SDK's purchase order (com.union.sdk.bean.UnionPay), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.bean;

public class UnionPay {
    private String skuId;
    private double amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String roleId;
    private String roleName;
    private String cpOrderId;
    private String ext;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
