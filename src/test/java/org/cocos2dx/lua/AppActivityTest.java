/*
 * Robolectric tests of AppActivity's start and its hand-offs to SDKs, checked through public
 * static fields of the stubbed AppsFlyerLib and LoginManager and through Robolectric shadows.
 * Whether push registration starts depends on whether the Play services package is installed in
 * the shadow package manager before the activity is built.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.valtavik.purchase.AmazonIAP;
import com.valtavik.push.RegistrationIntentService;
import com.valtavik.utils.LoginWithFacebookSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startRegistersPurchasesTracksAndRegistersPushWhenPlayServicesIsThere() {
        // Installing a package under the Play services name makes checkPlayServices true, so start
        // reaches push registration.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // The counter is static and survives across tests, so the check is relative: start must
        // add exactly one tracking.
        int tracked = AppsFlyerLib.trackingsSent;

        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        assertEquals(tracked + 1, AppsFlyerLib.trackingsSent);
        assertEquals(AppsFlyerManager.AppsFlyerDevKey, AppsFlyerLib.appsFlyerKey);
        // The registration service is only recorded as started, not run.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        NativeGame.calls.clear();
        // Any reply at all shows that start registered the purchase listener; the expected '{}'
        // holds only while the stub catalogue lacks chips_100.
        AmazonIAP.getProductList(new String[] {"chips_100"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onProductListLoadFinished[{}]"), NativeGame.calls);
    }

    @Test
    public void startWithoutPlayServicesStartsNoRegistration() {
        // No Play services package is installed here, so no service is started.
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void attributionEventsReachAppsFlyer() {
        Robolectric.setupActivity(AppActivity.class);

        AppsFlyerManager.setCustomerUserId("player-1");
        // The revenue is passed as text, and for the id 'gold_pack_small' the expected content
        // type is 'small'.
        AppsFlyerManager.trackPurchaseEvent("gold_pack_small", "0.99");

        assertEquals("player-1", AppsFlyerLib.customerUserId);
        // Takes the most recent tracked event: a name paired with its parameter map.
        Map.Entry<String, Map<String, Object>> event = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
        assertEquals("af_purchase", event.getKey());
        assertEquals("small", event.getValue().get("af_content_type"));
        assertEquals("gold_pack_small", event.getValue().get("af_content_id"));
        assertEquals("0.99", event.getValue().get("af_revenue"));
    }

    @Test
    public void facebookLoginAsksPublicProfileForTheRunningActivity() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        // The test runs on the main thread, where runOnUiThread runs its task at once, so no
        // looper idling is needed before the asserts.
        LoginWithFacebookSDK.displayLoginView();

        assertSame(activity, LoginManager.getInstance().activity);
        assertEquals(Arrays.asList("public_profile"), new ArrayList<String>(LoginManager.getInstance().permissions));
    }
}
