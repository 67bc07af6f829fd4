/*
 * Holds one Sha256Hasher in a public final field.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class HasherHolder {
    public final Sha256Hasher hasher;

    /**
     * The hasher must be non-null.
     */
    public HasherHolder(Sha256Hasher sha256Hasher) {
        // getClass throws NullPointerException here for a null hasher.
        sha256Hasher.getClass();
        this.hasher = sha256Hasher;
    }
}
