/*
 * Bundles a FirstSource and a SecondSource as two final fields of one value.
 */
package ru.rustore.sdk.pay.internal;

public final class DataSourcePair {
    public final FirstSource first;
    public final SecondSource second;

    public DataSourcePair(FirstSource first, SecondSource second) {
        this.first = first;
        this.second = second;
    }
}
