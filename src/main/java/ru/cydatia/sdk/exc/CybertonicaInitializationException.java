package ru.cydatia.sdk.exc;

/** Thrown when the SDK cannot be set up as asked. */
public class CybertonicaInitializationException extends RuntimeException {
	public CybertonicaInitializationException(String message) {
		super(message);
	}
}
