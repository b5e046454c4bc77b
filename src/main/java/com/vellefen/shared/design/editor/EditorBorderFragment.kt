/*
 * Shows the border tool panel: a back button, a delete button shown only while the editor reports
 * a border, and a list of border categories loaded from assets and ordered by a fixed name list.
 * Tapping the custom entry or a category adds a new fragment over this one in frameEditorTool, on
 * the "borderStack" back stack. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.vellefen.shared.design.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellefen.shared.R
import com.vellefen.shared.databinding.EditorBorderMainBinding
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.adapters.AdapterBorders
import com.vellefen.shared.design.models.ModelStockCategory
import com.vellefen.shared.design.utils.GetAssets

class EditorBorderFragment : EditorBaseFragment() {

    private var _binding: EditorBorderMainBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView has cleared
     * the backing field.
     */
    private val binding get() = checkNotNull(_binding) { "Fragment view is not available" }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditorBorderMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.viewBack.setOnClickListener { gotoMainMenu() }
        // Visibility is decided once, when the view is set up. After a delete, the button hides
        // itself, and nothing in this fragment shows it again.
        binding.viewDeleteBorder.visibility = if (editorView.hasBorder()) View.VISIBLE else View.GONE
        binding.viewDeleteBorder.setOnClickListener {
            editorView.deleteBorder()
            binding.viewDeleteBorder.visibility = View.GONE
        }
        val adapter = AdapterBorders(editorView.availableForCustomBorder(), sortedBorderCategories())
        binding.rvBorder.adapter = adapter
        // The custom flag wins over the category. A click that is not custom and has a null
        // category does nothing.
        adapter.onItemClick = { category, isCustom ->
            when {
                isCustom -> gotoCustomBorder()
                category != null -> gotoSubBorderList(category)
            }
        }
    }

    private fun gotoCustomBorder() {
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = EditorCustomBorderFragment()
        // add rather than replace keeps this fragment underneath, so popping the back stack
        // returns to the category list.
        fragmentTransaction.add(R.id.frameEditorTool, fragment)
        fragmentTransaction.addToBackStack("borderStack")
        fragmentTransaction.commit()
    }

    private fun gotoSubBorderList(category: ModelStockCategory) {
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = EditorSubBordersFragment()
        // The category is set as a plain property before the transaction commits, so the new
        // fragment has it by the time it is attached.
        fragment.category = category
        fragmentTransaction.add(R.id.frameEditorTool, fragment)
        fragmentTransaction.addToBackStack("borderStack")
        fragmentTransaction.commit()
    }

    // Categories follow the listed order; unlisted ones go last, ties sorted by name.
    private fun sortedBorderCategories(): ArrayList<ModelStockCategory> {
        val order = listOf(
            "Basic",
            "Flowers",
            "Overlays",
            "Hearts",
            "Organic",
            "Birthday",
            "Halloween",
            "Christmas",
            "Thanksgiving",
            "New Years",
            "Easter",
            "St. Patricks",
            "St Patricks",
            "Misc"
        )
        return ArrayList(
            GetAssets.loadBorders().items.sortedWith(
                compareBy<ModelStockCategory> {
                    // Names must match exactly, so both spellings of St Patricks are listed. For
                    // example, "Hearts" gets 3, and any unlisted name gets Int.MAX_VALUE. All
                    // unlisted names therefore tie and are ordered alphabetically after every
                    // listed one.
                    order.indexOf(it.name).takeIf { index -> index >= 0 } ?: Int.MAX_VALUE
                }.thenBy { it.name }
            )
        )
    }

    override fun onDestroyView() {
        // The adapter is detached while the binding is still valid, so the RecyclerView does not
        // keep it once the view is gone.
        binding.rvBorder.adapter = null
        super.onDestroyView()
        _binding = null
    }
}
