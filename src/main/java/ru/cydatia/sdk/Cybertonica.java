/*
 * A singleton facade that keeps client settings in ConfigStore and runs the session, sending and
 * request posting through one shared SdkState. The start overloads chain from widest to narrowest:
 * each checks its own arguments, stores what it adds, and ends in start(team), which starts the
 * session only once. Captcha calls wrap their arguments and callback in request objects and post
 * them to sdkState instead of calling the callback themselves. The public static helpers near the
 * end forward to private methods that either call one callback method or run RequestBuilder and
 * submit a success, failure or error object to sdkState along with the callback.
 */
package ru.cydatia.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.cydatia.sdk.exc.CybertonicaInitializationException;
import ru.cydatia.sdk.exc.InvalidConfigurationException;

public class Cybertonica {

	/**
	 * Categories of gathered data; passing one to disableDataGathering turns that category off in
	 * ConfigStore, and INSTALLED_APPS also requires the InstalledAppsInfo class to be present in
	 * the build.
	 */
	public enum Type {
		BATTERY,
		OS,
		TOUCH_EVENT,
		NETWORK,
		MOTION,
		CYBERTONICA_INFO,
		DEVICE,
		DISPLAY_INFO,
		BLUETOOTH,
		CYBERTONICA_INNER,
		CPU,
		DEVICE_SETTINGS,
		INSTALLED_APPS,
		SIGNALS
	}

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to get it.
	 */
	private static final Cybertonica instance = new Cybertonica();
	/**
	 * Taken once from SdkState.getInstance() at construction; lifecycle, sending, alerts and
	 * request posting all go through it.
	 */
	private final SdkState sdkState;

	private Cybertonica() {
		sdkState = SdkState.getInstance();
	}

	public static Cybertonica getInstance() {
		return instance;
	}

	public void setActivityContext(Activity activity) {
		ActivityTracker.getInstance().setActivity(activity);
	}

	/**
	 * Returns this so configuration calls can be chained.
	 */
	public Cybertonica setUserId(String userId) {
		ConfigStore.setUserId(userId);
		return this;
	}

	public String getUserId() {
		return ConfigStore.getUserId();
	}

	/**
	 * Widest start overload: team and proxyUrl must be non-null, while userId is passed to
	 * setUserId without a null check.
	 */
	public String start(String team, String proxyUrl, String userId) throws CybertonicaInitializationException {
		if (team == null)
			throw new InvalidConfigurationException("team", null);

		if (proxyUrl == null)
			throw new InvalidConfigurationException("proxyUrl", null);

		// The user id is stored before start(team) runs, so it is updated even when a session is
		// already running and start only returns the existing id.
		setUserId(userId);

		return start(team, proxyUrl);
	}

	/**
	 * The URL is written as SERVER_BASE_URL before delegating, so it changes even when start(team)
	 * finds a running session and returns early.
	 */
	public String start(String team, String proxyUrl) throws CybertonicaInitializationException {
		if (team == null)
			throw new InvalidConfigurationException("team", null);

		if (proxyUrl == null)
			throw new InvalidConfigurationException("proxyUrl", null);

		ConfigStore.setProperty(ConfigurationKey.SERVER_BASE_URL, proxyUrl);
		return start(team);
	}

	public String start(String team) throws CybertonicaInitializationException {
		if (team == null)
			throw new InvalidConfigurationException("team", null);

		// A second call while running returns the current session id without restarting; the team
		// passed on that call is not used.
		if (isStarted()) {
			return getSessionId();
		}

		// Brackets startSession with trace begin and end markers under the name start.
		TraceLogger.getInstance().begin("start");
		sdkState.startSession(team);
		TraceLogger.getInstance().end("start");
		return getSessionId();
	}

	public boolean isStarted() {
		return sdkState.isRunning();
	}

	/**
	 * A null value throws InvalidConfigurationException named after key.toString(); otherwise the
	 * pair goes to ConfigStore.
	 */
	public Cybertonica setProperty(ConfigurationKey key, String value) throws InvalidConfigurationException {
		if (value == null) {
			throw new InvalidConfigurationException(key.toString(), null);
		}

		ConfigStore.setProperty(key, value);
		return this;
	}

	public String getProperty(ConfigurationKey key) {
		return ConfigStore.getProperty(key);
	}

	public Cybertonica disableDataGathering(Type type) {
		// INSTALLED_APPS is checked by looking up the class by name; in a build without it, an
		// exception is thrown and nothing is disabled, while other types go straight to
		// ConfigStore.disable.
		if (type == Type.INSTALLED_APPS) {
			try {
				Class.forName("ru.cydatia.sdk.InstalledAppsInfo");
			} catch (ClassNotFoundException e) {
				throw new CybertonicaInitializationException("This version of Cybertonica SDK doesn't support INSTALLED_APPS feature, please use another build.");
			}
		}

		ConfigStore.disable(type);
		return this;
	}

	/**
	 * pause, resume and isPaused only delegate to sdkState.
	 */
	public void pause() {
		sdkState.pause();
	}

	public void resume() {
		sdkState.resume();
	}

	public boolean isPaused() {
		return sdkState.isPaused();
	}

	/**
	 * Read from ConfigStore; start returns this same value.
	 */
	public String getSessionId() {
		return ConfigStore.getSessionId();
	}

	public String getSdkVersion() {
		return "4.11.5-ts";
	}

	public Cybertonica subscribe(Subscriber subscriber) {
		sdkState.addSubscriber(subscriber);
		return this;
	}

	/**
	 * Sends a FINGERPRINT event at once only when the session is running and sdkState reports
	 * ready; otherwise nothing is sent and false is returned.
	 */
	public boolean forceSendFingerprint() {
		if (isStarted() && sdkState.isReady()) {
			sdkState.sendNow(EventType.FINGERPRINT);
			return true;
		}
		return false;
	}

	/**
	 * Same guard as forceSendFingerprint, sending a TRACKING event.
	 */
	public boolean forceSendTracking() {
		if (isStarted() && sdkState.isReady()) {
			sdkState.sendNow(EventType.TRACKING);
			return true;
		}
		return false;
	}

    /**
     * @return device identifier
     */
    @Deprecated
    public String getDeviceId() {
        // Gets the id from whatever context SdkState holds, which setApplicationContext or
        // ApplicationWrapper supplies.
        return DeviceIdUtil.getId(SdkState.getInstance().getContext());
    }

	/**
	 * @return client application identifier
	 */
	@Deprecated
	public String getApplicationId() {
		// Throws instead of returning null while ConfigStore has no application id.
		if (ConfigStore.getApplicationId() == null) {
			throw new RuntimeException("applicationId is not ready yet");
		}

		return ConfigStore.getApplicationId();
	}

	public void setApplicationContext(Application application) {
		// Only a call made while no context is stored has any effect; later calls, or calls after
		// ApplicationWrapper set the context, do nothing, so ActivityTracker is not registered
		// twice.
		if (SdkState.getInstance().getContext() == null) {
			SdkState.setContext(application.getApplicationContext());
			application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
		}
	}

	/**
	 *
	 * @return latest encrypted alerts
	 */
	public String getLatestEncryptedAlerts() {
		return sdkState.getAlerts();
	}

	/**
	 * Start capturing captcha from the server
	 * @param callback handle captcha result
	 */
	public void getCaptcha(final ResultCallback callback) {
		// The request is built with this instance and posted to sdkState; the callback is not
		// called from this method.
		sdkState.post(new CaptchaV1Request(this, callback));
	}

	/**
	 * Start capturing captcha from the server
	 * @param callback handle captcha result
	 */
	public void getCaptchaV2(final ResultCallback callback) {
		sdkState.post(new CaptchaV2Request(this, callback));
	}

	/**
	 * Request captcha verification
	 *
	 * @param id			captcha id
	 * @param answer		captcha answer (user input)
	 * @param callback		callback
	 */
	public void verifyCaptcha(String id, String answer, final StringCallback callback) {
		sdkState.post(new VerifyCaptchaRequest(this, id, answer, callback));
	}

	/**
	 * Request captcha verification
	 *
	 * @param id			captcha id
	 * @param answer		captcha answer (user input)
	 * @param callback		callback
	 */
	public void verifyCaptchaV2(String id, Collection<Pair<Integer, Integer>> answer, final StringCallback callback) {
		// The answer collection goes unchanged into the request object.
		sdkState.post(new VerifyCaptchaV2Request(this, id, answer, callback));
	}

	/**
	 * Converts the Kotlin pairs to Android pairs and requests captcha verification
	 *
	 * @param id			captcha id
	 * @param answer		captcha answer (user input)
	 * @param callback		callback
	 */
	public void verifyCaptchaV2(String id, final List<kotlin.Pair<Integer, Integer>> answer, final StringCallback callback) {
		// Each element becomes an Android Pair, with the same first and second, so that the
		// Collection overload can be reused.
		List<Pair<Integer, Integer>> pairs = new ArrayList<>();

		// A null list or a null element throws NullPointerException here, before anything is
		// posted.
		for (kotlin.Pair<Integer, Integer> item : answer) {
			pairs.add(Pair.create(item.getFirst(), item.getSecond()));
		}

		verifyCaptchaV2(id, pairs, callback);
	}

	/**
	 * Sets an extra field.
	 * @param key unique key identifying the value
	 * @param value value to be stored
	 */
	public void setExtraField(String key, String value) {
		// A null key throws CybertonicaInitializationException; a null value is passed to
		// ExtraFieldStore unchecked.
		if (key == null)
			throw new CybertonicaInitializationException("key is null!");

		ExtraFieldStore.getInstance().put(key, value);
	}

	/**
	 * Makes the same SERVER_BASE_URL write as start(team, proxyUrl) without starting a session.
	 */
	public Cybertonica setProxyUrl(String proxyUrl) {
		if (proxyUrl == null) {
			throw new InvalidConfigurationException("proxyUrl", null);
		}
		ConfigStore.setProperty(ConfigurationKey.SERVER_BASE_URL, proxyUrl);
		return this;
	}

	/**
	 * Get currently used team
	 * @return team value
	 */
	public String getTeam() {
		// A null team in ConfigStore throws with a not-started message instead of returning null.
		if (ConfigStore.getTeam() == null) {
			throw new RuntimeException("Cybertonica SDK not started!");
		}

		return ConfigStore.getTeam();
	}

	/**
	 * Sets last {@code event_id}
	 * @param chnl channel to use
	 * @param extid external event id
	 */
	public Cybertonica setEventId(String chnl, String extid) {
		// Both parts are required; the error for a null chnl is reported under the name channel.
		if (chnl == null) {
			throw new InvalidConfigurationException("channel", null);
		}

		if (extid == null) {
			throw new InvalidConfigurationException("extid", null);
		}

		ConfigStore.setEventId(new EventId(chnl, extid));

		return this;
	}

	/**
	 * Each private deliver helper makes exactly one callback call, passing through the payload or
	 * fields read from ResponseData.
	 */
	private static void deliverString(StringCallback c, String resp) {
		c.onString(resp);
	}

	private static void deliverError(ResultCallback c, Exception exc) {
		c.onError(exc);
	}

	private static void deliverCode(ResultCallback c, ResponseData r) {
		c.onCode(r.getCode());
	}

	private static void deliverPair(ResultCallback c, ResponseData r) {
		c.onPair(r.getPairFirst(), r.getPairSecond());
	}

	/**
	 * Does the same as deliverPair: both hand the response's first and second pair values to
	 * onPair.
	 */
	private static void deliverPairAlt(ResultCallback c, ResponseData r) {
		c.onPair(r.getPairFirst(), r.getPairSecond());
	}

	/**
	 * Public static wrappers that map one to one onto the private helpers above.
	 */
	public static void notifyStringCallback(StringCallback c, String s) {
		deliverString(c, s);
	}

	public static void notifyErrorCallback(ResultCallback c, Exception e) {
		deliverError(c, e);
	}

	public static void notifyCodeCallback(ResultCallback c, ResponseData r) {
		deliverCode(c, r);
	}

	public static void notifyPairCallback(ResultCallback c, ResponseData r) {
		deliverPair(c, r);
	}

	public static void notifyPairCallbackAlt(ResultCallback c, ResponseData r) {
		deliverPairAlt(c, r);
	}

	/**
	 * Static entry points take the instance as self and call its private submit and request
	 * methods.
	 */
	public static void submitEncrypted(Cybertonica self, String id, String answer, final StringCallback callback) {
		self.submitEncryptedRequest(id, answer, callback);
	}

	public static void requestCaptchaV2Static(Cybertonica self, ResultCallback rcb) {
		self.requestCaptchaV2(rcb);
	}

	/**
	 * The caller never sees an encryption exception: success or any exception is wrapped in
	 * EncryptSuccess or EncryptFailure and submitted to sdkState together with the callback.
	 */
	private void submitEncryptedRequest(String id, String answer, final StringCallback callback) {
		try {
			String encrypted = RequestBuilder.encrypt(id, answer);
			sdkState.submit(new EncryptSuccess(callback, encrypted));
		} catch (Exception e) {
			sdkState.submit(new EncryptFailure(callback, e));
		}
	}

	/**
	 * Three outcomes, each submitted with rcb: a successful response gives CaptchaV2Success, an
	 * unsuccessful one CaptchaV2Failure, and any exception from request or isSuccess
	 * CaptchaV2Error.
	 */
	private void requestCaptchaV2(ResultCallback rcb) {
		try {
			ResponseData responseData = RequestBuilder.request("v2");

			if (responseData.isSuccess()) {
				sdkState.submit(new CaptchaV2Success(rcb, responseData));
			} else {
				sdkState.submit(new CaptchaV2Failure(rcb, responseData));
			}
		} catch (Exception e) {
			sdkState.submit(new CaptchaV2Error(rcb, e));
		}
	}

	public static void submitCollectionStatic(Cybertonica self, String id, Collection<Pair<Integer, Integer>> answer, final StringCallback callback) {
		self.submitCollectionRequest(id, answer, callback);
	}

	public static void requestCaptchaV1Static(Cybertonica self, ResultCallback rcb) {
		self.requestCaptchaV1(rcb);
	}

	/**
	 * Same success or failure wrapping as submitEncryptedRequest, using the collection encryption
	 * and the Collection result types.
	 */
	private void submitCollectionRequest(String id, Collection<Pair<Integer, Integer>> answer, final StringCallback callback) {
		try {
			String encrypted = RequestBuilder.encryptCollection(id, answer);
			sdkState.submit(new CollectionSuccess(callback, encrypted));
		} catch (Exception e) {
			sdkState.submit(new CollectionFailure(callback, e));
		}
	}

	/**
	 * A second set of static wrappers: deliverCodeStatic matches notifyCodeCallback, and
	 * deliverThrowable and deliverFailure both end in onError on a StringCallback.
	 */
	public static void deliverCodeStatic(ResultCallback c, ResponseData r) {
		deliverCodeValue(c, r);
	}

	public static void deliverStringStatic(StringCallback c, String resp) {
		deliverStringValue(c, resp);
	}

	public static void deliverErrorStatic(ResultCallback c, Exception exc) {
		deliverErrorValue(c, exc);
	}

	public static void deliverThrowable(StringCallback c, Exception exc) {
		deliverThrowableValue(c, exc);
	}

	public static void deliverFailure(StringCallback c, Exception exc) {
		deliverFailureValue(c, exc);
	}

	private static void deliverThrowableValue(StringCallback c, Exception exc) {
		c.onError(exc);
	}

	private static void deliverErrorValue(ResultCallback c, Exception exc) {
		c.onError(exc);
	}

	private static void deliverCodeValue(ResultCallback c, ResponseData r) {
		c.onCode(r.getCode());
	}

	private static void deliverFailureValue(StringCallback c, Exception exc) {
		c.onError(exc);
	}

	private static void deliverStringValue(StringCallback c, String v) {
		c.onString(v);
	}

	private void requestCaptchaV1(ResultCallback rcb) {
		// Same three-way split as requestCaptchaV2, with the v1 request and v1 result types.
		try {
			ResponseData responseData = RequestBuilder.request("v1");

			if (responseData.isSuccess()) {
				sdkState.submit(new CaptchaV1Success(rcb, responseData));
			} else {
				sdkState.submit(new CaptchaV1Failure(rcb, responseData));
			}

		} catch (Exception e) {
			sdkState.submit(new CaptchaV1Error(rcb, e));
		}
	}
}
