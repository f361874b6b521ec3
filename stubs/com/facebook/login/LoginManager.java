package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

/**
 * Plain stand-in for the Facebook SDK's login, a sign-in service not rebuilt here: it keeps the
 * activity and the permissions asked, logs, and signs nobody in.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public Activity activity = null;
    public Collection<String> permissions = null;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * No login screen opens and no callback fires.
     */
    public void logInWithReadPermissions(Activity loginActivity, Collection<String> readPermissions) {
        activity = loginActivity;
        permissions = readPermissions;
        Log.i("FacebookLogin", "login asked for " + readPermissions);
    }
}
