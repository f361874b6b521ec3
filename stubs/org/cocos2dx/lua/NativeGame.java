package org.cocos2dx.lua;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain stand-in for the game's native library, which is not here: ShadowAmazonIAP and
 * ShadowGcmPushManager route each native call to it. It keeps the calls, in order, as
 * "name[arg, ...]" for a run or a test to read, and logs them.
 */
public final class NativeGame {
    public static final List<String> calls = new ArrayList<String>();
    /** What checkIsConnectServer answers: false until a run or a test says the game is connected. */
    public static boolean connectedToServer = false;

    static void called(String name, Object... args) {
        String call = name + Arrays.toString(args);
        Log.i("NativeGame", call);
        calls.add(call);
    }
}
