package ru.rustore.sdk.core.util

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

public object RuStoreUtils {
    /** The store app's package. */
    public const val RUSTORE_PACKAGE_NAME: String = "ru.vk.store"

    @JvmStatic
    public fun isRuStoreInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(RUSTORE_PACKAGE_NAME, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/** The first resolved service that belongs to the store app, or null. */
public fun List<ResolveInfo>.findRuStoreServiceComponentName(): ComponentName? =
    firstOrNull { it.serviceInfo?.packageName == RuStoreUtils.RUSTORE_PACKAGE_NAME }
        ?.serviceInfo?.let { ComponentName(it.packageName, it.name) }

/** Unbinds, ignoring the error of a connection that is not bound. */
public fun Context.unbindServiceSafely(connection: ServiceConnection) {
    runCatching { unbindService(connection) }
}
