/*
 * Declares a serializable list type that holds ModelAssetCategory items.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

class ModelAssetCategoryList: ArrayList<ModelAssetCategory>(), Serializable
