/*
 * Stand-in for the Facebook SDK: a link to share. The stand-in's share sends nothing, so the link
 * is not kept.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private ShareLinkContent() {
    }

    public static class Builder {

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
