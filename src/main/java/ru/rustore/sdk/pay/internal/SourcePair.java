/*
 * Holds a SourceProvider and a TargetProvider together as two final fields.
 */
package ru.rustore.sdk.pay.internal;

public final class SourcePair {
    public final SourceProvider source;
    public final TargetProvider target;

    public SourcePair(SourceProvider source, TargetProvider target) {
        this.source = source;
        this.target = target;
    }
}
