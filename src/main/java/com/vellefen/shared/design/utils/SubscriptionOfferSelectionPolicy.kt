package com.vellefen.shared.design.utils

/**
 * Picks which subscription offer to use, preferring offers with a free trial.
 */
object SubscriptionOfferSelectionPolicy {
    private const val FREE_TRIAL_OFFER_ID = "freetrial"
    const val REQUIRED_TRIAL_DAYS = 7

    data class PricingPhase(val billingPeriod: String, val priceAmountMicros: Long)

    data class Offer(
        val offerToken: String,
        val offerId: String?,
        val pricingPhases: List<PricingPhase>,
    )

    /**
     * Tries each rule in order: a 7-day trial with the free-trial ID, any 7-day trial, the ID with
     * any trial, then any trial. Returns null only for an empty list.
     */
    fun select(offers: List<Offer>): Offer? =
        offers.firstOrNull { it.offerId == FREE_TRIAL_OFFER_ID && trialDays(it) == REQUIRED_TRIAL_DAYS }
            ?: offers.firstOrNull { trialDays(it) == REQUIRED_TRIAL_DAYS }
            ?: offers.firstOrNull { it.offerId == FREE_TRIAL_OFFER_ID && trialDays(it) > 0 }
            ?: offers.firstOrNull { trialDays(it) > 0 }
            // No trial offer: fall back to an entry without an offer ID, then to the first one.
            ?: offers.firstOrNull { it.offerId == null }
            ?: offers.firstOrNull()

    /**
     * An offer can be bought when it has a token and a paid phase.
     */
    fun isPurchasable(offer: Offer?): Boolean =
        offer != null && offer.offerToken.isNotBlank() && offer.pricingPhases.any { it.priceAmountMicros > 0L }

    /**
     * Uses the first zero-price phase, so a "P1W" free phase gives 7. A missing offer, no free
     * phase or an unparsed period gives 0.
     */
    fun trialDays(offer: Offer?): Int = offer?.pricingPhases
        ?.firstOrNull { it.priceAmountMicros == 0L }
        ?.let { billingPeriodDays(it.billingPeriod) }
        ?: 0

    fun paidPriceMicros(offer: Offer?, billingPeriod: String): Long? {
        // The billing period must match exactly. The last paid phase wins. Gives null if there is
        // none.
        return offer?.pricingPhases?.lastOrNull { phase ->
            phase.billingPeriod == billingPeriod && phase.priceAmountMicros > 0L
        }?.priceAmountMicros
    }

    // Approximate length in days of a period like "P1W"; months count as 30 days, years as 365.
    internal fun billingPeriodDays(billingPeriod: String): Int {
        // Takes only one unit, so "P1Y2M" gives 0.
        val match = Regex("^P(\\d+)([DWMY])$").find(billingPeriod) ?: return 0
        // Digits too large for an Int give 0.
        val value = match.groupValues[1].toIntOrNull() ?: return 0
        return when (match.groupValues[2]) {
            "D" -> value
            "W" -> value * 7
            "M" -> value * 30
            "Y" -> value * 365
            else -> 0
        }
    }
}
