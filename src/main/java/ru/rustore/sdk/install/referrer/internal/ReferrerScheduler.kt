package ru.rustore.sdk.install.referrer.internal

/** Held by ReferrerDependencies; nothing reads it. */
internal class ReferrerScheduler
