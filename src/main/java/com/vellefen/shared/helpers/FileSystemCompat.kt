package com.vellefen.shared.helpers

import android.os.Build
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants

import java.io.File
import java.nio.file.Files

/**
 * File system helpers that work both on device and under Robolectric.
 */
object FileSystemCompat {

    /**
     * Returns whether the file is a symbolic link; lookup errors other than a missing file count as a link.
     */
    fun isSymbolicLink(file: File): Boolean {
        // Under Robolectric the NIO check is used instead of Os.lstat.
        if (Build.FINGERPRINT == ROBOLECTRIC_FINGERPRINT) return Files.isSymbolicLink(file.toPath())
        return try {
            // lstat does not follow the link, so a link to a missing target still counts.
            OsConstants.S_ISLNK(Os.lstat(file.absolutePath).st_mode)
        } catch (error: ErrnoException) {
            when (error.errno) {
                // Only a missing file counts as not a link; other errors and security denials
                // return true.
                OsConstants.ENOENT -> false
                else -> true
            }
        } catch (_: SecurityException) {
            true
        }
    }

    private const val ROBOLECTRIC_FINGERPRINT = "robolectric"
}
