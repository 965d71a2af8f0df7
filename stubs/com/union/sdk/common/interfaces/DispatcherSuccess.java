/*
 * Stand-in for the publisher SDK's callback (com.union.sdk.common.interfaces.DispatcherSuccess), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.common.interfaces;

public interface DispatcherSuccess<T> {
    void onSuccess(String msg, T data);
}
