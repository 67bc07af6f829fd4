/*
 * Exercises the SDK singleton against a local AntiFraudServer. It checks start-up rules, settings
 * validation, fingerprint and tracking contents, touch forwarding, captcha calls and alerts. The
 * singleton's state lasts for the whole process, so the methods run in name order.
 * a_beforeStart_nothingIsReady sorts first, because '_' comes before any letter, so it sees the
 * SDK before any start. Requests reach the test through server.received, and callback results
 * reach it through Outcome.
 */
package ru.cydatia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.cydatia.sdk.exc.CybertonicaInitializationException;
import ru.cydatia.sdk.exc.InvalidConfigurationException;

/** The SDK keeps its state for the process, as in an app: the test before start runs first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationWrapper.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CybertonicaTest {
	/**
	 * The same object serves every test method, so a start, user id or disabled type set in one
	 * test can still be in force in the next.
	 */
	private final Cybertonica sdk = Cybertonica.getInstance();
	private final AntiFraudServer server;

	public CybertonicaTest() throws Exception {
		server = new AntiFraudServer();
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** What reached a callback, waited for on the main thread. */
	private static final class Outcome implements ResultCallback, StringCallback {
		final AtomicReference<String> value = new AtomicReference<>();

		@Override public void onPair(String id, String image) { value.set("pair " + id + " " + image); }
		@Override public void onCode(int code) { value.set("code " + code); }
		@Override public void onString(String answer) { value.set(answer); }
		@Override public void onError(Exception e) { value.set("error " + e.getClass().getSimpleName()); }

		String await() throws InterruptedException {
			// Idles the main looper between checks so callbacks posted there run. After 500 rounds
			// of 10 ms sleeps, about five seconds, it returns null, which then fails the caller's
			// assertion.
			for (int i = 0; i < 500 && value.get() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Clears the slot as it reads, so one Outcome can wait for several calls in a row.
			return value.getAndSet(null);
		}
	}

	private JSONObject next(String path) throws InterruptedException {
		// Waits up to five seconds; if nothing arrives, received is null and the next line throws,
		// failing the test.
		AntiFraudServer.Received received = server.received.poll(5, SECONDS);
		assertEquals(path, received.path);
		return received.body;
	}

	@Test
	public void a_beforeStart_nothingIsReady() {
		assertFalse(sdk.isStarted());
		assertFalse(sdk.forceSendFingerprint());
		assertFalse(sdk.forceSendTracking());
		assertThrows(RuntimeException.class, sdk::getApplicationId);
		assertThrows(RuntimeException.class, sdk::getTeam);
	}

	@Test
	public void start_returnsOneSessionId_andRejectsMissingSettings() {
		String id = sdk.start("team1");
		assertNotNull(id);
		// A second start returns the first session id and keeps the first team, as getTeam shows.
		assertEquals(id, sdk.start("other"));
		assertEquals(id, sdk.getSessionId());
		assertEquals("team1", sdk.getTeam());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sdk.getApplicationId());

		assertThrows(InvalidConfigurationException.class, () -> sdk.start(null));
		assertThrows(InvalidConfigurationException.class, () -> sdk.start("t", null));
		sdk.setUserId("kept");
		// A rejected start leaves the earlier user id in place, so its third argument is not
		// applied.
		assertThrows(InvalidConfigurationException.class, () -> sdk.start("t", null, "lost"));
		assertEquals("kept", sdk.getUserId());
	}

	@Test
	public void settings_refuseNullAndInvalidArguments() {
		assertThrows(InvalidConfigurationException.class, () -> sdk.setProperty(ConfigurationKey.SERVER_BASE_URL, null));
		assertThrows(InvalidConfigurationException.class, () -> sdk.setProxyUrl(null));
		assertThrows(InvalidConfigurationException.class, () -> sdk.setEventId("web", null));
		// A null extra-field key fails with the initialization exception, not with the
		// configuration exception the other setters throw.
		assertThrows(CybertonicaInitializationException.class, () -> sdk.setExtraField(null, "v"));
	}

	@Test
	public void disableDataGathering_leavesTheTypeOut_butThrowsForInstalledAppsInThisBuild() throws Exception {
		sdk.start("team1", server.url());
		sdk.disableDataGathering(Cybertonica.Type.BATTERY);
		// Disabling INSTALLED_APPS throws here, yet the fingerprint below still has no
		// INSTALLED_APPS section.
		assertThrows(CybertonicaInitializationException.class, () -> sdk.disableDataGathering(Cybertonica.Type.INSTALLED_APPS));
		assertTrue(sdk.forceSendFingerprint());
		JSONObject fingerprint = next("/fingerprint");
		assertFalse(fingerprint.has("BATTERY"));
		assertFalse(fingerprint.has("INSTALLED_APPS"));
		assertTrue(fingerprint.has("OS"));
	}

	@Test
	public void fingerprint_carriesSessionAndValues_andNothingGoesWhilePaused() throws Exception {
		sdk.start("team1", server.url());
		sdk.setUserId("u1");
		sdk.setExtraField("shop", "42");
		sdk.setEventId("web", "e1");
		sdk.pause();
		// Returns true while paused but sends nothing. The only fingerprint that arrives is the
		// one sent after resume, and the 300 ms poll at the end shows that no second one follows.
		assertTrue(sdk.forceSendFingerprint());
		sdk.resume();
		assertTrue(sdk.forceSendFingerprint());

		JSONObject fingerprint = next("/fingerprint");
		assertEquals(sdk.getSessionId(), fingerprint.getString("session"));
		assertEquals("team1", fingerprint.getString("team"));
		assertEquals("u1", fingerprint.getString("userId"));
		assertEquals(sdk.getDeviceId(), fingerprint.getString("deviceId"));
		assertEquals("42", fingerprint.getJSONObject("extra").getString("shop"));
		// The event id set under the name web appears in the fingerprint under the key extid.
		assertEquals("e1", fingerprint.getJSONObject("eventId").getString("extid"));
		for (String section : new String[] {"OS", "NETWORK", "MOTION", "CYBERTONICA_INFO", "DEVICE", "DISPLAY_INFO",
				"BLUETOOTH", "CYBERTONICA_INNER", "CPU", "DEVICE_SETTINGS", "SIGNALS"}) {
			assertTrue(section, fingerprint.has(section));
		}
		assertNull(server.received.poll(300, MILLISECONDS));
	}

	@Test
	public void applicationWrapper_setsContextOnce_andTracksActivities() {
		Application app = RuntimeEnvironment.getApplication();
		// The test application is the ApplicationWrapper from @Config, which has set the context
		// before any test code runs; the setApplicationContext call below does not replace it.
		assertSame(app.getApplicationContext(), SdkState.getInstance().getContext());
		sdk.setApplicationContext(new Application());
		assertSame(app.getApplicationContext(), SdkState.getInstance().getContext());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built through setup, the activity goes through its lifecycle and becomes the tracked
		// one; setActivityContext then overrides it directly.
		assertSame(activity, ActivityTracker.getInstance().getActivity());
		Activity other = new Activity();
		sdk.setActivityContext(other);
		assertSame(other, ActivityTracker.getInstance().getActivity());
	}

	@Test
	public void touchView_handsTouchesOn_whileRunning_andTrackingSendsThem() throws Exception {
		sdk.start("team1", server.url());
		Application app = RuntimeEnvironment.getApplication();
		FrameLayout frame = new FrameLayout(app);
		boolean[] reached = {false};
		View content = new View(app);
		content.setOnTouchListener((v, e) -> reached[0] = true);
		TouchListenerView overlay = new TouchListenerView(app, null);
		frame.addView(content);
		frame.addView(overlay);
		// A down event at x 10, y 20 with both times zero, reused for every call below; the
		// overlay was added last, so it sits above content.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);

		sdk.pause();
		assertTrue(sdk.isPaused());
		// While paused, the overlay neither handles the touch nor passes it on to the view below.
		assertFalse(overlay.onTouchEvent(touch));
		assertFalse(reached[0]);

		sdk.resume();
		assertFalse(sdk.isPaused());
		// After resume the same call returns true and content's listener runs, so the overlay
		// hands the touch on to the view beneath.
		assertTrue(overlay.onTouchEvent(touch));
		assertTrue(reached[0]);

		assertTrue(sdk.forceSendTracking());
		JSONObject tracking = next("/tracking");
		assertEquals(1, tracking.getJSONArray("TOUCH_EVENT").length());
		// One touch was handled while running, so the tracking batch holds one event, with the x
		// of 10 given to obtain.
		assertEquals(10.0, tracking.getJSONArray("TOUCH_EVENT").getJSONObject(0).getDouble("x"), 0.01);

		sdk.disableDataGathering(Cybertonica.Type.TOUCH_EVENT);
		TouchEventHandler handler = new TouchEventHandler();
		TouchListenerView.setTouchEventListener(handler);
		assertTrue(overlay.onTouchEvent(touch));
		// With TOUCH_EVENT disabled the overlay still handles the touch, but the newly set handler
		// collects nothing.
		assertEquals(0, handler.drain().length());
	}

	@Test
	public void captcha_reachesPair_thenCodeWhenRefused_thenErrorWhenDown() throws Exception {
		sdk.start("team1", server.url());
		// Each giveCaptcha sets up a captcha for one version: its id, its image and the answer
		// that verification accepts.
		server.giveCaptcha("v1", "c1", "img1", "abc");
		server.giveCaptcha("v2", "c2", "img2", "[[1,2]]");
		Outcome outcome = new Outcome();
		sdk.getCaptcha(outcome);
		assertEquals("pair c1 img1", outcome.await());
		sdk.getCaptchaV2(outcome);
		assertEquals("pair c2 img2", outcome.await());
		// The first request the server saw is the v1 captcha request, and it carries the team
		// given to start.
		assertEquals("team1", next("/captcha/v1").getString("team"));

		server.refuse(true);
		sdk.getCaptcha(outcome);
		// A refusing server surfaces through onCode with its HTTP status, 503 here, for both
		// captcha versions; once the server is closed, the failure goes to onError instead.
		assertEquals("code 503", outcome.await());
		sdk.getCaptchaV2(outcome);
		assertEquals("code 503", outcome.await());

		server.close();
		sdk.getCaptcha(outcome);
		assertTrue(outcome.await().startsWith("error"));
		sdk.getCaptchaV2(outcome);
		assertTrue(outcome.await().startsWith("error"));
	}

	@Test
	public void verifyCaptcha_everyForm_reachesString_orErrorWhenRefused() throws Exception {
		sdk.start("team1", server.url());
		server.giveCaptcha("v1", "c1", "img1", "abc");
		server.giveCaptcha("v2", "c2", "img2", "[[1,2],[3,4]]");
		Outcome outcome = new Outcome();
		sdk.verifyCaptcha("c1", "abc", outcome);
		assertEquals("{\"id\":\"c1\",\"valid\":true}", outcome.await());
		// verifyCaptchaV2 takes a list of android.util.Pair here and a list of kotlin.Pair below,
		// and the answer arrives through onString as the server's JSON text.
		sdk.verifyCaptchaV2("c2", Arrays.asList(Pair.create(1, 2), Pair.create(3, 4)), outcome);
		assertEquals("{\"id\":\"c2\",\"valid\":true}", outcome.await());
		sdk.verifyCaptchaV2("c2", Arrays.asList(new kotlin.Pair<>(1, 2), new kotlin.Pair<>(4, 3)), outcome);
		// Pair order counts: (4, 3) against the stored [3,4] makes the answer invalid.
		assertEquals("{\"id\":\"c2\",\"valid\":false}", outcome.await());

		server.refuse(true);
		sdk.verifyCaptcha("c1", "abc", outcome);
		// Unlike getCaptcha, a refused verification reaches onError with an IOException rather
		// than onCode.
		assertEquals("error IOException", outcome.await());
		sdk.verifyCaptchaV2("c2", Arrays.asList(Pair.create(1, 2)), outcome);
		assertEquals("error IOException", outcome.await());
	}

	@Test
	public void alerts_reachLatestEncryptedAlerts_andSubscribers() throws Exception {
		server.giveAlerts("encrypted-alerts-1");
		Outcome outcome = new Outcome();
		sdk.start("team1", server.url());
		// The subscriber writes straight into the Outcome, so await sees the alerts string once a
		// tracking send has been answered.
		sdk.subscribe(outcome.value::set);
		assertTrue(sdk.forceSendTracking());
		assertEquals("encrypted-alerts-1", outcome.await());
		assertEquals("encrypted-alerts-1", sdk.getLatestEncryptedAlerts());
	}
}
