package ru.rustore.sdk.install.referrer.internal;

public final class EventRepositoryHolder {
    public final Sha256Hasher repository;

    /**
     * The hasher must be non-null.
     */
    public EventRepositoryHolder(Sha256Hasher sha256Hasher) {
        sha256Hasher.getClass();
        this.repository = sha256Hasher;
    }
}
