/*
 * Stand-in for the publisher SDK's link share picture (com.union.sdk.share.ShareLinkPicture), not served by any registry. The publisher's
 * sign-in, billing and ad service is not rebuilt here; see UnionSDK and the README.
 */
package com.union.sdk.share;

public class ShareLinkPicture extends SharePicture {
    public String shareLinkUrl;
    public String sharePictureUrl;
}
