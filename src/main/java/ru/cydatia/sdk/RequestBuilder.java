package ru.cydatia.sdk;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the anti-fraud server at ConfigurationKey.SERVER_BASE_URL, with the team and the
 * session in every body.
 */
final class RequestBuilder {
	private RequestBuilder() {
	}

	/** Asks for a captcha of the given version ("v1" or "v2"). */
	static ResponseData request(String version) throws IOException, JSONException {
		HttpURLConnection connection = post("captcha/" + version, session());
		int code = connection.getResponseCode();
		if (code / 100 != 2) {
			return new ResponseData(code, null, null);
		}
		JSONObject captcha = new JSONObject(read(connection.getInputStream()));
		return new ResponseData(code, captcha.getString("id"), captcha.getString("image"));
	}

	/** Has the server verify a v1 captcha answer; returns the server's (encrypted) verdict. */
	static String encrypt(String id, String answer) throws IOException, JSONException {
		return send("captcha/v1/verify", session().put("id", id).put("answer", answer));
	}

	/** Has the server verify the points (android.util.Pair of x, y) of a v2 captcha answer. */
	static String encryptCollection(String id, Collection<Pair<Integer, Integer>> points) throws IOException, JSONException {
		JSONArray answer = new JSONArray();
		for (Pair<Integer, Integer> point : points) {
			answer.put(new JSONArray().put(point.first).put(point.second));
		}
		return send("captcha/v2/verify", session().put("id", id).put("answer", answer));
	}

	/** Posts the body to the path; returns the answer's text, or throws on a non-2xx code. */
	static String send(String path, JSONObject body) throws IOException {
		HttpURLConnection connection = post(path, body);
		int code = connection.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " from " + connection.getURL());
		}
		return read(connection.getInputStream());
	}

	private static JSONObject session() throws JSONException {
		return new JSONObject().put("team", ConfigStore.getTeam()).put("session", ConfigStore.getSessionId());
	}

	private static HttpURLConnection post(String path, JSONObject body) throws IOException {
		String base = ConfigStore.getProperty(ConfigurationKey.SERVER_BASE_URL);
		HttpURLConnection connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/" + path).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		}
	}
}
