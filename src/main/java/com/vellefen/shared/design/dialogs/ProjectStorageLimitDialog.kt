/*
 * Shows a modal dialog telling the user they reached the free project limit, with the limit number
 * formatted into its message. The window has no title, a transparent background, full width,
 * wrap-content height and a 0.45 dim behind it. The upgrade and manage buttons each dismiss the
 * dialog first and then run their callback, while the dismiss button only closes it.
 */
package com.vellefen.shared.design.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.LinearLayout

import com.vellefen.shared.R
import com.vellefen.shared.databinding.DialogProjectStorageLimitBinding

object ProjectStorageLimitDialog {

    fun show(
        context: Context,
        freeProjectLimit: Int,
        onUpgrade: () -> Unit,
        onManage: () -> Unit
    ) {
        val binding = DialogProjectStorageLimitBinding.inflate(LayoutInflater.from(context))
        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(binding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            window?.setDimAmount(0.45f)
        }

        // The limit is passed as the format argument of the message resource.
        binding.tvStorageMessage.text = context.getString(
            R.string.project_storage_limit_message,
            freeProjectLimit
        )
        binding.btnStorageUpgrade.setOnClickListener {
            dialog.dismiss()
            onUpgrade()
        }
        binding.btnStorageManage.setOnClickListener {
            dialog.dismiss()
            onManage()
        }
        binding.btnStorageDismiss.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
