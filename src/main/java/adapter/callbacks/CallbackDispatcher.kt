/*
 * Packs one deferred call into a Runnable: on run, the three stored objects are cast to the
 * parameter types of the call that caseId picks and passed straight through. Every case except 0
 * is a single method call with no handling of its own. Case 0 sets up font metadata loading on the
 * given executor. Where an object sits in target, argument and extra differs from case to case, so
 * whoever builds the dispatcher must store them in the order that case reads them. Nothing is
 * checked before casting, so a null or mismatched field throws out of run.
 */
package adapter.callbacks

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import browser.BrowserSession

import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.ironsource.B2
import com.ironsource.Da
import com.ironsource.N9
import com.ironsource.R9
import com.ironsource.S1
import com.ironsource.T8
import com.ironsource.W2
import com.ironsource.X8
import com.ironsource.Xc
import com.ironsource.Za
import com.ironsource.a3_2
import com.ironsource.f8_2
import com.ironsource.g5_2
import com.ironsource.gc
import com.ironsource.h2
import com.ironsource.i6_2
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.ue
import com.ironsource.vb
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.services.core.properties.SdkProperties
import com.privonor.android.login.XLogin
import com.privonor.android.login.callback.ResendAccountConfirmationEmailCallback

import emoji.LoaderContext

import fonts.FontConfigFactory

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor

import kotlin.jvm.internal.z_2

import ru.rustore.sdk.imaging.model.ImageRequest

/**
 * Each caseId from 0 to 28 selects one call. Any other value, negative ones included, runs the
 * account confirmation resend branch, which reads target and argument as Strings and extra as the
 * callback.
 */
class CallbackDispatcher(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val caseId: Int
) : Runnable {
    override fun run() {
        when (caseId) {
            // Case 0 is the only branch that catches its own failures. These three casts sit
            // outside its try, so a bad field still escapes run. In every other case, exceptions
            // from the cast or the call leave run unhandled.
            0 -> { val callbacks = target as LoaderContext; val glyphChecker = argument as android.support.v4.media.session.b_2; val executor = extra as ThreadPoolExecutor
                try {
                    // A null provider becomes a RuntimeException, so a device without a provider
                    // takes the same catch path as a failed load.
                    val providerInfo = FontConfigFactory.create(callbacks.context as Context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = providerInfo.loader as FontMetadataLoader
                    // The executor is stored under the loader's lock before load is called, so the
                    // load that follows sees it.
                    synchronized(loader.lock) { loader.executor = executor }
                    (providerInfo.loader as MetadataLoader).load(LoaderCallback(glyphChecker, executor))
                } catch (ex: Throwable) {
                    // Any failure inside the try, whether provider lookup, the loader casts or
                    // load itself, is passed to glyphChecker. The executor is then shut down, so
                    // it accepts no more work.
                    glyphChecker.x(ex)
                    executor.shutdown()
                }
            }
            1 -> ru.rustore.sdk.imaging.internal.f_2.a(target as ru.rustore.sdk.imaging.internal.f_2, argument as ImageRequest, extra as ru.rustore.sdk.imaging.internal.a_2)
            2 -> ru.rustore.sdk.imaging.internal.g_2.a(target as ImageRequest, argument as ru.rustore.sdk.imaging.internal.g_2, extra as Bitmap)
            // Here target holds the cancellation token and argument the completion source; the
            // callable runs through that pair.
            3 -> Task.Companion.d(target as CancellationToken, argument as TaskCompletionSource<Any?>, extra as Callable<Any?>)
            4 -> CustomTabLoginMethodHandler.a(target as CustomTabLoginMethodHandler, argument as LoginClient.Request, extra as Bundle)
            5 -> NativeAppLoginMethodHandler.a(target as NativeAppLoginMethodHandler, argument as LoginClient.Request, extra as Bundle)
            6 -> (target as com.google.androidbrowserhelper.trusted.j).a(argument as BrowserSession, extra as LaunchTarget)
            7 -> B2.T(target as B2, argument as View, extra as FrameLayout.LayoutParams)
            // Field order follows the called method's parameters, not which object owns the call.
            // Here the Da instance is read from extra, while target holds the ad info.
            8 -> Da.f(target as LevelPlayAdInfo, argument as LevelPlayAdError, extra as Da)
            9 -> R9.b(target as ue, argument as InitListener, extra as ue)
            10 -> R9.c(target as InitRequest, argument as Context, extra as InitListener)
            11 -> S1.c.b(target as S1, argument as String, extra as S1.d_2)
            12 -> T8.c(target as T8, argument as String, extra as LevelPlayImpressionDataListener)
            13 -> W2.a.i(target as W2, argument as View, extra as View)
            14 -> Za.e(target as Xc, argument as LevelPlayReward, extra as String)
            15 -> Za.o(target as Activity, argument as Za, extra as String)
            16 -> Za.g(target as Za, argument as LevelPlayReward, extra as LevelPlayAdInfo)
            17 -> Za.h(target as Za, argument as LevelPlayAdError, extra as LevelPlayAdInfo)
            18 -> a3_2.c(target as a3_2, argument as N9, extra as f8_2)
            19 -> gc.P(target as gc, argument as AdapterNativeAdData, extra as AdapterNativeAdViewBinder)
            20 -> h2.b(target as h2, argument as ImpressionDataListener, extra as X8)
            21 -> i6_2.P(target as Throwable, argument as z_2, extra as i6_2)
            22 -> com.ironsource.sdk.controller.v_2.b(target as com.ironsource.sdk.controller.v_2, argument as Context, extra as CountDownLatch)
            23 -> vb.c(target as ue, argument as LevelPlayInitListener, extra as ue)
            24 -> vb.f(target as Context, argument as LevelPlayInitRequest, extra as LevelPlayInitListener)
            25 -> vb.a.c(target as LevelPlayInitListener, argument as g5_2, extra as ue)
            // In cases 26 to 28 the error or reason sits in the third parameter. A null Throwable
            // in extra makes the cast throw before the listener is reached.
            26 -> UnityAds.a(target as IUnityAdsShowListener, argument as String, extra as Throwable)
            27 -> UnityAds.c(target as IUnityAdsLoadListener, argument as String, extra as Throwable)
            28 -> SdkProperties.a(target as IUnityAdsInitializationListener, argument as UnityAds.UnityAdsInitializationError, extra as String)
            else -> XLogin.Companion.n(target as String, argument as String, extra as ResendAccountConfirmationEmailCallback)
        }
    }
}
