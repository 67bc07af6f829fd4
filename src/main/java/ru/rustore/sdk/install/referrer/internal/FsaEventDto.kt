/*
 * Holds one event payload; toString also prints a fixed platform=android entry that no property
 * backs.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class FsaEventDto(
    val phoneSha256: String,
    val partner: String,
    val event: FsaEventDataDto
) {
    override fun toString(): String {
        return "FsaEventDto(phoneSha256=$phoneSha256, platform=android, partner=$partner, event=$event)"
    }
}
