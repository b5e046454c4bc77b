/*
 * Supplies the fixed set of touch-up tools with their title and icon resources.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.R

object PZTouchUpTools {
    /**
     * Builds a new mutable list on each call, so callers may change it freely; the order is auto,
     * blemish, wrinkle, airbrush, teeth, eye, and NONE never appears.
     */
    fun getTouchUpTools(): ArrayList<PZTouchUpItem> {
        val tools = arrayListOf<PZTouchUpItem>()
        tools.add(PZTouchUpItem(PZTouchUpType.AUTO, R.string.editor_touchup_auto_fix, R.drawable.touchup_auto))
        tools.add(PZTouchUpItem(PZTouchUpType.BLEMISH, R.string.editor_touchup_blemish_fix, R.drawable.touchup_blemish))
        tools.add(PZTouchUpItem(PZTouchUpType.WRINKLE, R.string.editor_touchup_wrinkle_fix, R.drawable.touchup_wrinkle))
        tools.add(PZTouchUpItem(PZTouchUpType.AIRBRUSH, R.string.editor_touchup_airbrush, R.drawable.touchup_airbrush))
        tools.add(PZTouchUpItem(PZTouchUpType.TEETH, R.string.editor_touchup_teeth_whiten, R.drawable.touchup_teethwhiten))
        tools.add(PZTouchUpItem(PZTouchUpType.EYE, R.string.editor_touchup_eye_brighten, R.drawable.touchup_eye_brigthness))
        return tools
    }
}
