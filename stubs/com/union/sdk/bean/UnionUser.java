/*
 * Stand-in for the publisher SDK's user (com.union.sdk.bean.UnionUser), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.bean;

public class UnionUser {
    public String userId;
    public String token;
    public String loginType;
}
