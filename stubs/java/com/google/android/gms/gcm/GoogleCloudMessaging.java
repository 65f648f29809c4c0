// Stand-in for Google Cloud Messaging's client (no registry serves it; the messaging service is
// not rebuilt here): registration is never available.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
