package ru.rustore.sdk.install.referrer.internal

/** The advertising id that the store app's getAdv answers. */
internal class GaidInfo {
    lateinit var gaid: String
}
