package ru.cydatia.sdk;

/** The last event id: a channel and an external event id. */
final class EventId {
	final String chnl;
	final String extid;

	EventId(String chnl, String extid) {
		this.chnl = chnl;
		this.extid = extid;
	}
}
