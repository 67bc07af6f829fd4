/*
 * Adapts one untyped target object to several roles, each method casting target to the type it
 * needs. As a key/value store it runs keys and values through UrlCodec on the way in and out. As a
 * panel callback it forwards to a toolbar host's window callback. It also reads shutdown
 * timestamps from private shared preferences, checks text direction, and appends characters to a
 * k_2 buffer. The busy flag is shared by all of these: it guards closePanel against reentry,
 * enables isShutdown on the main thread once getPrefs has run, and is the fallback result of
 * isLtrText.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import checks.ArgumentChecks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.androidbrowserhelper.trusted.k_2
import json.StringEscapes
import menu.MenuCallback
import menu.PanelMenu
import params.KeyValueStore
import params.UrlCodec
import text.DirectionAlgorithm
import util.ParameterBuilders
import valuestore.ValueMap

open class PrefsWrapper : MenuCallback, KeyValueStore {
    /**
     * The constructor used decides which methods work, since a method whose cast does not match
     * the stored target throws ClassCastException.
     */
    val target: Any?
    var busy = false

    override fun keySet(): Set<*> {
        // Returns the entries of the ValueMap built from target as they are, without the UrlCodec
        // decoding that names and listValues apply.
        return (ParameterBuilders.build(target as KeyValueStore) as ValueMap).entrySet()
    }

    override fun isBusy(): Boolean {
        return busy
    }

    override fun listValues(key: String): List<String>? {
        // The key is encoded with flag false before the lookup. A null list from the target stays
        // null, and otherwise each value is decoded.
        return (target as KeyValueStore).listValues(UrlCodec.encode(key, false))?.map { value ->
            UrlCodec.decode(value, 0, 0, 11)
        }
    }

    override fun clear() {
        (target as KeyValueStore).clear()
    }

    override fun contains(key: String): Boolean {
        return (target as KeyValueStore).contains(UrlCodec.encode(key, false))
    }

    constructor(target: Context) {
        this.target = target
    }

    override fun closePanel(menu: PanelMenu, allMenusAreClosing: Boolean) {
        val host = this.target as ToolbarPanelHost
        // Set before dispatching and cleared afterwards, so a nested closePanel call made during
        // onPanelClosed returns at once.
        if (busy) return
        busy = true
        // Hide the overflow menu and any open action button popup
        val menuView = host.decorToolbar.toolbar.menuView
        if (menuView != null) {
            val presenter = menuView.mPresenter
            if (presenter != null) {
                presenter.hideOverflowMenu()
                val popup = presenter.actionButtonPopup
                if (popup != null && popup.isShowing()) {
                    popup.menuPopup.dismiss()
                }
            }
        }
        // 108 is the support action bar panel feature
        host.windowCallback.onPanelClosed(
            108,
            menu
        )
        busy = false
    }

    override fun openPanel(menu: PanelMenu): Boolean {
        (this.target as ToolbarPanelHost).windowCallback.onMenuOpened(108, menu)
        return true
    }

    override fun putList(key: String, values: List<String>) {
        (this.target as KeyValueStore).putList(
            UrlCodec.encode(key, false),
            values.map { value -> UrlCodec.encode(value, true) }
        )
    }

    override fun putString(key: String, value: String) {
        (this.target as KeyValueStore).putString(
            UrlCodec.encode(key, false),
            UrlCodec.encode(value, true)
        )
    }

    constructor(behavior: BottomSheetBehavior<*>?, busy: Boolean) {
        this.target = behavior
        this.busy = busy
    }

    override fun isEmpty(): Boolean {
        return (target as KeyValueStore).isEmpty()
    }

    fun getPrefs(): SharedPreferences {
        // Setting busy here means that once getPrefs has run, isShutdown also checks the
        // timestamps on the main thread.
        busy = true
        return (target as Context).getSharedPreferences("tracer-ru.rustore.sdk.pay", Context.MODE_PRIVATE)
    }

    val isShutdown: Boolean
        get() {
            // On the main thread the check is skipped until the preferences have been opened
            if (busy || (Looper.getMainLooper() != Looper.myLooper())) {
                val now = System.currentTimeMillis()
                // A missing key yields Long.MIN_VALUE, which no time exceeds, so it never reports
                // shutdown. The test is strict: with a stored 1000, a time of 999 returns true and
                // 1000 does not.
                if (now < getPrefs().getLong("system.shutdown.until.ts", Long.MIN_VALUE)) {
                    return true
                }
                if (now < getPrefs().getLong(
                        "system.CRASH_REPORT.shutdown.until.ts",
                        Long.MIN_VALUE
                    )
                ) {
                    return true
                }
            }
            return false
        }

    fun isLtrText(buf: CharSequence?, len: Int): Boolean {
        // Rejects a null buffer, a negative len, or a len past the end. For example, a buffer of
        // length 3 with len 4 fails because 3 - 4 < 0.
        if (buf == null || len < 0 || buf.length - len < 0) {
            ArgumentChecks.invalidArgument()
            return false
        }
        val algorithm = this.target as DirectionAlgorithm?
        if (algorithm == null) {
            return isBusyFlag
        }
        // The first strong directional character decides: 0 = right-to-left, 1 = left-to-right, 2 = unknown
        var state = 2
        var index = 0
        // Stops at the first strong character. For "1a", '1' leaves state 2 and 'a' sets 1, so the
        // result is false.
        while (index < len && state == 2) {
            state = when (Character.getDirectionality(buf[index])) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> 0
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 0
                else -> 2
            }
            index++
        }
        // Only a right-to-left first strong character gives true. If none appears within len, the
        // busy flag is returned.
        return when (state) {
            0 -> true
            1 -> false
            else -> isBusyFlag
        }
    }

    fun resetBusy() {
        busy = false
    }

    fun writeByte(value: Byte) {
        (this.target as k_2).e(value.toLong().toString())
    }

    fun writeChar(value: Char) {
        val writer = this.target as k_2
        // The char is stored at index b, and b is then advanced by one.
        writer.a(writer.b, 1)
        (writer.c as CharArray)[writer.b++] = value
    }

    constructor(value: Any?) {
        target = value
    }

    constructor(target: k_2?) {
        this.target = target
        // Unlike the other constructors, this one sets busy to true.
        this.busy = true
    }

    constructor(algorithm: DirectionAlgorithm?, defaultValue: Boolean) : this(algorithm) {
        this.busy = defaultValue
    }

    constructor(target: KeyValueStore) {
        this.target = target
        // The busy state is copied once from the store and not kept in sync afterwards.
        this.busy = target.isBusy()
    }

    val isBusyFlag: Boolean
        get() {
            return busy
        }

    override fun names(): Set<String> {
        // Decoded names are gathered into a set, so two stored names that decode to the same text
        // give one entry.
        return (target as KeyValueStore).names().map { value ->
            UrlCodec.decode(value, 0, 0, 15)
        }.toSet()
    }

    fun writeInt(value: Int) {
        (this.target as k_2).e(value.toLong().toString())
    }

    fun writeLong(value: Long) {
        (this.target as k_2).e(value.toString())
    }

    fun writeShort(value: Short) {
        (this.target as k_2).e(value.toLong().toString())
    }

    // Writes the string in double quotes; once a character needing an escape is found,
    // the rest is rewritten with escapes from the escape tables
    fun writeQuoted(value: String) {
        val writer = this.target as k_2
        writer.a(writer.b, value.length + 2)
        val buffer = writer.c as CharArray
        val start = writer.b
        val firstChar = start + 1
        buffer[start] = '"'
        val length = value.length
        // The raw characters are copied first, right after the opening quote, and checked
        // afterwards.
        value.toCharArray(buffer, firstChar, 0, length)
        val end = length + firstChar
        for (index in firstChar until end) {
            val ch = buffer[index]
            val kinds = StringEscapes.escapeKinds
            // Only codes inside the escape table can be escaped, and characters beyond its size
            // are copied unchanged.
            if (ch.code < kinds.size && kinds[ch.code].toInt() != 0) {
                var position = index
                val total = value.length
                // Rewriting restarts at the first character that needs escaping, writing over it
                // in place. The characters before it are already correct in the buffer.
                for (charIndex in index - firstChar until total) {
                    writer.a(position, 2)
                    val current = value[charIndex]
                    val escapeKinds = StringEscapes.escapeKinds
                    if (current.code < escapeKinds.size) {
                        val kind = escapeKinds[current.code]
                        if (kind.toInt() != 0) {
                            if (kind.toInt() == 1) {
                                // Kind 1 takes the whole replacement from escapeStrings.
                                val escaped = StringEscapes.escapeStrings[current.code]
                                writer.a(position, escaped.length)
                                escaped.toCharArray(writer.c as CharArray, position, 0, escaped.length)
                                position = escaped.length + position
                                writer.b = position
                                continue
                            }
                            val chars = writer.c as CharArray
                            chars[position] = '\\'
                            // Any other nonzero kind is itself the character written after the
                            // backslash.
                            chars[position + 1] = kind.toInt().toChar()
                            position += 2
                            writer.b = position
                            continue
                        }
                    }
                    (writer.c as CharArray)[position] = current
                    position++
                }
                // After the rewrite, the closing quote goes after the last written character and b
                // points just past it.
                writer.a(position, 1)
                (writer.c as CharArray)[position] = '"'
                writer.b = position + 1
                return
            }
        }
        // Fast path with no escapes: for "ab" with b = 5, the quote is at 5, the characters at 6
        // and 7, the closing quote at 8, and b ends at 9.
        buffer[end] = '"'
        writer.b = end + 1
    }

    fun onStart() {
    }

    fun onStop() {
    }
}
