package com.vellefen.shared.design.utils

/** A template font request and the approved font it resolves to. */
internal class ApprovedFontRequest(
    val request: TemplateFontRequest,
    val resolved: TemplateFontRequest,
    val metadata: BundledFontMetadata,
    val needsPatch: Boolean,
    val exactPersistedFace: Boolean,
)
