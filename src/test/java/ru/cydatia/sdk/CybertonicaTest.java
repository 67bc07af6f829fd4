package ru.cydatia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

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
	private final Cybertonica sdk = Cybertonica.getInstance();

	@Test
	public void a_beforeStart_nothingIsReady() {
		assertFalse(sdk.isStarted());
		assertThrows(RuntimeException.class, sdk::getApplicationId);
		assertThrows(RuntimeException.class, sdk::getTeam);
	}

	@Test
	public void start_returnsOneSessionId_andRejectsMissingSettings() {
		String id = sdk.start("team1");
		assertNotNull(id);
		assertEquals(id, sdk.start("other"));
		assertEquals(id, sdk.getSessionId());
		assertEquals("team1", sdk.getTeam());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sdk.getApplicationId());

		assertThrows(InvalidConfigurationException.class, () -> sdk.start(null));
		assertThrows(InvalidConfigurationException.class, () -> sdk.start("t", null));
		sdk.setUserId("kept");
		assertThrows(InvalidConfigurationException.class, () -> sdk.start("t", null, "lost"));
		assertEquals("kept", sdk.getUserId());
	}

	@Test
	public void settings_readBack() {
		assertEquals("user1", sdk.setUserId("user1").getUserId());
		assertEquals("", sdk.setProperty(ConfigurationKey.SERVER_BASE_URL, "").getProperty(ConfigurationKey.SERVER_BASE_URL));
		assertEquals("http://proxy", sdk.setProxyUrl("http://proxy").getProperty(ConfigurationKey.SERVER_BASE_URL));
		sdk.setExtraField("shop", "42");
		assertEquals("42", ExtraFieldStore.getInstance().getAll().get("shop"));
		sdk.setEventId("web", "e1");
		assertEquals("web", ConfigStore.getEventId().chnl);
		assertEquals("e1", ConfigStore.getEventId().extid);
		assertEquals("4.11.5-ts", sdk.getSdkVersion());
		assertNotNull(sdk.getDeviceId());

		assertThrows(InvalidConfigurationException.class, () -> sdk.setProperty(ConfigurationKey.SERVER_BASE_URL, null));
		assertThrows(InvalidConfigurationException.class, () -> sdk.setProxyUrl(null));
		assertThrows(InvalidConfigurationException.class, () -> sdk.setEventId("web", null));
		assertThrows(CybertonicaInitializationException.class, () -> sdk.setExtraField(null, "v"));
	}

	@Test
	public void disableDataGathering_recordsTheType_butNotInstalledAppsInThisBuild() {
		sdk.disableDataGathering(Cybertonica.Type.BATTERY);
		assertFalse(ConfigStore.isEnabled(Cybertonica.Type.BATTERY));
		assertThrows(CybertonicaInitializationException.class, () -> sdk.disableDataGathering(Cybertonica.Type.INSTALLED_APPS));
		assertTrue(ConfigStore.isEnabled(Cybertonica.Type.INSTALLED_APPS));
	}

	@Test
	public void applicationWrapper_setsContextOnce_andTracksActivities() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app.getApplicationContext(), SdkState.getContext());
		sdk.setApplicationContext(new Application());
		assertSame(app.getApplicationContext(), SdkState.getContext());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertSame(activity, ActivityTracker.getInstance().getActivity());
		Activity other = new Activity();
		sdk.setActivityContext(other);
		assertSame(other, ActivityTracker.getInstance().getActivity());
	}

	@Test
	public void touchView_handsTouchesOn_whileRunning_andPauseStopsIt() {
		sdk.start("team1");
		Application app = RuntimeEnvironment.getApplication();
		FrameLayout frame = new FrameLayout(app);
		boolean[] reached = {false};
		View content = new View(app);
		content.setOnTouchListener((v, e) -> reached[0] = true);
		TouchListenerView overlay = new TouchListenerView(app, null);
		frame.addView(content);
		frame.addView(overlay);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);

		sdk.pause();
		assertTrue(sdk.isPaused());
		assertFalse(overlay.onTouchEvent(touch));
		assertFalse(reached[0]);

		sdk.resume();
		assertFalse(sdk.isPaused());
		assertTrue(overlay.onTouchEvent(touch));
		assertTrue(reached[0]);
	}
}
