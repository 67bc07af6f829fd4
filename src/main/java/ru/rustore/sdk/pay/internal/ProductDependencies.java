/*
 * Holds a ProductLoader in field loader and a BalanceParser in field mapper, both fixed at
 * construction.
 */
package ru.rustore.sdk.pay.internal;

public final class ProductDependencies {
    public final ProductLoader loader;
    public final BalanceParser mapper;

    public ProductDependencies(ProductLoader productLoader, BalanceParser balanceParser) {
        this.loader = productLoader;
        this.mapper = balanceParser;
    }
}
