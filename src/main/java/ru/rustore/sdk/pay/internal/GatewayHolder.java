/*
 * Wraps a GatewaySource, given at construction, in a single final field.
 */
package ru.rustore.sdk.pay.internal;

public final class GatewayHolder {
    public final GatewaySource gateway;

    public GatewayHolder(GatewaySource gateway) {
        this.gateway = gateway;
    }
}
