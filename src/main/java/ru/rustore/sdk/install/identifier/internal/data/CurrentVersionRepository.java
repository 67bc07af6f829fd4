/*
 * Reads the running app's own version code from the package manager and wraps it in a VersionCode.
 * get() takes the context's package name and fetches its PackageInfo through the overload that
 * suits the API level. It then picks the long or int version field, also by API level, and turns
 * any failure into a null result.
 */
package ru.rustore.sdk.install.identifier.internal.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import ru.rustore.sdk.install.identifier.internal.domain.VersionCode;

public final class CurrentVersionRepository {
    private final Context context;

    public CurrentVersionRepository(Context context) {
        // getClass() here is a null check: a null context throws NullPointerException at
        // construction instead of on first use.
        context.getClass();
        this.context = context;
    }

    /**
     * API 33 and above look up through PackageInfoFlags.of(0); older releases pass flags 0. NameNotFoundException
     * reaches the caller.
     */
    private final PackageInfo getPackageInfo(PackageManager manager, String packageName)
            throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            packageInfo.getClass();
            return packageInfo;
        }
        PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
        packageInfo.getClass();
        return packageInfo;
    }

    public final VersionCode get() {
        long versionCode;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            packageManager.getClass();
            packageName.getClass();
            PackageInfo packageInfo = getPackageInfo(packageManager, packageName);
            // From API 28 the long version code is read; below it the int field is widened, so 42
            // becomes VersionCode(42).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            return new VersionCode(versionCode);
        } catch (Throwable th) {
            return null;
        }
    }
}
