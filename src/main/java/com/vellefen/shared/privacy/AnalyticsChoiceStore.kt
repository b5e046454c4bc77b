/*
 * Contract to read the analytics choice and to write it, returning a Boolean.
 */
package com.vellefen.shared.privacy

interface AnalyticsChoiceStore {
    fun read(): AnalyticsChoice

    fun write(choice: AnalyticsChoice): Boolean
}
