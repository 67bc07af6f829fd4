/*
 * Stand-in for the anti-fraud server that the SDK reaches at the proxyUrl given to start(): a
 * loopback HTTP server that keeps every request it receives, answers POST captcha/v1 and captcha/v2
 * with the captcha it was given for that version, answers .../verify with whether the answer
 * matches, answers fingerprint and tracking posts with the alerts it was given, and answers 503 to
 * everything while told to refuse.
 */
package ru.cydatia.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class AntiFraudServer implements Closeable {
	/** What the server received: the request's path and body. */
	public static final class Received {
		public final String path;
		public final JSONObject body;

		Received(String path, JSONObject body) {
			this.path = path;
			this.body = body;
		}
	}

	public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
	private final Map<String, String[]> captchas = new ConcurrentHashMap<>();
	private final HttpServer server;
	private volatile String alerts = "";
	private volatile boolean refusing;

	public AntiFraudServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The proxyUrl to give the SDK. */
	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	/** The captcha to answer for version "v1" or "v2", and the answer that verifies it (as JSON text). */
	public void giveCaptcha(String version, String id, String image, String answer) {
		captchas.put(version, new String[] {id, image, answer});
	}

	public void giveAlerts(String value) {
		alerts = value;
	}

	public void refuse(boolean value) {
		refusing = value;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String answer = "";
		int code = refusing ? 503 : 200;
		try {
			JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			received.add(new Received(path, body));
			String[] parts = path.split("/");
			if (!refusing && path.startsWith("/captcha/")) {
				String[] captcha = captchas.get(parts[2]);
				answer = path.endsWith("/verify")
						? new JSONObject().put("id", body.getString("id")).put("valid", captcha[2].equals(body.get("answer").toString())).toString()
						: new JSONObject().put("id", captcha[0]).put("image", captcha[1]).toString();
			} else if (!refusing) {
				answer = alerts;
			}
		} catch (Exception e) {
			code = 400;
			answer = String.valueOf(e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
