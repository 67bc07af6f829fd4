/*
 * Checks that ScoringManagerProvider.provide returns the very same manager for the application and
 * for a ContextWrapper around it.
 */
package ru.rustore.sdk.scoring

import android.content.ContextWrapper
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScoringManagerProviderTest {
    @Test
    fun givesTheSameManagerToEveryContext() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(ScoringManagerProvider.provide(app), ScoringManagerProvider.provide(ContextWrapper(app)))
    }
}
