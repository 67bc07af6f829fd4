/*
 * Keeps the context and builds the ScoringManager lazily on first access. The companion holds one
 * shared component, which is null until it is assigned.
 */
package ru.rustore.sdk.scoring.internal.di

import android.content.Context
import ru.rustore.sdk.scoring.ScoringManager

internal class ScoringComponent(val context: Context) {
    val scoringManager: Lazy<ScoringManager> = lazy { ScoringManager() }

    companion object {
        var cachedComponent: ScoringComponent? = null
    }
}
