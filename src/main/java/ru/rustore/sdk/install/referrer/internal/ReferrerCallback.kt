/*
 * Wraps a VkrEventSender in one object that can be passed on.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ReferrerCallback(val sender: VkrEventSender)
