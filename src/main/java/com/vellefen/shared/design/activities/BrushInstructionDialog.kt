/*
 * Shows a brush instruction dialog, at most one at a time, whose Next button reports back through
 * the fragment result API under REQUEST_NEXT.
 */
package com.vellefen.shared.design.activities

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.vellefen.shared.R
import com.vellefen.shared.design.activities.base.PZBaseActivity

class BrushInstructionDialog : DialogFragment() {
    companion object {
        const val REQUEST_NEXT = "brushInstructionNext"
        private const val TAG = "brushInstruction"

        fun show(activity: PZBaseActivity) {
            if (activity.isFinishing || activity.isDestroyed) return
            val fragmentManager = activity.supportFragmentManager
            // showNow throws once state is saved, and because it commits immediately, the tag
            // lookup sees an open dialog and blocks a second copy.
            if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG) != null) return
            BrushInstructionDialog().showNow(fragmentManager, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_brush_instruction, null, false)
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.next) { _, _ ->
                parentFragmentManager.setFragmentResult(REQUEST_NEXT, Bundle.EMPTY)
            }
            .create()
    }
}
