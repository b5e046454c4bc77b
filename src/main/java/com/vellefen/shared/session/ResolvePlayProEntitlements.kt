package com.vellefen.shared.session

/**
 * A purchase of a regular Pro product grants Pro; a purchase of an AI Pro product grants AI Pro.
 */
fun resolvePlayProEntitlements(
    purchasedProductIds: Collection<String>,
    regularProProductIds: Collection<String>,
    aiProProductIds: Collection<String>,
): PlayProEntitlementState =
    PlayProEntitlementState(
        playPro = purchasedProductIds.any(regularProProductIds::contains),
        playAiPro = purchasedProductIds.any(aiProProductIds::contains),
    )
