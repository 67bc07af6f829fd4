/*
 * Bridges callers of the RuStore install referrer SDK: it fetches install referrer data and sends
 * FSA events, reporting outcomes through listener interfaces. Both requests share one lazily
 * created client, and adapters are attached to each returned task as success and failure
 * listeners. For FSA events, a JSON string is first parsed into a DTO with a Gson instance that
 * has a custom FsaEventType deserializer, then turned into the SDK model. The static callback
 * methods forward outcomes to the listeners.
 */
package ru.rustore.unitysdk.installreferrer

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import ru.rustore.sdk.install.referrer.InstallReferrerClient
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.unitysdk.core.PlayerProvider
import ru.rustore.unitysdk.installreferrer.callbacks.GetInstallReferrerListener
import ru.rustore.unitysdk.installreferrer.callbacks.SendFsaEventListener
import ru.rustore.unitysdk.installreferrer.internal.FsaEventTypeDeserializer
import ru.rustore.unitysdk.installreferrer.model.FsaEventDto

object RuStoreUnityInstallReferrerClient {
    /**
     * The current activity is read only on the first call to either public method, and later calls
     * reuse this client.
     */
    private val client: InstallReferrerClient by lazy {
        InstallReferrerClient(PlayerProvider.getCurrentActivity())
    }

    private val gson: Gson = GsonBuilder().apply {
        // Without this registration, Gson would use its default handling for eventType instead of
        // FsaEventTypeDeserializer.
        registerTypeAdapter(FsaEventType::class.java, FsaEventTypeDeserializer())
    }.create()

    fun getInstallReferrer(callback: GetInstallReferrerListener) {
        val adapter = InstallReferrerListenerAdapter(callback)
        client.getInstallReferrer()
            .addOnSuccessListener(adapter)
            .addOnFailureListener(adapter)
    }

    fun sendFsaEvent(fsaEventJson: String, callback: SendFsaEventListener) {
        // Parse, conversion and request errors are caught here and passed to callback.OnFailure,
        // so they never reach the caller.
        try {
            // Парсим JSON в FsaEventDto, затем преобразуем в FsaEvent
            val eventDto = gson.fromJson(fsaEventJson, FsaEventDto::class.java)

            // Преобразуем DTO в реальную модель
            val fsaEvent = FsaEvent(
                PhoneNumber(eventDto.phoneNumber),
                eventDto.authToken,
                eventDto.eventType,
            )

            val adapter = SendFsaEventListenerAdapter(callback)
            client.sendFsaEvent(fsaEvent)
                .addOnSuccessListener(adapter)
                .addOnFailureListener(adapter)
        } catch (ex: Exception) {
            callback.OnFailure(ex)
        }
    }

    /* --- Callbacks --- */
    @JvmStatic
    fun onGetInstallReferrerSuccess(
        callback: GetInstallReferrerListener,
        installReferrer: InstallReferrer,
    ) {
        callback.OnSuccess(installReferrer)
    }

    @JvmStatic
    fun onGetInstallReferrerFailure(
        callback: GetInstallReferrerListener,
        throwable: Throwable
    ) {
        callback.OnFailure(throwable)
    }

    @JvmStatic
    fun onSendFsaEventSuccess(callback: SendFsaEventListener, result: Unit) {
        // The Unit result carries no data, so the listener is called with no arguments.
        callback.OnSuccess()
    }

    @JvmStatic
    fun onSendFsaEventFailure(callback: SendFsaEventListener, throwable: Throwable) {
        callback.OnFailure(throwable)
    }
}
