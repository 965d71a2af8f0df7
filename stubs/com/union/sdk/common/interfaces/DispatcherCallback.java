/*
 * Stand-in for the publisher SDK's callback with failures (com.union.sdk.common.interfaces.DispatcherCallback), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.common.interfaces;

public interface DispatcherCallback<T> extends DispatcherSuccess<T> {
    void onFailure(int code, String msg);

    void onError(Exception e);
}
