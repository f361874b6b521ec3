/*
 * Main cocos2d-x activity that keeps itself in a static context on creation and then starts Amazon
 * purchasing, AppsFlyer tracking and GCM push. On resume it resumes purchasing, and on destroy it
 * cleans push up before the base teardown. checkPlayServices tests whether the Play services
 * package is installed, and login starts Facebook login from any thread by posting it to the UI
 * thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.valtavik.purchase.AmazonIAP;
import com.valtavik.push.GcmPushManager;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so code without an activity reference can reach the most recently created one.
        mContext = this;

        new AmazonIAP(this).registerIAPListener();
        AppsFlyerManager.init(this);
        GcmPushManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AmazonIAP.resume();
    }

    @Override
    protected void onDestroy() {
        // Push is cleaned up before super.onDestroy, so it runs before the base class tears the
        // activity down.
        GcmPushManager.cleanup();
        super.onDestroy();
    }

    /** True when the device has Google Play services, which GCM registration needs. */
    public boolean checkPlayServices() {
        try {
            // Only the lookup matters: an installed package returns normally and a missing one
            // throws NameNotFoundException.
            getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "This device does not have Google Play services, so push is off.");
            return false;
        }
    }

    /** Starts Facebook login for the running activity, on its UI thread. */
    public static void login() {
        // getContext comes from the Cocos2dxActivity base, and the cast assumes it is an Activity.
        final Activity activity = (Activity) getContext();
        // Posted to the UI thread, so login may be called from the game's own thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        });
    }
}
