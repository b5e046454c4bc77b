/*
 * Wraps a fixed eligibility flag as a serializable function that returns it on every call.
 */
package com.vellefen.shared.design.utils

import java.io.Serializable

class SerializableRatePromptCondition(
    private val eligible: Boolean,
) : () -> Boolean, Serializable {
    override fun invoke(): Boolean = eligible
    private companion object {
        private const val serialVersionUID: Long = 1
    }
}
