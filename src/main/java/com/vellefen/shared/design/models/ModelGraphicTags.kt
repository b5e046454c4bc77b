/*
 * Subclassing ArrayList<String> gives Gson a concrete type for parsing a bare JSON string array.
 */
package com.vellefen.shared.design.models

class ModelGraphicTags : ArrayList<String>()
