/*
 * Logs the call, then hands login to AppActivity.login from a static entry point.
 */
package com.valtavik.utils;

import android.util.Log;

import org.cocos2dx.lua.AppActivity;

public class LoginWithFacebookSDK
{

    // debug tag
    final static String TAG = "FacebookLogin";

    public final static void displayLoginView(){
        Log.d(TAG, "void displayLoginView()");

        AppActivity.login();

    }

}
