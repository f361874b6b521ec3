/*
 * Robolectric tests of the push path. Registration hands a token to native code, and
 * MyGcmListenerService turns a GCM message into notification 7, whose tap opens AppActivity with a
 * serialized NotificationModel. GcmPushManager posts push logs over HTTP. A local HttpServer on a
 * free port records each request's path and body in received and replies with the status in answer
 * plus the app icon's bytes, serving both background-image downloads and push-log posts.
 * NativeGame.calls is cleared before each test and then checked for the strings native code would
 * get.
 */
package com.valtavik.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.norvolio.games.texas.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * id 5 reappears as the model's pushId and as the first field of notifyCpp; a payload without
     * game is dropped.
     */
    private static final String CUSTOM = "{\"value\":\"1000\",\"game\":\"texas\",\"type\":2,\"id\":5}";

    private final List<String> received = new ArrayList<String>();
    /**
     * Status the server replies with; a test may set it to 500 to make the next request fail.
     */
    private int answer = 200;
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        NativeGame.calls.clear();
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                // Each request is recorded as its path, a space, then its body, so a request with
                // an empty body leaves a trailing space, as in '/bg.png '.
                received.add(exchange.getRequestURI().getPath() + " " + new String(body.readAllBytes(), "UTF-8"));
            }
            // Every response body is the app icon, read from a path relative to the working
            // directory, so the tests must run from the module root.
            byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
            exchange.sendResponseHeaders(answer, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // Clears the log URL so a later test does not post to a stopped server.
        System.clearProperty("push.log.url");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds the extras a GCM message carries; the collapse key also picks the notification id,
     * since '7' gives notification 7 and 'seven' gives none.
     */
    private static Intent message(String collapseKey, String custom) {
        return new Intent().putExtra("from", "sender").putExtra("collapse_key", collapseKey)
                .putExtra("title", "Bonus").putExtra("message", "Free chips").putExtra("custom", custom);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** GCM delivers the message, and the service handles it on its worker thread. */
    private static Notification deliver(Intent message) throws InterruptedException {
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        // Polls up to 100 times at 50 ms, about five seconds, for notification 7, and returns null
        // if it never appears.
        for (int i = 0; i < 100 && shadowOf(notifications()).getNotification(7) == null; i++) {
            Thread.sleep(50);
        }
        return shadowOf(notifications()).getNotification(7);
    }

    @Test
    public void registrationStartedByTheAppSendsTheTokenToNative() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // Play services is installed first, so the activity's start goes on to register and starts
        // RegistrationIntentService, captured here.
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        Intent started = shadowOf(activity).getNextStartedService();

        // onHandleIntent is called directly on the test thread, so the token is sent before the
        // asserts.
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);

        assertEquals(1, NativeGame.calls.size());
        // The token must have the shape of a 36-character UUID: hex digits and dashes.
        assertTrue(NativeGame.calls.get(0).matches("sendToken\\[[-0-9a-f]{36}\\]"));
    }

    @Test
    public void messagePostsNotificationThatOpensAppActivityWithTheModel() throws Exception {
        Notification notification = deliver(message("7", CUSTOM));

        assertEquals("Bonus", shadowOf(notification).getContentTitle());
        assertEquals("Free chips", shadowOf(notification).getContentText());
        // The tap intent saved in the PendingIntent targets AppActivity and carries a Bundle under
        // the model key, which holds the model under that same key.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        Bundle bundle = open.getBundleExtra(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL);
        NotificationModel model = (NotificationModel) bundle.getSerializable(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL);
        assertEquals(5, model.getPushId());
    }

    @Test
    public void backgroundImageGivesTheCustomView() throws Exception {
        Notification notification = deliver(message("7", CUSTOM).putExtra("background", url("/bg.png")));

        // With a background URL, the notification uses the custom layout, and the image is fetched
        // with one empty-body request to /bg.png.
        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
        assertEquals(Arrays.asList("/bg.png "), received);
    }

    @Test
    public void badCollapseKeyOrCustomWithoutGamePostsNothing() {
        // onMessageReceived is called directly and synchronously here, so no polling is needed.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();

        // A collapse key that is not a number, and custom JSON without game, must each post
        // nothing.
        service.onMessageReceived("sender", message("seven", CUSTOM).getExtras());
        service.onMessageReceived("sender", message("7", "{\"value\":\"1000\",\"type\":2}").getExtras());

        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void tapLaunchesAppActivityThatNotifiesNativeOnce() throws Exception {
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("sender", message("7", CUSTOM).getExtras());
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(7).contentIntent).getSavedIntent();

        // Launching with the tap intent must call notifyCpp once, with pushId, type, value and
        // game, and leave the intent without the model extra.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, tap).setup().get();

        assertEquals(Arrays.asList("notifyCpp[5, 2, 1000, texas]"), NativeGame.calls);
        assertFalse(activity.getIntent().hasExtra(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL));
    }

    @Test
    public void tapOnAReplacedNotificationOpensTheLaterMessage() throws Exception {
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("sender", message("7", CUSTOM).getExtras());
        // The same collapse key 7 replaces the notification, so the tap must carry the later
        // model, with pushId 6 rather than 5.
        service.onMessageReceived("sender", message("7", CUSTOM.replace("\"id\":5", "\"id\":6")).getExtras());
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(7).contentIntent).getSavedIntent();

        Robolectric.buildActivity(AppActivity.class, tap).setup();

        assertEquals(Arrays.asList("notifyCpp[6, 2, 1000, texas]"), NativeGame.calls);
    }

    @Test
    public void pushLogPostsItsFieldsAndFailsWhenTheServerDoes() throws Exception {
        // The log URL is read from this system property, which stop clears.
        System.setProperty("push.log.url", url("/Social/"));
        NotificationModel model = new NotificationModel();
        model.setPushId(5);
        model.setType(2);

        GcmPushManager.sendPushLogToServer(model, true);
        // The model's pushId and type and the receive flag are sent as a form body to the
        // configured path.
        assertEquals(Arrays.asList("/Social/ pushId=5&type=2&receive=true"), received);

        // A 500 reply must make sendPushLogToServer throw IOException after the request reaches
        // the server, so two requests are recorded.
        answer = 500;
        try {
            GcmPushManager.sendPushLogToServer(model, false);
            fail("a server error must give IOException");
        } catch (IOException expected) {
            assertEquals(2, received.size());
        }
    }
}
