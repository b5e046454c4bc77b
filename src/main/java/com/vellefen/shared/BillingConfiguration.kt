/*
 * Holds the store product ids and fallback prices for the monthly and annual Pro and AI Pro plans.
 * init throws IllegalArgumentException for a blank id or a negative price; a price of 0 passes.
 * copy builds a new instance, so init runs its checks again.
 */
package com.vellefen.shared

data class BillingConfiguration(
    val proMonthlyProductId: String,
    val proAnnualProductId: String,
    val aiProMonthlyProductId: String,
    val aiProAnnualProductId: String,
    val fallbackProMonthlyPrice: Double,
    val fallbackProAnnualPrice: Double,
    val fallbackAiProMonthlyPrice: Double,
    val fallbackAiProAnnualPrice: Double,
) {
    init {
        require(proMonthlyProductId.isNotBlank())
        require(proAnnualProductId.isNotBlank())
        require(aiProMonthlyProductId.isNotBlank())
        require(aiProAnnualProductId.isNotBlank())
        require(fallbackProMonthlyPrice >= 0)
        require(fallbackProAnnualPrice >= 0)
        require(fallbackAiProMonthlyPrice >= 0)
        require(fallbackAiProAnnualPrice >= 0)
    }
}
