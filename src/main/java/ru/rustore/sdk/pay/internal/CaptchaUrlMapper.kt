package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Url

/** The check page is loaded at the address it was given. */
internal class CaptchaUrlMapper {
    fun map(url: Url): Url = url
}
