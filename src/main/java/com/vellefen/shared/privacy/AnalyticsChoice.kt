/*
 * Three analytics consent states: not yet answered, allowed, or declined.
 */
package com.vellefen.shared.privacy

enum class AnalyticsChoice {
    UNDECIDED,
    ALLOWED,
    DECLINED,
}
