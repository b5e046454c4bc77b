/*
 * Deletes a file tree when passed to Files.walkFileTree: it deletes each file as it is visited and
 * each directory after its contents, and rethrows any error from iterating a directory.
 */
package com.vellefen.shared.helpers

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

internal class TreeDeleteVisitor : SimpleFileVisitor<Path>() {
	override fun visitFile(file: Path, attributes: BasicFileAttributes): FileVisitResult {
		Files.deleteIfExists(file)
		return FileVisitResult.CONTINUE
	}

	override fun postVisitDirectory(directory: Path, exception: IOException?): FileVisitResult {
		if (exception != null) throw exception
		Files.deleteIfExists(directory)
		return FileVisitResult.CONTINUE
	}
}
