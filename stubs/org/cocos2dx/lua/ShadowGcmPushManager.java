package org.cocos2dx.lua;

import com.valtavik.push.GcmPushManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native side of GcmPushManager: a Robolectric shadow that hands each call to NativeGame. */
@Implements(GcmPushManager.class)
public class ShadowGcmPushManager {
    @Implementation
    protected static void notifyCpp(int pushId, int type, String chipsValue, String game) {
        NativeGame.called("notifyCpp", pushId, type, chipsValue, game);
    }

    @Implementation
    protected static void sendToken(String token) {
        NativeGame.called("sendToken", token);
    }
}
