/*
 * A value object carrying one sandbox flag, with equals, hashCode and toString all built from that
 * flag.
 */
package ru.rustore.sdk.pay.internal;

public final class MetaInfoDto {

    public final boolean sandbox;

    public MetaInfoDto(boolean sandbox) {
        this.sandbox = sandbox;
    }

    /**
     * Two instances are equal exactly when their sandbox flags match. hashCode uses the same flag,
     * so the two methods stay consistent in hash-based sets and maps.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MetaInfoDto)) {
            return false;
        }
        MetaInfoDto metaInfoDto = (MetaInfoDto) other;
        return this.sandbox == metaInfoDto.sandbox;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.sandbox);
    }

    @Override
    public final String toString() {
        return "MetaInfoDto(sandbox=" + this.sandbox + ")";
    }
}
