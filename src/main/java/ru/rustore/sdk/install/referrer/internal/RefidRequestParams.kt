package ru.rustore.sdk.install.referrer.internal

internal data class RefidRequestParams(
    val requestId: String,
    val deviceId: String,
    val packageName: String,
    val appVersion: String,
    val refid: String?
) {
    // requestId takes no part in equality
    override fun equals(other: Any?): Boolean {
        // Two params that differ only in requestId are equal.
        if (this === other) return true
        if (other !is RefidRequestParams) return false
        return deviceId == other.deviceId &&
            packageName == other.packageName &&
            appVersion == other.appVersion &&
            refid == other.refid
    }

    /**
     * Leaves out requestId to match equals, so equal params hash alike.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + (refid?.hashCode() ?: 0)
        return result
    }
}
