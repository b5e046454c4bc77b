/*
 * A draft read yields a value, a corrupt read with an optional candidate, or one of three
 * valueless outcomes.
 */
package com.vellefen.shared.helpers

sealed interface EditorDraftReadResult<out T> {
	data class Found<T>(val value: T) : EditorDraftReadResult<T>
	data class Corrupt<T>(val candidate: T? = null) : EditorDraftReadResult<T>
	data object Missing : EditorDraftReadResult<Nothing>
	data object ReadFailed : EditorDraftReadResult<Nothing>
	data object Retired : EditorDraftReadResult<Nothing>
}
