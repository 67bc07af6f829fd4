package ru.cydatia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's running state: the session, pause, subscribers and the latest alerts. Requests run
 * one after another on the SDK's own thread; results reach the caller on the main thread.
 */
final class SdkState {
	private static final SdkState instance = new SdkState();
	private static volatile Context context;

	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Cybertonica");
		thread.setDaemon(true);
		return thread;
	});
	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
	private final TouchEventHandler touches = new TouchEventHandler();
	private volatile boolean running;
	private volatile boolean paused;
	private volatile String alerts;

	static SdkState getInstance() {
		return instance;
	}

	static void setContext(Context value) {
		context = value;
		if (instance.running) {
			ConfigStore.setApplicationId(value.getPackageName());
		}
	}

	Context getContext() {
		return context;
	}

	void startSession(String team) {
		ConfigStore.setTeam(team);
		ConfigStore.setSessionId(UUID.randomUUID().toString());
		if (context != null) {
			ConfigStore.setApplicationId(context.getPackageName());
		}
		running = true;
		if (!paused) {
			TouchListenerView.setTouchEventListener(touches);
		}
	}

	boolean isRunning() {
		return running;
	}

	/** Ready once a session runs with a context: then the application id is known. */
	boolean isReady() {
		return ConfigStore.getApplicationId() != null;
	}

	void pause() {
		paused = true;
		TouchListenerView.clearTouchEventListener();
	}

	void resume() {
		paused = false;
		if (running) {
			TouchListenerView.setTouchEventListener(touches);
		}
	}

	boolean isPaused() {
		return paused;
	}

	void addSubscriber(Subscriber subscriber) {
		subscribers.add(subscriber);
	}

	String getAlerts() {
		return alerts;
	}

	/** Gathers the data now and sends it; the server's answer becomes the latest alerts. */
	void sendNow(EventType type) {
		if (paused) {
			return;
		}
		final JSONObject data;
		try {
			data = DataCollector.collect(context, type, touches);
		} catch (Exception e) {
			ErrorLogger.logError("Can't gather " + type, e);
			return;
		}
		post(() -> {
			try {
				String answer = RequestBuilder.send(type.name().toLowerCase(Locale.ROOT), data);
				if (!answer.isEmpty()) {
					alerts = answer;
					for (Subscriber subscriber : subscribers) {
						submit(() -> subscriber.onAlerts(answer));
					}
				}
			} catch (Exception e) {
				ErrorLogger.logWarn("Can't send " + type, e);
			}
		});
	}

	void post(Runnable request) {
		executor.execute(request);
	}

	void submit(Runnable result) {
		new Handler(Looper.getMainLooper()).post(result);
	}
}
