/*
 * Holds compile-time string identifiers for API operations: registration and login, user lookups,
 * settings and deletion, tokens, template and tag search, AI suggestions, examples and styles,
 * profile images, password reset, and Google and Facebook sign-in. Several constant names differ
 * from their values, e.g. getAIStyles is "aiStyle".
 */
package com.vellefen.shared.design.network

object PZApiID
{
    const val register = "register"
    const val login = "login"
    const val getUserMe = "getUserMe"
    const val getUser = "getUser"
    const val getToken = "getToken"
    const val getTemplateCategoryList = "templateCategoryList"
    const val getAISuggestions = "aiSuggestion"
    const val getAIExamples = "aiExample"
    const val getAIStyles = "aiStyle"
    const val searchTemplates = "searchTemplates"
    const val postProfileImage = "postProfileImage"
    // These two values use snake_case, unlike the camelCase values around them.
    const val passwordResetStart = "password_reset_start"
    const val passwordResetComplete = "password_reset_complete"
    const val authGoogle = "authGoogle"
    const val authFacebook = "authFacebook"
    const val saveUserSettings = "saveUserSettings"
    const val deleteUser = "deleteUser"
    const val searchTemplateTags = "searchTemplateTags"
}
