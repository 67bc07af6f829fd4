/*
 * Tells whether an app package is installed by asking the PackageManager for its info, and maps
 * any failure to false.
 */
package ru.rustore.sdk.pay.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import ru.rustore.sdk.pay.model.PackageName;

public final class PackageInstallChecker {

    public final PackageManager packageManager;

    public PackageInstallChecker(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package. Catching Throwable turns
     * that, and any other error, into a false result instead of an exception.
     */
    public final PackageCheckResult isPackageInstalled(PackageName name) {
        try {
            // From SDK 33 the flags are PackageInfoFlags.of(0); below it, 0 is passed.
            PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? this.packageManager.getPackageInfo(name.getValue(), PackageManager.PackageInfoFlags.of(0L)) : this.packageManager.getPackageInfo(name.getValue(), 0);
            return new PackageCheckResult(packageInfo != null);
        } catch (Throwable e) {
            return new PackageCheckResult(false);
        }
    }
}
