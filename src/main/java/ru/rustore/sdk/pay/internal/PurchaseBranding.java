/*
 * Value type for one flag, whether white-label branding is on, with equality and hash based only
 * on that flag and a string form such as "PurchaseBranding(whiteLabelEnabled=true)".
 */
package ru.rustore.sdk.pay.internal;

public final class PurchaseBranding {
    public final boolean whiteLabelEnabled;

    public PurchaseBranding(boolean whiteLabelEnabled) {
        this.whiteLabelEnabled = whiteLabelEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseBranding)) {
            return false;
        }
        PurchaseBranding purchaseBranding = (PurchaseBranding) obj;
        return this.whiteLabelEnabled == purchaseBranding.whiteLabelEnabled;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.whiteLabelEnabled);
    }

    @Override
    public final String toString() {
        return new StringBuilder("PurchaseBranding(whiteLabelEnabled=").append(this.whiteLabelEnabled).append(')').toString();
    }
}
