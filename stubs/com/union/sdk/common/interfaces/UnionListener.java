/*
 * Stand-in for the publisher SDK's account listener (com.union.sdk.common.interfaces.UnionListener), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.common.interfaces;

import com.union.sdk.bean.None;
import com.union.sdk.bean.UnionUser;

public interface UnionListener {
    void logoutEvent();

    void cancellationAccountEvent(None none);

    void switchAccountEvent(UnionUser currentUser);

    void bindAccountEvent(UnionUser currentUser);
}
