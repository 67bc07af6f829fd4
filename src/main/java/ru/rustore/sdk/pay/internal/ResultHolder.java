package ru.rustore.sdk.pay.internal;

/**
 * Holds one PackageCheckerHolder, fixed at construction.
 */
public final class ResultHolder {
    public final PackageCheckerHolder result;

    public ResultHolder(PackageCheckerHolder packageCheckerHolder) {
        this.result = packageCheckerHolder;
    }
}
