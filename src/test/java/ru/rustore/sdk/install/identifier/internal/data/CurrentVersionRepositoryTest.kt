/*
 * Checks that CurrentVersionRepository reads the app's long version code from the package manager,
 * and that it yields null when the package lookup fails.
 */
package ru.rustore.sdk.install.identifier.internal.data

import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.install.identifier.internal.domain.VersionCode

@RunWith(RobolectricTestRunner::class)
class CurrentVersionRepositoryTest {
    @Test
    fun givesTheAppsVersionCodeOrNullWhenTheLookupFails() {
        val app = RuntimeEnvironment.getApplication()
        // 4200000001 is above Int.MAX_VALUE, 2147483647, so the value matches only if the long
        // version code is read in full.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 4200000001L
        assertEquals(VersionCode(4200000001L), CurrentVersionRepository(app).get())

        val unknownApp = object : ContextWrapper(app) {
            // A package name that has no installed package makes the lookup fail.
            override fun getPackageName() = "not.installed.app"
        }
        assertNull(CurrentVersionRepository(unknownApp).get())
    }
}
