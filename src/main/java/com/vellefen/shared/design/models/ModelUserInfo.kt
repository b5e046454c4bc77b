/*
 * Maps a user account JSON to fields through Gson SerializedName keys. accountType derives a pair
 * of sign-in method label and account identifier from whichever credentials are set.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

open class ModelUserInfo {
    @SerializedName(value = "Email")
    var email: String? = null

    @SerializedName("UserName")
    var userName: String = ""

    @SerializedName("Name")
    var name: String = ""

    @SerializedName("Tagline")
    var tagline: String? = null

    @SerializedName("hasPassword")
    var hasPassword: Boolean = false

    @SerializedName("ProfileImage")
    var profileImage: String? = null

    @SerializedName("Created")
    var created: Int = 0

    @SerializedName("PROBillingProvider")
    val proBillingProvider: String? = null

    @SerializedName("FBUserId")
    var fBUserId: String? = null

    @SerializedName("GooglePlusUserId")
    var googlePlusUserId: String? = null

    @SerializedName("AppleUserId")
    var appleUserId: String? = null

    @SerializedName("TwitterUserId")
    var twitterUserId: String? = null

    @SerializedName("GalleryStyle")
    var galleryStyle: String? = null

    @SerializedName("isPRO")
    val isPRO: Boolean = false

    @SerializedName("isAIPro")
    val isAIPro: Boolean = false

    /**
     * Checks sign-in methods in a fixed order (password, Facebook, Twitter, Google, Apple) and
     * returns the first that applies, so a user with both a Facebook and an Apple id reports
     * Facebook. With none set, both strings are empty.
     */
    val accountType: Pair<String, String>
        get() {
            // Password login also needs a non-empty user name; hasPassword with a blank name falls
            // through to the social ids.
            if (this.hasPassword && this.userName.isNotEmpty()) {
                return Pair(
                    "Username/Password",
                    this.userName,
                )
            }

            if (!this.fBUserId.isNullOrEmpty()) {
                return Pair(
                    "Facebook ID",
                    this.fBUserId ?: "",
                )
            }

            if (!this.twitterUserId.isNullOrEmpty()) {
                return Pair(
                    "Twitter ID",
                    this.twitterUserId ?: "",
                )
            }

            if (!this.googlePlusUserId.isNullOrEmpty()) {
                return Pair(
                    "Google ID",
                    this.prefixedAccountId("g_", this.googlePlusUserId),
                )
            }

            if (!this.appleUserId.isNullOrEmpty()) {
                return Pair(
                    "Apple ID",
                    this.prefixedAccountId("a_", this.appleUserId),
                )
            }

            return Pair("", "")
        }

    /**
     * Adds the prefix only when it is missing: "123" becomes "g_123", while "g_123" is kept as is.
     * A null id yields just the prefix.
     */
    private fun prefixedAccountId(
        prefix: String,
        id: String?,
    ): String {
        val value = id ?: ""
        if (value.startsWith(prefix)) return value
        return prefix + value
    }
}
