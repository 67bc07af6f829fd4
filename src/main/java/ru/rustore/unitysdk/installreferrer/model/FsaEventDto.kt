package ru.rustore.unitysdk.installreferrer.model

import ru.rustore.sdk.install.referrer.model.FsaEventType

/** Внутреннее представление [FsaEvent] для конвертации из JSON */
data class FsaEventDto(
    val phoneNumber: String,
    val authToken: String,
    val eventType: FsaEventType,
)
