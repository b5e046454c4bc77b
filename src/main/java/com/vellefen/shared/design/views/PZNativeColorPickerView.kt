/*
 * Subclasses the library ColorPickerView unchanged, with the constructor overloads that XML
 * inflation uses.
 */
package com.vellefen.shared.design.views

import android.content.Context
import android.util.AttributeSet
import afzkl.development.colorpickerview.view.ColorPickerView

class PZNativeColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ColorPickerView(context, attrs)
