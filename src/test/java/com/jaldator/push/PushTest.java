/*
 * Robolectric tests of the push flow against StubServer, which records each request body by kind:
 * register, received, opened and renew-token. A push is simulated as the ordered broadcast that
 * the messaging library's receiver handles, carrying the message data as string extras. The app
 * must post one notification, send a received ack, and make the content intent open the story, the
 * category page, the custom URL or the main screen. Pushes are shown and tokens renewed only while
 * SharedPreferenceHelper holds a user id. Opening the target sends one opened ack, and the
 * notification's dismiss action removes it.
 */
package com.jaldator.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaldator.StubServer;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.jaldator.pushNotification.BlackNotificationActivity;
import com.jaldator.pushNotification.FirebaseIDService;
import com.jaldator.pushNotification.SharedPreferenceHelper;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.ui.activities.RegistrationActivity;
import com.jaldator.util.MemcashedUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push jobs: registration, receipt with its ack, opened ack, token renewal, dismiss. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static {
        // Runs once, when the class is loaded, before any setUp or test.
        StubServer.start();
    }

    private Application app;
    private SharedPreferenceHelper prefs;
    private ShadowNotificationManager notifications;
    /**
     * Number of received acks expected so far; JUnit builds a fresh instance per test, so it
     * starts at zero in each one.
     */
    private int received;

    @After
    public void serverUp() throws Exception {
        // Runs after every test, so a test that took the server down cannot break the ones after
        // it.
        StubServer.setDown(false);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPreferenceHelper(app);
        // Robolectric shadow of the notification manager, used to count and read posted
        // notifications.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static int count(String kind) {
        try {
            // getJSONArray throws a checked JSONException; wrapping it as an AssertionError lets
            // count be called inside await lambdas and still fail the test.
            return StubServer.records().getJSONArray(kind).length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject last(String kind) throws Exception {
        JSONArray bodies = StubServer.records().getJSONArray(kind);
        // The latest body of that kind; with none recorded, index -1 makes getJSONObject throw.
        return bodies.getJSONObject(bodies.length() - 1);
    }

    private static NewsCategory category(String id) {
        NewsCategory category = new NewsCategory();
        category.setId(id);
        category.setName("Category " + id);
        // A category whose URL points at the stub server and which is flagged for the home screen.
        category.setUrl(StubServer.BASE + "/json/newsList?catId=" + id);
        category.setActiveHomeScreen("true");
        return category;
    }

    /** Delivers a push message as the messaging service does: an ordered broadcast of its data. */
    private void push(String... extras) {
        // Each pair of arguments becomes one string extra, key first, so extras needs an even
        // length; an odd one runs past the array on the last value.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(intent, null);
    }

    /** Waits for the one notification of a push and for its received ack. */
    private Notification posted() {
        // Each push adds one received ack, so the target is the running total: 1 after the first
        // push of a test, 2 after the second.
        int acks = ++received;
        // The wait needs exactly one notification on screen, so tests cancel all notifications
        // before pushing a second time.
        assertTrue(StubServer.await(() -> notifications.size() == 1 && count("received") == acks));
        return notifications.getAllNotifications().get(0);
    }

    private static Intent target(Notification notification) {
        // Reads the intent saved in the notification's PendingIntent through its shadow, without
        // sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void firstStartRegistersAndStoresTheUserId() throws Exception {
        DbHelper.getInstance(app).createCategory(Arrays.asList(category("17"), category("3")));
        // With no user id stored, creating MainActivity should start RegistrationActivity next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, next).create().get();
        // Registration finishes off the main thread and then finishes the activity; only after
        // that are the sent token and the saved user id checked.
        assertTrue(StubServer.await(registration::isFinishing));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), last("register").getString("token"));
        assertNotNull(prefs.getUserId());
    }

    @Test
    public void registrationFailureLeavesTheDeviceUnregistered() throws Exception {
        // With the server failing, registration still finishes, but no user id is saved.
        StubServer.setDown(true);
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).create().get();
        assertTrue(StubServer.await(registration::isFinishing));
        assertFalse(prefs.isRegistered());
    }

    @Test
    public void pushPostsNotificationWithPictureOpeningTheStoryAndAcksReceipt() throws Exception {
        // A stored user id marks the device as registered, which a push needs in order to be
        // shown.
        prefs.setUserId("u1");
        push("title", "Flood warning", "msg", "Rivers rise", "msg_id", "m1", "news_id", "1004",
                "bg_img", StubServer.BASE + "/images/red.png");
        Notification notification = posted();
        assertEquals("Flood warning", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Rivers rise", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent target = target(notification);
        assertEquals(NewsDetailSlideActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1004", target.getStringExtra("news_id"));

        // The received ack carries the user id, the message id and the status.
        JSONObject ack = last("received");
        assertEquals("u1", ack.getString("user_id"));
        assertEquals("m1", ack.getString("msg_id"));
        assertEquals("received", ack.getString("status"));
    }

    @Test
    public void pushTargetsTheCategoryPageOrTheCustomUrl() {
        prefs.setUserId("u1");
        // The cached list lets the app find category 17 when it builds the target.
        MemcashedUtil.setNewsCategoryList(Collections.singletonList(category("17")));
        push("title", "T", "msg", "M", "msg_id", "m2", "category_id", "17");
        Intent target = target(posted());
        assertEquals(NewsPageActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("17", target.getStringExtra("categoryId"));
        assertEquals("notification", target.getStringExtra("origin"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        String url = StubServer.BASE + "/news/story-1004";
        push("title", "T", "msg", "M", "msg_id", "m3", "custom_url", url);
        target = target(posted());
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse(url), target.getData());
    }

    @Test
    public void pushWithNoTargetAFailedPictureOrNoCachedCategoriesIsStillPosted() {
        prefs.setUserId("u1");
        // The image at this path fails to load, and the push has no news, category or URL extra;
        // it must still be posted, with no picture, opening MainActivity.
        push("title", "T", "msg", "M", "msg_id", "m7", "bg_img", StubServer.BASE + "/images/missing.png");
        Notification notification = posted();
        assertEquals(MainActivity.class.getName(), target(notification).getComponent().getClassName());
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Nulls the static DbHelper singleton so a fresh helper is built, stores category 17 in
        // the database and empties the in-memory cache; the push must then find the category in
        // the database.
        ReflectionHelpers.setStaticField(DbHelper.class, "dbHelper", null);
        DbHelper.getInstance(app).createCategory(Collections.singletonList(category("17")));
        MemcashedUtil.setNewsCategoryList(null);
        push("title", "T", "msg", "M", "msg_id", "m8", "category_id", "17");
        assertEquals("17", target(posted()).getStringExtra("categoryId"));
    }

    @Test
    public void unregisteredDeviceShowsNoPushAndRenewsNoToken() {
        // No user id is stored in this test.
        push("title", "T", "msg", "M", "msg_id", "m4", "news_id", "1004");
        // Starts the token-refresh service directly with its intent action; startCommand runs its
        // onStartCommand.
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // Nothing should happen, so there is nothing to await; settle waits 500 ms before the
        // counts are checked for zero.
        StubServer.settle(500);
        assertEquals(0, notifications.size());
        assertEquals(0, count("received"));
        assertEquals(0, count("renew-token"));
    }

    @Test
    public void openingTheTargetSendsTheOpenedAckOncePerCreation() throws Exception {
        prefs.setUserId("u1");
        MemcashedUtil.setNewsCategoryList(Collections.singletonList(category("17")));
        push("title", "T", "msg", "M", "msg_id", "m5", "category_id", "17");
        // setup takes the page through create, start and resume with the intent the notification
        // would send.
        ActivityController<NewsPageActivity> page = Robolectric.buildActivity(NewsPageActivity.class, target(posted())).setup();
        assertTrue(StubServer.await(() -> count("opened") == 1));
        JSONObject ack = last("opened");
        assertEquals("u1", ack.getString("user_id"));
        assertEquals("m5", ack.getString("msg_id"));
        assertEquals("opened", ack.getString("status"));

        // Recreating the page must not send the opened ack again.
        page.recreate();
        StubServer.settle(500);
        assertEquals(1, count("opened"));
    }

    @Test
    public void tokenRefreshWhileRegisteredRenewsTheToken() throws Exception {
        prefs.setUserId("u1");
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertTrue(StubServer.await(() -> count("renew-token") == 1));
        JSONObject body = last("renew-token");
        assertEquals("u1", body.getString("user_id"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), body.getString("token"));
    }

    @Test
    public void dismissActionCancelsThatNotification() {
        prefs.setUserId("u1");
        push("title", "T", "msg", "M", "msg_id", "m6", "news_id", "1004");
        // The first action of the notification is its dismiss button; creating the activity from
        // the intent saved in it must cancel the notification.
        Intent dismiss = shadowOf(posted().actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(BlackNotificationActivity.class, dismiss).create();
        assertEquals(0, notifications.size());
    }
}
