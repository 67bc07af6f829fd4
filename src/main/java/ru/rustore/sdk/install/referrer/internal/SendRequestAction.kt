package ru.rustore.sdk.install.referrer.internal

internal class SendRequestAction(
    private val owner: HttpClientHolder,
    private val request: String,
    private val dto: FsaEventDto2,
) : () -> Any? {
    override fun invoke(): Any? {
        // The client is read when the action runs, not when it is built.
        val client = owner.client
        return client.send(request, dto)
    }
}
