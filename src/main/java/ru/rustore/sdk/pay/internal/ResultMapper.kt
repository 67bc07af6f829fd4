/*
 * Maps a Response through the mapper held by the given ResultSource.
 */
package ru.rustore.sdk.pay.internal

internal class ResultMapper(private val source: ResultSource) : (Response) -> Any? {
    override fun invoke(response: Response): Any? {
        return source.mapper.map(response)
    }
}
