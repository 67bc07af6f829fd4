/*
 * Captcha screen state, holding only the address of the check page.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Url

internal class CaptchaState(val url: Url)
