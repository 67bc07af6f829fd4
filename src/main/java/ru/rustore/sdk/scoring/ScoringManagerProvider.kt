package ru.rustore.sdk.scoring

import android.content.Context
import ru.rustore.sdk.scoring.internal.di.ScoringComponent

/**
 * Entry point for obtaining the [ScoringManager] instance.
 */
object ScoringManagerProvider {

    /**
     * Returns the [ScoringManager] instance, creating the shared component on first use.
     *
     * @param context - any Context; its application context is used.
     */
    fun provide(context: Context): ScoringManager = synchronized(ScoringComponent) {
        // The lock on ScoringComponent lets only one caller create the component. Later calls
        // reuse it and ignore the context they pass.
        if (ScoringComponent.cachedComponent == null) {
            ScoringComponent.cachedComponent = ScoringComponent(context.applicationContext)
        }
        ScoringComponent.cachedComponent!!.scoringManager.value
    }
}
