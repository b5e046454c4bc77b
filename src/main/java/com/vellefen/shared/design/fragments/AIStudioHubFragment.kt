/*
 * Shows the AI studio hub as a RecyclerView grid. The rows are built from a catalog scope read
 * from the arguments and a column count read from resources. Clicks go to a navigator that is
 * resolved on each click: the injected one first, then the activity if it implements the
 * interface, otherwise a default one wrapping the activity. The binding exists only between
 * onCreateView and onDestroyView. A layout listener widens the side padding so that wide screens
 * keep the content centred.
 */
package com.vellefen.shared.design.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.vellefen.shared.R
import com.vellefen.shared.databinding.FragmentAiStudioHubBinding
import com.vellefen.shared.design.activities.base.BaseFragment
import com.vellefen.shared.design.adapters.AdapterAIStudioHub
import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalogScope
import com.vellefen.shared.design.aistudio.hub.AIStudioDefaultNavigator
import com.vellefen.shared.design.aistudio.hub.AIStudioHubRowBuilder
import com.vellefen.shared.design.aistudio.hub.AIStudioNavigator

class AIStudioHubFragment : BaseFragment() {

    private var _binding: FragmentAiStudioHubBinding? = null
    /**
     * Throws if used outside the view lifecycle, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private val scope: AIStudioCatalogScope
        get() = if (arguments?.getBoolean(ARG_FULL_SCOPE) == true) {
            AIStudioCatalogScope.FULL
        } else {
            AIStudioCatalogScope.CURATED
        }

    /** Injected navigator, or null (then the activity / default navigator is used). */
    var navigator: AIStudioNavigator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAiStudioHubBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same span count goes to both the row builder and the adapter, so the row layout
        // matches the grid.
        val spans = resources.getInteger(R.integer.ai_studio_hub_grid_columns)
        val rows = AIStudioHubRowBuilder.build(scope, spans)
        binding.rvHub.adapter = AdapterAIStudioHub(rows, spans).apply {
            // The navigator is resolved when the click happens, so a navigator assigned after view
            // creation still takes effect.
            onToolClick = { spec -> resolveNavigator().openTool(spec) }
            onAllToolsClick = { resolveNavigator().openAllTools() }
        }
        capContentWidth()
    }

    override fun onDestroyView() {
        // Detaches the adapter, whose click lambdas capture this fragment, before the binding is
        // released.
        binding.rvHub.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Centres the content band on wide screens by padding both sides so the
     * content is at most the max content width, never padding less than the
     * outer spacing.
     */
    private fun capContentWidth() {
        val outerPadding = resources.getDimensionPixelSize(R.dimen.pz_space_lg)
        val maxContentWidth = resources.getDimensionPixelSize(
            R.dimen.ai_studio_hub_max_content_width
        )
        binding.rvHub.addOnLayoutChangeListener { recycler, left, _, right, _, _, _, _, _ ->
            val width = right - left
            // For example, with width 1200, a max of 800 and outer padding 48, the padding is
            // (1200-800)/2 = 200; at width 600 the formula gives -100, so the padding stays at 48.
            val horizontalPadding = maxOf(
                outerPadding,
                (width - maxContentWidth) / 2
            )
            // Applies the padding only when it has changed, because setting padding requests
            // another layout and would otherwise repeat on every pass; only the start side is
            // compared.
            if (recycler.paddingStart != horizontalPadding) {
                recycler.setPaddingRelative(
                    horizontalPadding,
                    recycler.paddingTop,
                    horizontalPadding,
                    recycler.paddingBottom
                )
            }
        }
    }

    private fun resolveNavigator(): AIStudioNavigator =
        navigator
            ?: (activity as? AIStudioNavigator)
            ?: AIStudioDefaultNavigator(requireActivity())

    companion object {
        private const val ARG_FULL_SCOPE = "aiStudioHubFullScope"

        fun newInstance(scope: AIStudioCatalogScope): AIStudioHubFragment =
            AIStudioHubFragment().apply {
                // The scope is stored as a boolean, so any scope other than FULL reads back as
                // CURATED.
                arguments = bundleOf(ARG_FULL_SCOPE to (scope == AIStudioCatalogScope.FULL))
            }
    }
}
