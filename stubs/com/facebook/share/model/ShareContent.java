/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: what is shared, as the fields that a share screen receives. */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    public final Bundle fields;

    ShareContent(Bundle fields) {
        this.fields = fields;
    }
}
