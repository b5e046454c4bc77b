/*
 * Delegates reference-image preparation to the given preparer, passing the files, the limit and
 * the target directory unchanged and returning its PreparedAIReferences result.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.aistudio.AIReferenceImagePreparer
import com.vellefen.shared.design.aistudio.PreparedAIReferences

import java.io.File

internal suspend fun prepareGenerateReferences(
    preparer: AIReferenceImagePreparer,
    referenceImageFiles: List<File>,
    referenceImageLimit: Int,
    directory: File,
): PreparedAIReferences = preparer.prepare(referenceImageFiles, referenceImageLimit, directory)
