package com.vellefen.shared.design.editor

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.vellefen.shared.databinding.CustomColorDialogBinding

/** Basic colour picker dialog; onColor receives the picked colour when Done is tapped. */
class PZColorDialog(
    context: Context,
    private val color: Int,
    private val onColor: (Int) -> Unit
) : Dialog(context) {

    private lateinit var binding: CustomColorDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = CustomColorDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val picker = binding.customColorPicker
        picker.colorPickerView.setAlphaSliderVisible(false)
        picker.colorPickerView.setColor(color)
        picker.colorPanelOld.color = color
        picker.colorPanelNew.color = color
        picker.etHex.text = hex(color)
        picker.colorPickerView.setOnTouchListener { view, _ ->
            view.post {
                picker.colorPanelNew.color = picker.colorPickerView.color
                picker.etHex.text = hex(picker.colorPickerView.color)
            }
            false
        }

        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvDone.setOnClickListener {
            onColor(picker.colorPickerView.color)
            dismiss()
        }
    }

    private fun hex(value: Int): String = String.format("#%06X", value and 0xFFFFFF)
}
