/*
 * Runs the Cybertonica SDK end to end under Robolectric against a local AntiFraudServer. The
 * server is first primed with a captcha answer and alerts. The SDK is then started and forced to
 * send a fingerprint, whose body the server queues for inspection. The captcha request and the
 * verification each answer through a callback that writes into one shared AtomicReference. await
 * drains the main looper until that reference fills, then clears it so the next call starts empty.
 * The captcha id from the first callback feeds verifyCaptcha, so the two calls must run in this
 * order.
 */
package ru.cydatia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An app with ApplicationWrapper as its application starts the anti-fraud SDK against the
 * stand-in server, sends a fingerprint, gets a captcha and verifies the user's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationWrapper.class)
public class CybertonicaExample {
	@Test
	public void run() throws Exception {
		try (AntiFraudServer server = new AntiFraudServer()) {
			server.giveCaptcha("v1", "captcha-7", "iVBORw0KGgo=", "k3x9");
			server.giveAlerts("alerts-for-this-device");
			Cybertonica sdk = Cybertonica.getInstance();

			System.out.println("session: " + sdk.start("shop-team", server.url(), "user-1"));
			System.out.println("fingerprint sent: " + sdk.forceSendFingerprint());
			// The fingerprint reaches the server asynchronously, so poll blocks up to five seconds
			// for it; toString(1) prints the JSON body indented by one space.
			System.out.println("server received: " + server.received.poll(5, TimeUnit.SECONDS).body.toString(1));

			AtomicReference<String> result = new AtomicReference<>();
			sdk.getCaptcha(new ResultCallback() {
				@Override public void onPair(String id, String image) { result.set(id); }
				@Override public void onCode(int code) { result.set("refused: " + code); }
				@Override public void onError(Exception e) { result.set("error: " + e); }
			});
			// Both callbacks of a call set the same slot, so await returns whichever outcome
			// arrived: an id, a "refused" code or an error text.
			String captchaId = await(result);
			System.out.println("captcha: " + captchaId);
			sdk.verifyCaptcha(captchaId, "k3x9", new StringCallback() {
				@Override public void onString(String value) { result.set(value); }
				@Override public void onError(Exception e) { result.set("error: " + e); }
			});
			System.out.println("verified: " + await(result));
			System.out.println("latest encrypted alerts: " + sdk.getLatestEncryptedAlerts());
		}
	}

	/**
	 * Idles the main looper so callbacks posted there run, then checks every 10 ms for at most 500
	 * rounds, roughly five seconds plus idle time. If nothing arrived it returns null;
	 * getAndSet(null) empties the slot so a later await cannot see a stale answer.
	 */
	private static String await(AtomicReference<String> result) throws InterruptedException {
		for (int i = 0; i < 500 && result.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result.getAndSet(null);
	}
}
