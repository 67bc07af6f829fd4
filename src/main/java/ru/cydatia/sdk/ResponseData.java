package ru.cydatia.sdk;

/** A captcha answer of the server: its HTTP code and, on success, the captcha id and image. */
public final class ResponseData {
	private final int code;
	private final String first;
	private final String second;

	ResponseData(int code, String first, String second) {
		this.code = code;
		this.first = first;
		this.second = second;
	}

	public boolean isSuccess() {
		return code / 100 == 2;
	}

	public int getCode() {
		return code;
	}

	public String getPairFirst() {
		return first;
	}

	public String getPairSecond() {
		return second;
	}
}
