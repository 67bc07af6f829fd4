package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.pm.PackageManager

/** The app's manifest meta-data keys that point the FSA server and the VKR backend elsewhere. */
internal const val FSA_URL_KEY = "ru.rustore.sdk.install.referrer.FSA_URL"
internal const val VKR_BACKEND_URL_KEY = "ru.rustore.sdk.install.referrer.VKR_BACKEND_URL"

/** The address in the app's manifest meta-data [key], or [default] when there is none. */
internal fun Context.serverAddress(key: String, default: String): String = runCatching {
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
}.getOrNull() ?: default
