/*
 * Stand-in for the publisher SDK's ip info (com.union.sdk.bean.UnionIpInfo), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.bean;

public class UnionIpInfo {
    public String ip;
    public String country;
}
