package ru.rustore.sdk.install.referrer.internal

internal class ReferrerResultProvider(
    private val result: RefidRequestParams
) : (Unit) -> RefidRequestParams {

    /**
     * The upstream value is ignored, and the params given at construction are always emitted.
     */
    override fun invoke(p1: Unit): RefidRequestParams = result
}
