package ru.cydatia.sdk;

/** Told what each answer of the server carries: the same as getLatestEncryptedAlerts. */
public interface Subscriber {
	void onAlerts(String encryptedAlerts);
}
