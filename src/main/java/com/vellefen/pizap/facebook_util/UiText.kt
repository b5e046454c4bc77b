/*
 * Text to show in the UI, either a literal string or a string resource, turned into a String by
 * asString against a Context. When both are set, an Int format argument takes precedence over a
 * String one.
 */
package com.vellefen.pizap.facebook_util

import android.content.Context

sealed class UiText {
    data class DynamicString(val value: String) : UiText()
    class StringResource(
        val resId: Int,
        val args: Int? = null,
        val stringArgs: String? = null
    ) : UiText()

    fun asString(context: Context): String {
        return when (this) {
            is DynamicString -> value
            is StringResource -> {
                if (args != null) context.getString(resId, args)
                else if (stringArgs != null) context.getString(resId, stringArgs)
                else context.getString(resId, args)
            }
        }
    }
}
