package ru.rustore.sdk.pay.internal

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.Serializable

/** The colour resource the theme gives [attr], or [default] when the theme has none. */
internal fun Context.getColorIdByAttr(attr: Int, default: Int): Int {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true) && value.resourceId != 0) value.resourceId else default
}

internal inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable(key, T::class.java)
    else @Suppress("DEPRECATION") getSerializable(key) as? T

internal object ViewInflater {
    /** Inflates a list row for [parent], not yet attached to it. */
    @JvmStatic
    fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
}
