/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareContent {

    ShareLinkContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        public Builder setContentTitle(String title) {
            fields.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            fields.putString("description", description);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            fields.putParcelable("link", url);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            fields.putParcelable("picture", url);
            return this;
        }

        public ShareLinkContent build() {
            // Built content shares this bundle, so later setters change it; the SDK copies values
            // instead.
            return new ShareLinkContent(fields);
        }
    }
}
