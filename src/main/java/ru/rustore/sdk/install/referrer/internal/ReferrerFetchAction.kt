package ru.rustore.sdk.install.referrer.internal

internal class ReferrerFetchAction(
    private val repository: ServicePair
) : () -> Any {

    override fun invoke(): Any {
        // Runs on the subscribing thread. The fetched value is passed on untyped.
        return repository.first.fetch()
    }

}
