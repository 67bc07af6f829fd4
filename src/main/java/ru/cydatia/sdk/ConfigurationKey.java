package ru.cydatia.sdk;

/** Keys of the SDK's properties. */
public enum ConfigurationKey {
	/** The address of the anti-fraud server (the proxyUrl given to start). */
	SERVER_BASE_URL
}
