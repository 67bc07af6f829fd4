package ru.rustore.sdk.pay.internal

/** What PackageInstallChecker found. */
internal class PackageCheckResult(val installed: Boolean)
