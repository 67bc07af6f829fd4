/*
 * Sends one FsaEventDto with the given auth token through owner.client, read at call time, and
 * returns the network result.
 */
package ru.rustore.sdk.install.referrer.internal

internal class SendRequestAction(
    private val owner: HttpClientHolder,
    private val authToken: String,
    private val dto: FsaEventDto,
) : () -> NetworkRequestResult {
    override fun invoke(): NetworkRequestResult {
        val client = owner.client
        return client.sendEvent(authToken, dto)
    }
}
