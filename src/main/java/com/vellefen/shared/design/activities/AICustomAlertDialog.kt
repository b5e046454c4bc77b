/*
 * A plain Dialog that shows the DialogAiAlertBinding layout with no title bar and a transparent
 * window background. Its single button, tvOk, dismisses it.
 */
package com.vellefen.shared.design.activities

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.vellefen.shared.databinding.DialogAiAlertBinding

/** Tells the user that the AI service blocked the request's content; OK closes it. */
class AICustomAlertDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView. Calling it after content is
        // added makes Android throw an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogAiAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without the default dialog window background, only the inflated layout draws. The safe
        // call skips this step when no window is attached.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.tvOk.setOnClickListener { dismiss() }
    }
}
