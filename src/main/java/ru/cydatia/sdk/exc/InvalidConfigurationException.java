package ru.cydatia.sdk.exc;

/** A setting given to the SDK is missing or not valid. */
public class InvalidConfigurationException extends CybertonicaInitializationException {
	public InvalidConfigurationException(String name, String value) {
		super("Invalid configuration: " + name + " = " + value);
	}
}
