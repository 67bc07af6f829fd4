/*
 * Adapts two unrelated callbacks through the same three fields. Which constructor built the
 * instance decides which method can run: execute expects the Uploader/DeliveryTarget form, and
 * onActivityResult expects the CallbackManager form.
 */
package social.dialog

import android.content.Intent
import android.util.Pair

import com.facebook.CallbackManager
import com.facebook.internal.DialogPresenter

import delivery.DeliveryTarget

import kotlin.jvm.internal.z_2

import result.ResultCallback

import sync.CriticalSection

class DialogTask : CriticalSection, ResultCallback {
    val target: Any?
    val extra: Any?
    val code: Int

    constructor(target: Uploader?, extra: DeliveryTarget?, code: Int) {
        this.target = target
        this.extra = extra
        this.code = code
    }

    constructor(target: CallbackManager?, code: Int, extra: z_2?) {
        this.target = target
        this.code = code
        this.extra = extra
    }

    /**
     * Schedules the delivery with code plus one (code 2 schedules with 3) and false. On an
     * instance from the other constructor, the cast fails.
     */
    override fun execute() : Any? {
        (target as Uploader).workScheduler.schedule((extra as DeliveryTarget), (code + 1), false);
        return null
    }

    /**
     * The result must be an Android Pair of request code and Intent. It is forwarded with the
     * stored code and extra.
     */
    override fun onActivityResult(result:Any?){
        val pair = result as Pair<Int, Intent>
        DialogPresenter.a(target as CallbackManager, code, (extra as z_2), pair)
    }

}
