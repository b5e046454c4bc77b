package com.vellefen.shared.design.editor

import android.os.Bundle
import android.view.View
import com.vellefen.shared.databinding.EditorSubBorderBinding
import com.vellefen.shared.design.activities.base.EditorBindingFragment
import com.vellefen.shared.design.adapters.AdapterBorderList
import com.vellefen.shared.design.models.ModelStockCategory

/** Border images of one category; a tap puts the image around the canvas. */
class EditorSubBordersFragment : EditorBindingFragment<EditorSubBorderBinding>(EditorSubBorderBinding::inflate) {

    var category: ModelStockCategory? = null
    private var hadBorder = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val category = category
        if (!isEditorViewInitialized() || category == null) {
            gotoMainMenu()
            return
        }
        hadBorder = editorView.hasBorder()
        binding.ivBack.text = category.name
        binding.viewBack.setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
        binding.tvCancel.setOnClickListener {
            if (!hadBorder) editorView.deleteBorder()
            gotoMainMenu()
        }
        binding.tvDone.setOnClickListener { gotoMainMenu() }
        val adapter = AdapterBorderList(category)
        adapter.onItemClick = { item, position ->
            editorView.setBorderImageWithUrl(item.getImageUrlAt(position + 1))
            editorView.setHasEdits()
        }
        binding.rvBorders.adapter = adapter
    }

    override fun onDestroyView() {
        _binding?.rvBorders?.adapter = null
        super.onDestroyView()
    }
}
