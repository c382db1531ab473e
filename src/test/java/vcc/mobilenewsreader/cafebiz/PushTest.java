/*
 * Tests push handling through GCMIntentService. Before each test, the app is launched through the
 * splash screen and MainActivity is built from the intent the splash started. deliver() runs the
 * service on an intent and waits until it stops itself. The tests check that the registration id
 * reaches the news server once and is removed on unregistering. They also check that a pushed
 * badge updates the unread count and the home badge, that the notification shows the alert, and
 * that opening it shows the linked article. A push without a badge or link, and pushes while
 * notifications are off, are covered too.
 */
package vcc.mobilenewsreader.cafebiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gcm.GCMRegistrar;

import stubs.NewsServer;
import vcc.mobilenewsreader.activity.AppStarter;
import vcc.mobilenewsreader.activity.LoadingActivity;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppStarter {
	/**
	 * Kept as a controller so tests can deliver new intents to the running MainActivity.
	 */
	private ActivityController<MainActivity> main;

	/** Starts the app's GCM service with the intent, as the system does, and waits until it has handled it. */
	private static void deliver(Intent intent) throws InterruptedException {
		// Created with the intent and started once with flags 0 and start id 1.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
		service.startCommand(0, 1);
		// The service finishes its work asynchronously; stopping itself marks that the intent has
		// been handled.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/**
	 * The home screen is the fragment held in content_frame.
	 */
	private HomeFragment home() {
		return (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Launches the app: the splash screen loads the config and starts the main screen. */
	@Before
	public void openMainScreen() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		// Lets the splash's delayed work run, then waits until it finishes and has started the
		// next activity.
		idleFor(200);
		waitFor(splash::isFinishing);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	@Test
	public void registersThePushIdWithTheNewsServer() throws Exception {
		// Hands the service intent the app started on launch to GCMIntentService, which registers
		// and reports the id.
		deliver(shadowOf(app).getNextStartedService());
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(NewsServer.pushIds().contains(regId));
		Robolectric.buildActivity(MainActivity.class).setup(); // a second start sends the id no more
		// Gives a repeated report time to reach the server before counting.
		Thread.sleep(500);
		idleFor(0);
		// The id is on the server exactly once after two starts.
		assertEquals(1, Collections.frequency(NewsServer.pushIds(), regId));
		// A registration intent carrying "unregistered" makes the service unregister, and the
		// server drops the id.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", app.getPackageName()));
		assertFalse(NewsServer.pushIds().contains(regId));
	}

	/**
	 * Pushes a badge of "2", an alert and a link to article 1, then returns the first posted
	 * notification.
	 */
	private Notification push() throws InterruptedException {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("badge", "2")
				.putExtra("alert", "Giá vàng tăng mạnh").putExtra("link", NewsServer.articleUrl(1)));
		idleFor(0);
		return notifications().get(0);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushedNewsRaisesTheBadgeAndShowsItsAlert() throws Exception {
		Notification n = push();
		// The badge value becomes the stored unread count and shows on the home badge.
		assertEquals(2, pref.getNumberUnread());
		assertEquals(View.VISIBLE, home().relCircle.getVisibility());
		assertEquals("2", home().tevNotifyNews.getText().toString());
		assertEquals("Giá vàng tăng mạnh", shadowOf(n).getContentText());
	}

	@Test
	public void openingTheNotificationOpensTheArticle() throws Exception {
		Notification n = push();
		// Delivers the notification's saved intent to the running MainActivity, as tapping it
		// would.
		main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		waitFor(() -> shadowOf(home().mMyWebviewDetail).getLastLoadDataWithBaseURL() != null);
		// The article's HTML is loaded into the detail web view.
		assertTrue(shadowOf(home().mMyWebviewDetail).getLastLoadDataWithBaseURL().data.contains("<h1>"));
		// Opening the article lowers the unread count from 2 to 1.
		assertEquals(1, pref.getNumberUnread());
		assertEquals("1", home().tevNotifyNews.getText().toString());
	}

	@Test
	public void aPushWithNoBadgeNorLinkIsShownAndOpensTheMainScreen() throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Tin mới"));
		idleFor(0);
		Notification n = notifications().get(0);
		assertEquals("Tin mới", shadowOf(n).getContentText());
		// Without a badge the unread count stays 0.
		assertEquals(0, pref.getNumberUnread());
		main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		// Also starts a fresh MainActivity with that intent, covering both the running and the
		// new-start path.
		Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		idleFor(1000);
		// With no link, neither path loads a detail page.
		assertNull(shadowOf(home().mMyWebviewDetail).getLastLoadDataWithBaseURL());
	}

	@Test
	public void withNotificationsOffAPushOnlyRaisesTheBadge() throws Exception {
		// Turns notifications off before the push arrives.
		pref.setNotification(false);
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("badge", "1").putExtra("alert", "Tin mới"));
		idleFor(0);
		assertEquals("1", home().tevNotifyNews.getText().toString());
		// The badge still rises, but no notification is posted.
		assertTrue(notifications().isEmpty());
	}
}
