/*
 * Holds one PackageInstallChecker, set at construction, in a final field.
 */
package ru.rustore.sdk.pay.internal;

public final class PackageCheckerHolder {

    public final PackageInstallChecker checker;

    public PackageCheckerHolder(PackageInstallChecker checker) {
        this.checker = checker;
    }
}
