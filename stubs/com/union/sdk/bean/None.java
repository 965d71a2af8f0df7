/*
 * Stand-in for the publisher SDK's empty answer (com.union.sdk.bean.None), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.bean;

public class None {
}
