package com.tapjoy;

import android.content.Context;
import android.util.Log;

/** Plain stand-in for the Tapjoy ad SDK, which is not rebuilt here: it keeps what connect was given and logs. */
public class Tapjoy {
    public static Context context = null;
    public static String sdkKey = null;

    public static void connect(Context connectContext, String key) {
        context = connectContext;
        sdkKey = key;
        Log.i("Tapjoy", "connect with key " + key);
    }
}
