/*
 * Mutable data holder pairing an Int image value with a name.
 */
package com.vellefen.shared.design.models

data class ModelOtherApps(
    var img: Int,
    var name: String
)
