/*
 * Stand-in for Google Cloud Messaging (play-services-gcm is not served here, and the push service
 * is not rebuilt): it hands out a registration id made for this app and its sender ids, and sends
 * no messages.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final String packageName;

    private GoogleCloudMessaging(String packageName) {
        this.packageName = packageName;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getPackageName());
    }

    public String register(String... senderIds) throws IOException {
        return UUID.nameUUIDFromBytes((packageName + Arrays.toString(senderIds)).getBytes("UTF-8")).toString();
    }
}
