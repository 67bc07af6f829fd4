/*
 * Holds one value with an integer kind and implements many unrelated callback, builder and factory
 * interfaces, each method casting the held value to the type it needs. The secondary constructors
 * and companion helpers pick the held value from the kind or from the argument type. A caller must
 * therefore build the instance with the kind and value matching the interfaces it later calls,
 * since a mismatched cast throws ClassCastException. Three methods branch on kind themselves (the
 * two menu callbacks on 14 and newInstance on 8), while the rest assume one fixed value type such
 * as a header list, a ContentInfo.Builder or a continuation.
 */
package app.wrapper

import emoji.LoadTask
import emoji.NamedThreadFactory
import emoji.Starter

import base.Builder

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.q1_2

import adapter.Adapter

import checks.Checks

import collections.Container

import com.ironsource.gj

import component.ContextComponent

import construct.Allocators
import construct.FlagSetter

import core.Failure
import core.LazyValue
import core.NullValueException

import coroutines.ContinuationImpl
import coroutines.JobEntry

import di.Factory

import failures.Failures

import holders.ValueHolder

import http.Call
import http.Callback
import http.Invocation
import http.Response

import insets.InsetsEntry
import insets.InsetsOwner

import keys.Token

import matching.Candidate
import matching.Provider

import ui.ActionBarHost
import ui.Delegate
import app.prefs.PrefsWrapper

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import menu.ApplyTo
import menu.MenuCallback
import menu.PanelMenu

import net.Headers

import nodes.Node

import org.json.JSONObject

import reflection.ReflectionHelper

import registry.Registry

import text.Strings

import threads.WorkerFactory

import values.IntValue

/**
 * Both fields are set once at construction, and kind is the only thing the multi-purpose methods
 * can branch on.
 */
class TaggedHolder(
    @JvmField val value: Any?,
    @JvmField val kind: Int
) : Starter,
    Builder,
    Provider,
    androidx.core.view.d_2,
    FlagSetter,
    Callback,
    MenuCallback,
    ApplyTo,
    androidx.core.view.v_2,
    org.chromium.net.c_2,
    Factory {

    /**
     * Builds an empty container chosen by kind. For example, kind 11 gives the LinkedHashMap that
     * recordEvent casts to, and kind 20 gives the only ArrayList, sized 20, matching the header
     * methods' cast. Any kind not listed falls back to a HashSet.
     */
    constructor(kind: Int) : this(defaultValue(kind), kind)

    constructor(clip: ClipData, flags: Int) : this(androidx.core.view.c_2.h(clip, flags), 4)

    /**
     * Kind 26 stores a LazyValue over a q1_2 built from the context. Every other kind stores the
     * application context instead of the given one, so an Activity passed here is not the object
     * kept.
     */
    constructor(context: Context, kind: Int) : this(contextValue(context, kind), kind)

    constructor(view: View) : this(viewValue(view), 5)

    /**
     * The holder's value must be a PrefsWrapper or the cast fails here at construction.
     * applyRemoteCommands reads it back.
     */
    constructor(holder: ValueHolder) : this(holder.value as PrefsWrapper, 16)

    /**
     * Unbounded cached pool: no core threads and a SynchronousQueue, so each task is handed
     * straight to a new or idle thread, and idle threads end after 60 seconds.
     */
    constructor(threadFactory: WorkerFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory),
        22
    )

    companion object {
        // Volatile so a write on one thread is visible to readers on others. Nothing in this class
        // assigns it.
        @Volatile
        @JvmField
        var instance: TaggedHolder? = null

        private fun defaultValue(kind: Int): Any = when (kind) {
            11 -> LinkedHashMap<Any?, Any?>()
            12 -> Registry()
            19 -> ConcurrentHashMap<Any, Any>(1)
            20 -> ArrayList<String>(20)
            23 -> LinkedHashSet<Any?>()
            25 -> Container()
            else -> HashSet<Any?>()
        }

        private fun contextValue(context: Context, kind: Int): Any? = when (kind) {
            26 -> LazyValue(q1_2(context, 13))
            else -> context.applicationContext
        }

        // On API 30 and above the view is held in a z_2 whose f field is pointed at the view.
        // Below that, a ValueHolder of kind 4 is used instead, so callers cannot assume either
        // type.
        private fun viewValue(view: View): Any = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = androidx.core.view.z_2(view, 4)
            controller.f = view
            controller
        } else {
            ValueHolder(view, 4)
        }
    }

    /**
     * Runs LoadTask on a one-thread executor whose core size is 0 with core timeout allowed, so
     * its thread ends after 15 idle seconds. The executor itself is also passed into the task.
     */
    override fun start(callback: android.support.v4.media.session.b_2) {
        val threadFactory = NamedThreadFactory(0, "EmojiCompatInitializer")
        val workQueue = LinkedBlockingDeque<Runnable>()
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, workQueue, threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(LoadTask(this, callback, executor, 0))
    }

    /**
     * For kind 14, the panel is closed if the toolbar's overflow is showing. Otherwise it is
     * opened only when onPreparePanel accepts the menu. Every other kind forwards to the
     * ActionMenuView's v, which does nothing when v is null.
     */
    override fun onMenuChanged(menu: PanelMenu) {
        when (kind) {
            14 -> {
                val callback = value as ActionBarHost
                val toolbar = callback.toolbar
                val window = callback
                if (toolbar.widget.isOverflowShowing()) {
                    window.windowCallback.onPanelClosed(108, menu)
                } else if (window.windowCallback.onPreparePanel(0, null, menu)) {
                    window.windowCallback.onMenuOpened(108, menu)
                }
            }
            else -> {
                (value as ActionMenuView).v?.onMenuChanged(menu)
            }
        }
    }

    /**
     * Builds the platform ContentInfo, then wraps it in an Adapter before handing it to g_2.
     */
    override fun build(): androidx.core.view.g_2 = androidx.core.view.g_2(Adapter((value as ContentInfo.Builder).build()))

    override fun c(linkUri: Uri?) = androidx.core.view.c_2.t(value as ContentInfo.Builder, linkUri)

    override fun onMenuModeChange(menu: PanelMenu, allMenusAreClosing: Boolean) = (value as Delegate).closeMenu(menu)

    /**
     * Reports the submenu as handled even when the window has no callback.
     */
    override fun onOpenSubMenu(menu: PanelMenu): Boolean {
        (value as Delegate).window.callback?.onMenuOpened(108, menu)
        return true
    }

    override fun f(flags: Int) = androidx.core.view.c_2.s(value as ContentInfo.Builder, flags)

    @Throws(IOException::class)
    override fun g(): FileChannel? {
        val fileDescriptor = value as ParcelFileDescriptor
        // A statSize of -1 means the descriptor is not a regular file. In that case it is closed
        // before Checks.failWith runs. Otherwise the AutoCloseInputStream owns it, and closing the
        // returned channel closes the descriptor too.
        return if (fileDescriptor.statSize != -1L) {
            ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor).channel
        } else {
            fileDescriptor.close()
            Checks.failWith(fileDescriptor, "Not a file: ")
            null
        }
    }

    /**
     * The value must be a ValueHolder wrapping a Context. A new ContextComponent is built on every
     * call; nothing is cached.
     */
    override fun get(): Any {
        val holder = value as ValueHolder
        val context = holder.value as Context
        return ContextComponent(context, IntValue(6), Token(6), 15)
    }

    override fun onMenuItemClick(menu: PanelMenu, item: MenuItem): Boolean {
        return when (kind) {
            14 -> {
                false
            }

            else -> {
                val actionMenuView = value as ActionMenuView
                val plainFlag = actionMenuView.A != null && {
                    val wrapper = actionMenuView.A!!
                    val button = (wrapper as Adapter).target as Toolbar

                    var result = false
                    val callbacks = button.G.b
                    val iterator = callbacks.iterator()
                    if (iterator.hasNext()) {
                        iterator.next()
                        gj.m()
                        result = false
                    } else if (button.I != null) {
                        val listenerSet = button.I
                        val appCompatToolbar = (listenerSet as ValueHolder).value
                        val callback = (appCompatToolbar as ActionBarHost).windowCallback

                        val isHandled = callback.onMenuItemSelected(0, item)

                        result = isHandled
                    }

                    result
                }()
                plainFlag
            }
        }
    }

    override fun applyTo(candidate: Candidate): Boolean {
        // The argument's matches decides, with the held candidate passed in, so the direction of
        // the comparison follows Candidate.matches.
        return candidate.matches(value as Candidate)
    }

    /**
     * Replaces rather than accumulates. The previous listener leaves the host list first, then an
     * InsetsEntry for the new insets is added unless an equal one is present. Null insets only
     * clear the old listener. The insets are returned unchanged.
     */
    override fun j(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        val callback = value as InsetsOwner

        val prevListener = callback.listener
        if (prevListener != null) {
            callback.host.listeners.remove(prevListener)
        }

        if (insets != null) {
            val listener = InsetsEntry(callback.source, insets)
            callback.listener = listener
            val listenerList = callback.host.listeners
            if (!listenerList.contains(listener)) {
                listenerList.add(listener)
            }
        }
        return insets
    }

    /**
     * Kind 8 holds a Class and goes through Allocators.instance. Every other kind holds a no-arg
     * Constructor and invokes it, turning each reflective failure into a descriptive exception.
     */
    override fun newInstance(): Any? = when (kind) {
        8 -> {
            val rawType = value as Class<*>
            try {
                Allocators.instance.allocate(rawType)
            } catch (e: Exception) {
                throw RuntimeException("Unable to create instance of $rawType. Registering an InstanceCreator or a TypeAdapter" +
                        " for this type, or adding a no-args constructor may fix this problem.", e)
            }
        }

        else -> {
            val constructor = value as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.describe(constructor) + "'" +
                        " with no args", e)
            } catch (e: InvocationTargetException) {
                // The cause is passed on instead of the InvocationTargetException wrapper, so the
                // constructor's own exception is what gets reported. The following null is this
                // branch's value should rethrow return.
                Failures.rethrow(
                    "Failed to invoke constructor '" + ReflectionHelper.describe(constructor) + "'" +
                            " with no args", e.cause
                )
                null
            } catch (e: IllegalAccessException) {
                val accessFilter = ReflectionHelper.accessFilter
                Failures.rethrow(
                    "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
                null
            }
        }
    }

    /**
     * Only events 0 through 6 are kept, keyed by the current time in milliseconds. Two events in
     * the same millisecond share a key, so the later one replaces the earlier.
     */
    fun recordEvent(event: Int) {
        if (event >= 0 && event <= 6) {
            val map = value as LinkedHashMap<Long, Int>
            map[System.currentTimeMillis()] = event
        }
    }

    /**
     * Runs the name and the value through b_2.i and b_2.j before appending. Calling appendHeader
     * directly skips both calls.
     */
    fun addHeader(name: String, value: String) {
        android.support.v4.media.session.b_2.i(name)
        android.support.v4.media.session.b_2.j(value, name)
        appendHeader(name, value)
    }

    /**
     * Headers are stored as a flat list of alternating name and value entries, e.g. [Accept,
     * text/html, Host, x] for two headers. The value is trimmed; the name is kept as given.
     */
    fun appendHeader(name: String, value: String) {
        val list = this.value as ArrayList<String>
        list.add(name)
        list.add(Strings.trim(value).toString())
    }

    fun buildHeaders(): Headers {
        val typedList = value as ArrayList<String>
        val nullableArray = typedList.toTypedArray<String?>()

        // The cast only changes the static element type; the elements are the list's strings.
        @Suppress("UNCHECKED_CAST")
        val stringArray = nullableArray as Array<String>
        return Headers(stringArray)
    }

    /**
     * Resumes the suspended caller with a Failure instead of throwing, so the error appears where
     * the call resumes.
     */
    override fun onFailure(call: Call, t: Throwable) {
        val cont = value as ContinuationImpl
        val throwableErr = Failure(t)
        cont.resumeWith(throwableErr)
    }

    override fun onResponse(call: Call, response: Response) {
        val cont = value as ContinuationImpl
        // Three outcomes: success with a body resumes with the body; success with a null body
        // resumes with a NullValueException naming the method from the request's Invocation tag;
        // any other response resumes with a z_2 built from it.
        if (response.raw.isSuccessful()) {
            val body = response.body
            if (body == null) {
                val requestParsed = call.request()
                val invocation =
                    Invocation::class.java.cast(requestParsed.tags[Invocation::class.java]) ?: throw NullValueException()
                val method = invocation.method
                val illegalType = NullValueException(
                    "Response from " + method.getDeclaringClass()
                        .getName() + "." + method.getName() + " was null but response body type was " + "declared as non-null"
                )
                val injErr = Failure(illegalType)
                cont.resumeWith(injErr)
            } else {
                cont.resumeWith(body)
            }
        } else {
            val httpError = androidx.fragment.app.z_2(response)
            cont.resumeWith(Failure(httpError)
            )
        }
    }

    fun applyRemoteCommands(contentType: String, body: String?) {
        // A null or blank body, or one that is not a JSON object, ends quietly; only the parse
        // failure logs a warning.
        if (body == null || Strings.isBlank(body)) return
        val json: JSONObject = try {
            JSONObject(body)
        } catch (e: Exception) {
            Log.w("Tracer", "Cannot parse content with Content-Type: " + contentType)
            return
        }
        val prefs = value as PrefsWrapper?
        val shutdowns = json.optJSONObject("commands") ?: return
        if (prefs == null) return
        // optLong gives 0 for a missing or non-numeric key, and only positive durations are
        // stored, as an absolute deadline. For example, globalShutdownMs 60000 at time T stores
        // T+60000.
        val globalMs = shutdowns.optLong("globalShutdownMs")
        val featureMs = shutdowns.optLong("featureShutdownMs")
        shutdowns.optLong("tagShutdownMs")

        val editor = prefs.getPrefs().edit()
        var changed = false
        if (globalMs > 0) {
            editor.putLong("system.shutdown.until.ts", System.currentTimeMillis() + globalMs)
            changed = true
        }
        if (featureMs > 0) {
            editor.putLong(
                "system.CRASH_REPORT.shutdown.until.ts",
                System.currentTimeMillis() + featureMs
            )
            changed = true
        }
        // Writes asynchronously, and only when at least one key was put.
        if (changed) editor.apply()
    }

    fun detach(token: Token) {
        // Returns quietly when the token is not registered.
        val job = (value as Registry).remove(token) as JobEntry? ?: return
        // Walks the node chain until it arrives back at the removed entry.
        var node = Node.NEXT.get(job) as Node
        while (node != job) {
            node = node.next()
        }
    }

    /**
     * Only even indices, the names, are compared, ignoring case. A match removes the name and its
     * value, and i steps back by 2 so the net step is zero and the pair that slid into place is
     * tested next. For example, removing "a" from [a,1,A,2,b,3] leaves [b,3].
     */
    fun removeHeader(name: String) {
        val list = value as ArrayList<String>
        var i = 0
        while (i < list.size) {
            if (name.equals(list[i], ignoreCase = true)) {
                list.removeAt(i)
                list.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }

    override fun setExtras(extras: Bundle?) {
        androidx.core.view.c_2.u(value as ContentInfo.Builder, extras)
    }
}
