package ru.cydatia.sdk;

/** A captcha answer of the server: its HTTP code and, on success, the captcha id and image. */
public final class ResponseData {
	private final int code;
	private final String id;
	private final String image;

	ResponseData(int code, String id, String image) {
		this.code = code;
		this.id = id;
		this.image = image;
	}

	public boolean isSuccess() {
		return code / 100 == 2;
	}

	public int getCode() {
		return code;
	}

	public String getPairFirst() {
		return id;
	}

	public String getPairSecond() {
		return image;
	}
}
