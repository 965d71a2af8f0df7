/*
 * Stand-in for the publisher SDK's local share picture (com.union.sdk.share.ShareLocalPicture), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.share;

public class ShareLocalPicture extends SharePicture {
    public String shareImagePath;
}
