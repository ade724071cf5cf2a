// Stand-in for Anko commons (not served): Context.startActivity and TextView.textColor.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/**
 * Readable here; Anko's textColor getter is a compile error.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
