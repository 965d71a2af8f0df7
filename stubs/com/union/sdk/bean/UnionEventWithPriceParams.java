/*
 * Stand-in for the publisher SDK's event params with a price (com.union.sdk.bean.UnionEventWithPriceParams), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.bean;

public class UnionEventWithPriceParams extends UnionEventParams {
    public String currency;
    public double amount;
}
