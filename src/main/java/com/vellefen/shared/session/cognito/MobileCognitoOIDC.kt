package com.vellefen.shared.session.cognito

import java.util.Base64

private fun ByteArray.base64Url(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(this)
