package com.google.android.gms.gcm;

/** Stand-in for the part of Google Play services' GCM client that the app names: the token scope. */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
