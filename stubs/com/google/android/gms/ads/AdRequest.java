/* Stand-in for Google Mobile Ads' ad request, an ad service that is not served here. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // test devices matter only to the ad server, which is not here
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
