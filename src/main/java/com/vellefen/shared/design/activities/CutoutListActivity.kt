/*
 * Observes the saved cutouts from CutoutsVM and shows them in a three-column grid with an
 * empty-state label. The adapter owns selection mode and the selected set, and each change to them
 * is followed by updateSelectionState so the select and delete buttons match. Deletion, whether
 * from an item's more button or the batch button, goes through one confirmation dialog. That
 * dialog calls the view model per item and leaves selection mode.
 */
package com.vellefen.shared.design.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityCutoutListBinding
import com.vellefen.shared.databinding.DialogDeleteCutoutBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterCutoutList
import com.vellefen.shared.design.room.CutoutEntity
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.viewmodels.CutoutsVM
import dagger.hilt.android.AndroidEntryPoint

/**
 * All saved cutouts. A tap returns the cutout with result code 1007 ("image", "imageUrl"), or opens
 * it in the editor when started from the start page. Cutouts can be deleted one by one or in a
 * selection.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class CutoutListActivity : Hilt_CutoutListActivity() {

    private lateinit var binding: ActivityCutoutListBinding
    private val cutoutsVM: CutoutsVM by viewModels()
    /**
     * Created empty; rows arrive only through the LiveData observer.
     */
    private val adapter = AdapterCutoutList(arrayListOf())
    private var isFromStartPage = false
    /**
     * Forwarded to the editor only on the start-page path; null when the extra is missing or is
     * not an AppTarget.
     */
    private var sourceAppTarget: AppTarget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCutoutListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget

        binding.tvTitle.setText(R.string.cutouts)
        binding.ivBack.setOnClickListener { finish() }
        binding.rvCutoutList.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        binding.rvCutoutList.adapter = adapter
        adapter.onItemClick = { openCutout(it) }
        adapter.onClickMore = { showDeleteDialog(listOf(it)) }
        adapter.onSelectionChanged = { updateSelectionState() }
        binding.btnSelect.setOnClickListener {
            adapter.updateSelectMode(!adapter.isSelectedMode)
            updateSelectionState()
        }
        binding.btnDelete.setOnClickListener {
            // The button is also disabled when nothing is selected; this check still guards the
            // empty case.
            if (adapter.selectedItems.isNotEmpty()) showDeleteDialog(adapter.selectedItems.toList())
        }

        // On each emission, an empty list hides the select button and forces selection mode off,
        // so the user is not left in selection mode with nothing to pick.
        cutoutsVM.getList().observe(this) { list ->
            adapter.updateItems(list)
            binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding.btnSelect.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            if (list.isEmpty()) adapter.updateSelectMode(false)
            updateSelectionState()
        }
        // Sets the buttons once before the first emission arrives, so the delete button starts
        // hidden.
        updateSelectionState()
    }

    private fun updateSelectionState() {
        binding.btnSelect.setText(if (adapter.isSelectedMode) R.string.cancel else R.string.select)
        binding.btnDelete.visibility = if (adapter.isSelectedMode) View.VISIBLE else View.GONE
        binding.btnDelete.isEnabled = adapter.selectedItems.isNotEmpty()
        // Example: with two items selected the button is enabled at full opacity. With none it
        // stays visible in selection mode, but dimmed to 0.4 and disabled.
        binding.btnDelete.alpha = if (adapter.selectedItems.isNotEmpty()) 1f else 0.4f
    }

    private fun openCutout(item: CutoutEntity) {
        if (isFromStartPage) {
            PZAppData.gotoEditorWithCutoutImagePath(item.path, this, appTarget = sourceAppTarget)
            return
        }
        // imageUrl is put explicitly as null, so a caller reading both keys gets a local path and
        // no URL.
        setResult(1007, Intent().putExtra("image", item.path).putExtra("imageUrl", null as String?))
        finish()
    }

    private fun showDeleteDialog(items: List<CutoutEntity>) {
        val dialog = Dialog(this)
        val dialogBinding = DialogDeleteCutoutBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBinding.acbCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvDelete.setOnClickListener {
            // Deletes are issued one by one. The grid refreshes when the observer receives the
            // updated list, not here.
            items.forEach { cutoutsVM.deleteCutout(it) }
            adapter.updateSelectMode(false)
            updateSelectionState()
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
