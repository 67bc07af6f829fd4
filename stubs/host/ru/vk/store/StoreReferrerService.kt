package ru.vk.store

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageInfo
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import ru.vk.store.sdk.install.referrer.GetAdvCallback
import ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback
import ru.vk.store.sdk.install.referrer.InstallReferrerProviderStub

/**
 * Stands for the store app (package ru.vk.store) and its install-referrer service: getInstallReferrer
 * answers a JSON object made from [referrer], getAdv answers {"GAID_KEY": gaid} ({} without a gaid).
 * [install] puts the store app into Robolectric's package manager.
 */
class StoreReferrerService(
    private val referrer: Map<String, Any?>,
    private val gaid: String? = "gaid-0000",
) : InstallReferrerProviderStub() {

    override fun getInstallReferrer(packageName: String, callback: GetInstallReferrerCallback) {
        callback.onSuccess(JSONObject(referrer).toString())
    }

    override fun getAdv(packageName: String, callback: GetAdvCallback) {
        callback.onSuccess(JSONObject().put("GAID_KEY", gaid).toString())
    }

    companion object {
        const val PACKAGE = "ru.vk.store"
        const val ACTION = "ru.vk.store.sdk.install.referrer.InstallReferrerProvider"
        val COMPONENT = ComponentName(PACKAGE, "ru.vk.store.InstallReferrerService")

        /**
         * Installs the store app; with a [service], also its referrer service for [ACTION], bound to it.
         * Unbinding then signals no disconnect, as on a device.
         */
        fun install(context: Context, service: StoreReferrerService?) {
            val packageManager = shadowOf(context.packageManager)
            packageManager.installPackage(PackageInfo().apply { packageName = PACKAGE })
            if (service == null) return
            packageManager.addServiceIfNotPresent(COMPONENT)
            packageManager.addIntentFilterForService(COMPONENT, IntentFilter(ACTION))
            shadowOf(context.applicationContext as Application).apply {
                setComponentNameAndServiceForBindService(COMPONENT, service)
                setUnbindServiceCallsOnServiceDisconnected(false)
            }
        }
    }
}
