/*
 * Runs one of several unrelated jobs, choosing the job by mode and casting source to the type that
 * job needs. Most branches are one-shot: finishing an activity, sending a single uninstall notice,
 * uploading a report batch with retries, rebuilding a toolbar menu, or tearing down a player
 * before resuming its host. Two branches reuse this same instance. The task-dispatch loop
 * resubmits it to the backend executor when a task throws. The auto-scroll branch reposts it on
 * each animation frame while scrolling goes on. A source of the wrong type makes the cast throw as
 * soon as run is called.
 */
package util.tasks

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.Toolbar
import androidx.core.view.r0_2

import appbar.ToolbarBridge

import autoscroll.AutoScroller

import com.ironsource.gj
import com.tencent.connect.common.AssistActivity

import common.Globals
import common.Json

import diagnostics.TaskLogging

import errors.ErrorMapper

import handlers.StateHandler

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

import logging.LogCenter

import menus.MenuStore

import network.NetworkManager
import network.RequestClient

import org.json.JSONException
import org.json.JSONObject

import player.BackgroundApplier
import player.ResumeTask

import push.UninstallNotice

import reporting.Reporter

import scheduler.TaskDispatcher

import settings.AppSettings

import widgets.DropDownList

/**
 * mode selects the branch in run and fixes which type source must have. Modes 0 to 12 each have a
 * branch, and any other value treats source as a StateHandler.
 */
class BackgroundTask(val source:Any?, val mode:Int) : Runnable {

    /**
     * Builds a mode 2 task for the uninstall notice; the intent argument is neither stored nor
     * read.
     */
    constructor(notice: UninstallNotice?, intent: Intent?) : this(notice, 2)

    @Override
    override fun run() {
        when(this.mode){
            1 -> {
                val assistant:AssistActivity = this.source as AssistActivity
                // Logs the delayed-finish message, then closes the activity.
                LogCenter.info(assistant.a, "onActivityResult finish delay")
                assistant.finish()
            }

            12 -> {
                // Any Exception from the wrapped runnable is logged and swallowed, so it never
                // reaches the thread running this task. Errors are not caught and still propagate.
                try {
                    (this.source as Runnable).run()
                } catch (ex:Exception) {
                    Globals.logError("Executor", "Background execution failure.", ex)
                }
            }
            2 -> {
                val event = this.source as UninstallNotice
                try {
                    Log.d("ByteBrew Push" ,"Sending")
                    val url = URL("https://push-api.bytebrew.io/push/services/uninstall")
                    val httpURLConnection = url.openConnection() as HttpURLConnection

                    httpURLConnection.setRequestMethod("POST")

                    // The key and both ids are cast to String. A null there throws, lands in the
                    // outer catch, and skips the send.
                    httpURLConnection.setRequestProperty("sdk-key", event.sdkKey as String)
                    httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
                    httpURLConnection.setRequestProperty("Accept", "application/json")

                    // Output must be enabled before getOutputStream, or the request body cannot be
                    // written.
                    httpURLConnection.setDoOutput(true)
                    httpURLConnection.setDoInput(true)

                    val jsonParam = JSONObject()
                    jsonParam.put("user_id", event.userId as String)
                    jsonParam.put("log_type", "uninstall")
                    jsonParam.put("game_id", event.gameId as String)

                    // The connection is released whether the exchange completes or fails.
                    try {
                        // Closing the buffered writer flushes the JSON before the raw stream is
                        // closed.
                        val os = httpURLConnection.getOutputStream()
                        val writer =  BufferedWriter(
                            OutputStreamWriter(os, "UTF-8"))
                        writer.write(jsonParam.toString())

                        writer.close()
                        os.close()

                        Log.d("ByteBrew HTTP" ,"Sent Request")

                        // Reading the response code makes the connection complete the request and
                        // wait for the reply. The code itself is not examined.
                        httpURLConnection.getResponseCode()
                    } finally {
                        httpURLConnection.disconnect()
                    }
                } catch (e:Exception ) {
                    // Failures are only logged. Either way, the notice's executor is shut down
                    // right after this, so it takes no further tasks.
                    Log.d("ByteBrew HTTP" ,"Update Failed "+ e.message)
                }
                (event.executor as ExecutorService).shutdown()
            }
            4 -> {
                val report = this.source as Reporter
                try {
                    // Null params mean there is nothing to send. run returns before any network
                    // call, and the queue is left untouched.
                    val params = report.buildParams()
                    if (params == null) {
                        return
                    }
                    LogCenter.debug("openSDK_LOG.ReportManager", "-->doReportVia, params: $params")
                    val value = AppSettings.forContext(Globals.context, null).getInt("Common_HttpRetryCount")
                    // A stored count of 0 falls back to 2 attempts; a stored 3 allows three posts.
                    val retryCount = if (value != 0) value else 2
                    // startTime is what reportEvent receives. Only a socket timeout resets it, so
                    // after a timeout the reported window starts at that retry.
                    var startTime = SystemClock.elapsedRealtime()
                    var success = false
                    var attemptCount = 0
                    var resultCode = 0
                    var totalReqSize: Long = 0
                    var totalRspSize: Long = 0

                    // A non-200 status stops at once; other failures retry until the configured count is reached.
                    while (true) {
                        val nextAttempt = attemptCount + 1
                        try {
                            val result = (NetworkManager.getInstance().client as RequestClient).post("https://appsupport.qq.com/cgi-bin/appstage/mstats_batch_report", params)
                            val statusCode = result.getStatus()
                            LogCenter.debug("openSDK_LOG.ReportManager", "-->reportVia: statusCode $statusCode")
                            val jsonResponse = Json.parse(result.getContent())
                            // The sizes are taken before the status check, so a non-200 reply
                            // still reports its request and response lengths.
                            totalReqSize = result.getRequestLength()
                            totalRspSize = result.getResponseLength().toLong()
                            if (result.getStatus() != 200) {
                                resultCode = result.getStatus()
                                break
                            }
                            // A missing or non-integer ret reads as -4. That counts as a failure
                            // only when the response length is also zero.
                            val ret = try {
                                jsonResponse.getInt("ret")
                            } catch (e: JSONException) {
                                -4
                            }
                            // With ret 0 and an empty body the upload succeeds, and with ret 5 and
                            // a 120-byte body it also succeeds. With ret 5 and an empty body, the
                            // attempt is counted and the loop goes on.
                            if (ret == 0 || totalRspSize != 0L) {
                                success = true
                                break
                            }
                            attemptCount = nextAttempt
                        } catch (e: SocketTimeoutException) {
                            startTime = SystemClock.elapsedRealtime()
                            resultCode = -8
                            attemptCount = nextAttempt
                            totalReqSize = 0L
                            totalRspSize = 0L
                        } catch (e: JSONException) {
                            attemptCount = nextAttempt
                            totalReqSize = 0L
                            totalRspSize = 0L
                            resultCode = -4
                        } catch (e: IOException) {
                            resultCode = ErrorMapper.codeFor(e)
                            attemptCount = nextAttempt
                            totalReqSize = 0L
                            totalRspSize = 0L
                        } catch (e: Exception) {
                            resultCode = -6
                            // Setting the count to the limit makes the check below end the loop
                            // with -6, with no further posts.
                            attemptCount = retryCount
                            totalReqSize = 0L
                            totalRspSize = 0L
                        }
                        // With the default of 2, at most two posts are made, failed ones included.
                        if (attemptCount >= retryCount) {
                            break
                        }
                    }

                    // The event is reported whether or not the upload succeeded, and the queue is
                    // cleared right after either way.
                    Reporter.reportEvent("mapp_apptrace_sdk", startTime, totalReqSize, totalRspSize, resultCode, null)

                    (report.queue as MutableList<*>).clear()
                    LogCenter.debug("openSDK_LOG.ReportManager", "-->doReportVia, uploadSuccess: $success resultCode: $resultCode")
                } catch (e:Throwable){
                    LogCenter.getInstance().write(1, "openSDK_LOG.ReportManager", "-->doReportVia, exception in serial executor.", e)
                }
            }
            0 -> {
                val manager = this.source as LogCenter
                val urlManager: DelegateTask = manager.delegate as DelegateTask
                urlManager.perform()
            }
            11 -> {
                val ip = this.source as View
                // Flag 1 is SHOW_IMPLICIT. The request only has an effect if the view can take
                // input focus.
                val actManager: InputMethodManager = ip.getContext().getSystemService("input_method") as InputMethodManager
                actManager.showSoftInput(ip, 1)
            }
            3 -> {
                val wrapper = (this.source as ToolbarBridge).windowCallback
                val menu = (this.source as ToolbarBridge).obtainMenu()
                val f: Boolean =
                    menu is MenuStore
                // When the menu is a MenuStore, its updates stay suspended for the whole rebuild.
                // The finally block resumes them even if a callback throws.
                if (f) {
                    (menu as MenuStore).suspendUpdates()
                }
                try {
                    menu.clear()
                    // Panel 0 is the options panel. If the callback declines to create or prepare
                    // it, the menu is cleared again so no partly built items remain.
                    if (!wrapper.onCreatePanelMenu(0, menu) || !wrapper.onPreparePanel(
                            0,
                            null,
                            menu
                        )
                    ) {
                        menu.clear()

                    }
                } finally {
                    if (f) {
                        (menu as MenuStore).resumeUpdates()
                    }
                }
            }
            5 -> {
                val spinner = this.source as DropDownList
                // pendingTask is cleared before the drawable state is refreshed.
                spinner.pendingTask = null
                spinner.drawableStateChanged()
            }
            6 ->
                (this.source as Toolbar).u()
            7 -> {
                val view = this.source as BackgroundApplier

                val bg1 = ColorDrawable(Color.BLACK)
                val bg2 = BitmapDrawable(view.target.getResources(), view.target.bitmap)
                // Layers draw in array order, so the black layer sits under the bitmap and shows
                // wherever the bitmap does not cover.
                val backgroundLayer = LayerDrawable(arrayOf<Drawable>(bg1,bg2))
                view.target.setBackground(backgroundLayer)
            }
            8 -> {
                val handler = this.source as ResumeTask
                // The player view is removed, marked detached, destroyed and nulled before the
                // listener is called. With no player view, only the host resume below runs.
                if (handler.owner.viewHolder.playerView != null) {
                    handler.owner.viewHolder.host.removeViewFromPlayer(handler.owner.viewHolder.playerView)
                    handler.owner.viewHolder.attached = false
                    handler.owner.viewHolder.playerView.destroyPlayer()
                    handler.owner.viewHolder.playerView = null
                    val listener = handler.owner.viewHolder.listener

                    if (listener != null) {
                        listener.a()
                    }
                }
                // The host is resumed on every run, whether or not a player was torn down.
                handler.owner.viewHolder.host.onResume()
            }
            9 -> while (true) {
                    val wrapper = this.source as TaskDispatcher

                        // The next task is taken while holding the dispatcher's lock, then run
                        // outside it. A null task ends the loop, and with it this worker.
                        val task = synchronized(wrapper) {
                            wrapper.awaitNextTask()
                        }
                        if (task == null) {
                            return
                        }
                        val queue = task.queue
                        // Start time and log lines are recorded only when the dispatcher's logger
                        // accepts FINE.
                        val logTimings = TaskDispatcher.logger.isLoggable(Level.FINE)
                        var inner = -1L
                        if (logTimings) {
                            inner = System.nanoTime();
                            TaskLogging.log(task, queue, "starting")
                        }
                        try {
                                TaskDispatcher.runTask(wrapper, task)
                        } catch (e: Throwable) {
                            // Before the throwable leaves run, this same runnable is submitted
                            // again to the backend executor. Remaining tasks keep a worker even
                            // though this thread ends with the error.
                            try {
                                (wrapper.backend.executor as ThreadPoolExecutor).execute(this)
                                throw e
                            } finally {
                                if (logTimings) {
                                    // Logged in finally, so the failure time is written even
                                    // though the rethrow leaves the loop.
                                    TaskLogging.log(task, queue, kotlin.jvm.internal.l_2.e(TaskLogging.formatDuration(System.nanoTime() - inner), "failed a run in "));
                                }
                            }
                        }
                        if (logTimings) {
                            TaskLogging.log(task, queue, kotlin.jvm.internal.l_2.e(TaskLogging.formatDuration(System.nanoTime() - inner), "finished run in "));
                        }
                    }

            10 -> {
                val scrollView = source as AutoScroller

                val target = scrollView.target

                val scrollState = scrollView.state
                val z: Boolean
                    // Scrolling continues only while running is set, the ramp-down after stopTime
                    // has not fully elapsed, and the list can still scroll. Otherwise running is
                    // cleared and no next frame is posted.
                    if (scrollView.running) {
                        // A reset restarts timing. stopTime -1 means no stop has been requested,
                        // and deltaTime starts at the start time, so the first frame measures its
                        // elapsed time from there.
                        if (scrollView.needsReset) {
                            scrollView.needsReset = false
                            scrollState.startTime = AnimationUtils.currentAnimationTimeMillis()
                            val startTime = scrollState.startTime
                            scrollState.stopTime = -1L
                            scrollState.deltaTime = startTime
                            scrollState.stopValue = 0.5f
                        }
                        // With stopTime 1000 and rampDownDuration 500, a frame at 1400 still
                        // scrolls, and one at 1600 stops.
                        if (scrollState.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis()
                            > scrollState.stopTime + scrollState.rampDownDuration
                        ) {
                            z = false
                        } else if (!scrollView.canScroll()) {
                            z = false
                        } else {
                            z = true
                        }
                    } else {
                        z = false
                    }

                scrollView.running = z
                if (z) {
                    // A single cancel event (action 3, ACTION_CANCEL) is sent to the target before
                    // the list first moves, so the target drops the touch gesture in progress.
                    if (scrollView.needsCancel) {
                        scrollView.needsCancel = false
                        val uptime = SystemClock.uptimeMillis()
                        val motionEvent = MotionEvent.obtain(uptime, uptime, 3, 0f, 0f, 0)
                        target.onTouchEvent(motionEvent)
                        motionEvent.recycle()
                    }
                    // A deltaTime of 0 means no start was recorded. No scroll is computed and no
                    // next frame is posted, so the loop ends here.
                    if (scrollState.deltaTime == 0L) {
                        gj.e("Cannot compute scroll delta before calling start()")
                    } else {
                        val currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis()
                        val interpolation: Float = scrollState.valueAt(currentAnimationTimeMillis)
                        // The factor is 4x(1-x). It peaks at 1 when x is 0.5 and is 0 at both
                        // ends; x of 0.25 gives 0.75.
                        val factor = -4.0f * interpolation * interpolation + 4.0f * interpolation
                        val elapsed = currentAnimationTimeMillis - scrollState.deltaTime
                        scrollState.deltaTime = currentAnimationTimeMillis
                        // With 16 ms elapsed, a factor of 0.75 and deltaY of 2, dy is 24. toInt
                        // truncates, so very small products scroll by 0.
                        val dy =
                            (elapsed.toFloat() * factor * scrollState.deltaY).toInt()
                        scrollView.list.scrollListBy(dy)
                        val weakHashMap: WeakHashMap<*, *> = r0_2.a
                        // Posting this same task on the next animation frame repeats the branch
                        // until running turns false.
                        target.postOnAnimation(this)

                    }
                }
            }

            else ->
                (this.source as StateHandler).setState(0)

        }
    }
}
