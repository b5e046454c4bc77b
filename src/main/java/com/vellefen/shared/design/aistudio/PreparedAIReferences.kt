package com.vellefen.shared.design.aistudio

import java.io.Closeable
import java.io.File

/** The prepared references of one generation; close deletes their files. */
class PreparedAIReferences(
    references: List<PreparedAIReference>,
    durationMillis: Long,
    private val workingDirectory: File,
) : Closeable {
    val images: List<PreparedAIReference> = references
    val preparationDurationMs: Long = durationMillis

    override fun close() {
        images.forEach { it.file.delete() }
        workingDirectory.delete()
    }
}
