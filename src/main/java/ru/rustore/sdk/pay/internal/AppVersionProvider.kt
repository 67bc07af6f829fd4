/*
 * Reads the host app's version code lazily, using the package manager call that suits the running
 * Android version. Any exception while reading yields null instead of propagating.
 */
package ru.rustore.sdk.pay.internal

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

internal class AppVersionProvider(
    val context: Context
) {

    // Resolved once; null when the package info cannot be read
    val appVersion: Lazy<Long?> = lazy {
        runCatching {
            val packageName: String = context.packageName
            val packageManager: PackageManager = context.packageManager
            val packageInfo = getPackageInfoCompat(packageManager, packageName)

            // From API 28 the 64-bit longVersionCode is used. Older releases only offer the int
            // versionCode, which is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode
            else
                @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
        }.getOrNull()
    }

    private fun getPackageInfoCompat(
        packageManager: PackageManager,
        packageName: String
    ): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            /**
             * API 33 added the PackageInfoFlags overload. A flag value of 0 asks for no extra
             * package details on either path.
             */
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        else
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, 0)
}
