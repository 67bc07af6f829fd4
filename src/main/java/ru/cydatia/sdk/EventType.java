package ru.cydatia.sdk;

/** The kinds of data the SDK sends; each goes to the server path of its lower-case name. */
enum EventType {
	FINGERPRINT,
	TRACKING
}
