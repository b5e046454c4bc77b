package com.vellefen.shared.design.activities

/**
 * Per-tool card text resolved for a history cell: the title, the metadata line, and the prompt.
 * Providers return null to leave a cell's text untouched.
 */
class AIHistoryCellText(
    val title: String,
    val metadata: String,
    val prompt: String
)
