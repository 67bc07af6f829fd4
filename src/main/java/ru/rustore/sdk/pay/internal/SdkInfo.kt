/*
 * Identifies this SDK. Value classes wrap the name, type and version strings, and SdkInfo fixes
 * name and version so callers supply only the type.
 */
package ru.rustore.sdk.pay.internal

@JvmInline
internal value class SdkName(
    val value: String
)

@JvmInline
internal value class SdkType(
    val value: String
)

@JvmInline
internal value class SdkVersion(
    val value: String
)

@ConsistentCopyVisibility
internal data class SdkInfo private constructor(
    val name: SdkName,
    val type: SdkType,
    val version: SdkVersion
) {
    constructor(type: SdkType) : this(
        name = SdkName("ru.rustore.sdk:pay"),
        type = type,
        version = SdkVersion("10.5.0")
    )
}
