/*
 * A serializable list of template categories with no members of its own.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

class ModelTemplateCategoryList : ArrayList<ModelTemplateCategory>(), Serializable
