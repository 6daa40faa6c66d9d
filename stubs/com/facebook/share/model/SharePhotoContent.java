/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here. */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    SharePhotoContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos.clear();
            // A null list throws here; the SDK's setPhotos just clears the photos.
            for (SharePhoto photo : photos) {
                this.photos.add(photo.bitmap);
            }
            return this;
        }

        public SharePhotoContent build() {
            Bundle fields = new Bundle();
            fields.putParcelableArrayList("photos", photos);
            return new SharePhotoContent(fields);
        }
    }
}
