/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here. */
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareContent {

    AppInviteContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        public Builder setApplinkUrl(String url) {
            fields.putString("applink_url", url);
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            fields.putString("preview_image_url", url);
            return this;
        }

        public AppInviteContent build() {
            // Built content shares this bundle, so later setters change it, unlike the SDK.
            return new AppInviteContent(fields);
        }
    }
}
