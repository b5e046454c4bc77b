package com.vellefen.shared.design.models

/**
 * The register reply has the login reply's shape.
 */
data class ModelCreateAccount(
    val fragment: ModelLogin.Fragment?
) : ModelUserInfo()
