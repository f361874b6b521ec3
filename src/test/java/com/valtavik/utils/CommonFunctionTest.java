/*
 * Robolectric tests of CommonFunction's static helpers, each run after AppActivity is set up so
 * the helpers can reach a running activity and the app's manifest, preferences and system
 * services. Input values are planted through Robolectric shadows and settings and read back
 * through the helper. Side effects, such as started intents, vibrations and created folders, are
 * read from the shadows or the file system.
 */
package com.valtavik.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import com.tapjoy.Tapjoy;

import java.io.File;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void deviceInfoComesFromTheManifestAndTheDevice() {
        // The device id is planted in secure settings, and getUDID must return it unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        assertEquals("a1b2c3", CommonFunction.getUDID());
        // Version and name come from the manifest and resources built into the test app.
        assertEquals("1.0", CommonFunction.getAppVersion());
        assertEquals("Texas Poker", CommonFunction.getAppName());
        assertFalse(CommonFunction.IsASmallRamMemoryDevice());
        // A connected Wi-Fi network makes isWifi true; with no active network it must return false
        // rather than throw.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CommonFunction.isWifi());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(CommonFunction.isWifi());
    }

    @Test
    public void storePageOpensThisPackageInTheMarket() {
        CommonFunction.openMarket();

        // openMarket must start an ACTION_VIEW on the market URI for this package id, as recorded
        // by the activity's shadow.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.norvolio.games.texas", market.getDataString());
    }

    @Test
    public void downloadDirIsCreatedAndExpansionDirIsThisPackages() {
        File storage = Environment.getExternalStorageDirectory();

        // getDownloadDir returns the CasinoLog path under external storage and creates that folder
        // as a side effect.
        assertEquals(storage + "/CasinoLog", CommonFunction.getDownloadDir());
        assertTrue(new File(storage, "CasinoLog").isDirectory());
        // The expansion dir ends in a slash, unlike the download dir.
        assertEquals(storage + "/Android/data/com.norvolio.games.texas/", CommonFunction.getExpansionFileDir());
    }

    @Test
    public void vibrationFollowsTimePatternAndCancel() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        CommonFunction.vibrate(300);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // The pattern waits 0 ms, vibrates 100, pauses 50, and repeat index 1 loops from the
        // second entry.
        CommonFunction.vibrateWithPattern(new long[] {0, 100, 50}, 1);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
        CommonFunction.cancelVibrate();
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void installAttributionIsKeptInPreferences() {
        // With nothing saved, the referrer reads as empty text, not null.
        assertEquals("", CommonFunction.getInstallReferrer());

        // Each setter takes the activity as its context and writes preferences that the
        // context-free getters read back.
        CommonFunction.setInstallSource(activity, "store");
        CommonFunction.setInstallCampain(activity, "spring");
        CommonFunction.setInstallReferrer(activity, "friend");

        assertEquals("store", CommonFunction.getInstallSource());
        assertEquals("spring", CommonFunction.getInstallCampain());
        assertEquals("friend", CommonFunction.getInstallReferrer());
    }

    @Test
    public void tapjoyConnectsTheRunningActivityWithTheAppKey() {
        // connectTapJoy must use the running activity and the app's key, read back from the
        // stubbed Tapjoy fields.
        CommonFunction.connectTapJoy();

        assertSame(activity, Tapjoy.context);
        assertEquals(CommonFunction.TapjoySdkKey, Tapjoy.sdkKey);
    }
}
