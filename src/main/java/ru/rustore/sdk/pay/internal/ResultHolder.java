/*
 * Holds one PackageCheckerHolder reference, set once at construction and never replaced.
 */
package ru.rustore.sdk.pay.internal;

public final class ResultHolder {
    public final PackageCheckerHolder checkerHolder;

    public ResultHolder(PackageCheckerHolder checkerHolder) {
        this.checkerHolder = checkerHolder;
    }
}
