package com.vellefen.pizap

/**
 * Intent extra key, prefixed with the package name so it cannot clash with extras from other apps.
 */
const val EXTRA_VALIDATE_STARTUP_SESSION = "com.vellefen.pizap.extra.VALIDATE_STARTUP_SESSION"
