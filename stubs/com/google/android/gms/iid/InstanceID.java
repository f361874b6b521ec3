package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID, which no registry here serves: this install gets
 * an id of its own on first use, kept in preferences, and its token for a sender is derived from
 * that id, so the same install and sender get the same token again.
 */
public class InstanceID {
    private static final String PREFERENCES = "com.google.android.gms.iid";
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Never blocks or throws here; Play services fetch the token over the network.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return UUID.nameUUIDFromBytes((id + "|" + authorizedEntity + "|" + scope).getBytes()).toString();
    }
}
