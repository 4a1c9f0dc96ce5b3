/*
 * A plain stand-in for the Play services push client (Google Cloud Messaging), which no registry
 * here serves. It talks to no push service: each registration returns a new id made on this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /**
     * Each call returns a new object here, unlike Play services, which returns one shared
     * instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
