package com.vellefen.shared.design.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.vellefen.shared.R
import com.vellefen.shared.databinding.DialogCustomCanvasBinding

object AppUIHelper {
    /** Phrases an AI prompt may not contain; a setting, empty unless set. */
    var blockedPromptPhrases: List<String> = emptyList()

    /** True when the prompt holds no blocked phrase; otherwise shows an alert and gives false. */
    fun checkBlockedPhraseInPrompt(prompt: String, context: Context): Boolean {
        val text = prompt.lowercase()
        if (blockedPromptPhrases.none { it.isNotBlank() && text.contains(it.lowercase()) }) return true
        showAlert(context, context.getString(R.string.error_), "This prompt contains a phrase that is not allowed.")
        return false
    }

    fun showAlert(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }

    /** Asks for a canvas width and height in pixels; onSize gets both when they are positive. */
    fun showCanvasSizeDialog(context: Context, inflater: LayoutInflater, onSize: (Int, Int) -> Unit) {
        val binding = DialogCustomCanvasBinding.inflate(inflater)
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        binding.btnCancel.setOnClickListener { dialog.dismiss() }
        binding.btnOk.setOnClickListener {
            val width = binding.etWidth.text.toString().toIntOrNull() ?: 0
            val height = binding.etHeight.text.toString().toIntOrNull() ?: 0
            if (width > 0 && height > 0) {
                dialog.dismiss()
                onSize(width, height)
            }
        }
        dialog.show()
    }
}
