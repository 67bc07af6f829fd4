/*
 * Wraps one fixed event so that invoking it hands that event to VkrEventSender.sendEvent.
 */
package ru.rustore.sdk.install.referrer.internal

internal class SendVkrEventAction(
    private val vkrProxy: VkrEventSender,
    private val event: VkrProxyEventDto
) : () -> Unit {

    override fun invoke() {
        vkrProxy.sendEvent(event)
    }
}
