/*
 * Exception carrying only a message, for reference image preparation failures.
 */
package com.vellefen.shared.design.aistudio

class AIReferencePreparationException(message: String) : Exception(message)
