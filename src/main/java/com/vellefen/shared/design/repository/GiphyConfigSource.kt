package com.vellefen.shared.design.repository

/** Supplies the runtime GIPHY configuration used for the next feed request. */
fun interface GiphyConfigSource {
    /**
     * Read once per trending or search call, so a changed configuration applies from the next
     * request.
     */
    fun current(): GiphyConfig
}
