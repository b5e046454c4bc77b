/*
 * Empty marker class with no fields or methods, so instances carry no data.
 */
package com.vellefen.shared.design.utils

class ProductPricesUpdatedEvent
