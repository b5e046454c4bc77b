/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package com.vellefen.shared.design.utils

class UserLoginEvent
