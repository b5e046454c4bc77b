/*
 * Shows a tool's grid prompt choices as a grid of tiles inside an AlertDialog and hands the user's
 * pick back to the hosting activity. show() stores the tool id in the fragment arguments.
 * onCreateDialog turns that id into a tool definition and builds one GridItem per tile, with
 * "Auto" first. It sets up a RecyclerView whose column count is recalculated once its width is
 * known. ChoiceAdapter binds each tile and routes a tap either to the Pro upgrade screen (locked
 * tiles) or to Host.onPromptChoiceSelected, and the dialog then dismisses itself.
 */
package com.vellefen.shared.design.activities

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.DialogAiStudioPromptChoicesBinding
import com.vellefen.shared.databinding.ItemAiStudioPromptChoiceBinding
import com.vellefen.shared.design.aistudio.AIStudioChoiceThumbnails
import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalog
import com.vellefen.shared.design.aistudio.model.AIStudioChoiceLayout
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.extensions.clearThumbnailProgress
import com.vellefen.shared.design.extensions.loadThumbnailWithProgress

/**
 * Chooser modal for a tool's grid prompt choices, as listed by [AIStudioChoiceLayout.gridIndexes].
 *
 * Each choice is rendered as a tile with a preview thumbnail from [AIStudioChoiceThumbnails],
 * preceded by an "Auto" tile. The dialog is presentation-only: it reports the chosen index back
 * to the host ([Host.onPromptChoiceSelected]), which applies it.
 */
class AIStudioPromptChoiceGridDialog : DialogFragment() {

    /**
     * The activity must implement this. It is looked up with a safe cast when the dialog is built
     * and again on each tap. If the activity does not implement it, no choice counts as current,
     * so Auto shows as selected, and taps on unlocked tiles only close the dialog.
     */
    interface Host {
        /** Currently selected prompt-choice position (display order), or null when none. */
        fun currentGridChoiceIndex(): Int?

        /** Apply the prompt choice at [displayIndex] for the current tool; null selects Auto. */
        fun onPromptChoiceSelected(displayIndex: Int?)
    }

    /**
     * choiceIndex is null only for the Auto tile; otherwise it is a position in
     * definition.promptChoices. isSelected and isLocked are captured once when the dialog is
     * created and are never refreshed.
     */
    private data class GridItem(
        val choiceIndex: Int?,
        val title: String,
        val thumbnailUrl: String?,
        val isSelected: Boolean,
        val isLocked: Boolean,
        val fallbackColor: Int?
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        /**
         * Missing arguments or an unknown id give a null tool type, which falls through to a null
         * definition and the early exit below.
         */
        val toolType = arguments?.getString(ARG_TOOL_ID)?.let { AIStudioToolType.fromId(it) }
        val definition = toolType?.let { AIStudioCatalog.definition(it) }
        val indexes = definition?.let { AIStudioChoiceLayout.gridIndexes(it) }.orEmpty()
        if (definition == null || indexes.isEmpty()) {
            dismissAllowingStateLoss()
            // onCreateDialog must still return a Dialog, so the base one is returned while the
            // pending dismissal removes the fragment.
            return super.onCreateDialog(savedInstanceState)
        }

        val host = activity as? Host
        val currentIndex = host?.currentGridChoiceIndex()
        /**
         * Pro status is read once, so lock crowns do not change while the dialog stays open.
         */
        val isPro = PZAppData.isAiProUser
        val fallbackColor = fallbackTileColor(definition)
        val items = buildList {
            // Auto is always at adapter position 0, is never locked and passes null to the host
            // when tapped.
            add(
                GridItem(
                    choiceIndex = null,
                    title = getString(R.string.ai_studio_choice_auto),
                    thumbnailUrl = null,
                    isSelected = currentIndex == null,
                    isLocked = false,
                    fallbackColor = fallbackColor
                )
            )
            // Tiles follow the order of gridIndexes; each index must be a valid position in
            // promptChoices, or the list lookup throws.
            indexes.forEach { choiceIndex ->
                val choice = definition.promptChoices[choiceIndex]
                add(
                    GridItem(
                        choiceIndex = choiceIndex,
                        title = getString(choice.titleRes),
                        thumbnailUrl = AIStudioChoiceThumbnails.thumbnailUrl(
                            definition.type,
                            choice
                        ),
                        isSelected = currentIndex == choiceIndex,
                        isLocked = AIStudioChoiceLayout.isChoiceLocked(definition, choiceIndex, isPro),
                        fallbackColor = fallbackColor
                    )
                )
            }
        }

        val binding = DialogAiStudioPromptChoicesBinding.inflate(layoutInflater)
        /**
         * Starts at 2 columns; applySpan replaces this once the grid's real width is known.
         */
        val layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvPromptChoices.layoutManager = layoutManager

        // Derive the column count from the grid's content width once it is known, either now
        // (already laid out) or after the first layout pass.
        val grid = binding.rvPromptChoices
        fun applySpan(widthPx: Int) {
            val density = resources.displayMetrics.density
            // Padding is removed before converting to dp. For example, 1000 px wide with 32 px
            // padding on each side at density 2.5 gives 374.4 dp, which spanCountFor turns into 3
            // columns.
            val contentWidthDp = (widthPx - grid.paddingStart - grid.paddingEnd) / density
            val span = spanCountFor(contentWidthDp)
            if (span != layoutManager.spanCount) {
                // The update is skipped when the count is unchanged. Otherwise it is posted, so
                // the change runs after the current layout callback instead of inside it.
                grid.post { layoutManager.spanCount = span }
            }
        }
        /**
         * Width is only trustworthy once the view has been laid out and no new layout is pending;
         * otherwise the first layout change supplies it.
         */
        if (grid.isLaidOut && !grid.isLayoutRequested) {
            applySpan(grid.width)
        } else {
            grid.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself on its first call, so the column count is
                    // derived only once.
                    v.removeOnLayoutChangeListener(this)
                    applySpan(v.width)
                }
            })
        }
        /**
         * Tapping any tile, locked or not, ends by closing the dialog.
         */
        binding.rvPromptChoices.adapter = ChoiceAdapter(items) { item ->
            if (item.isLocked) {
                // Locked → open the AI Pro upgrade screen instead of applying.
                activity?.let { PZAppData.showAIProUpgradeScreen(it) }
            } else {
                (activity as? Host)?.onPromptChoiceSelected(item.choiceIndex)
            }
            // Allowing state loss lets the dismissal go through even if the activity has already
            // saved its state.
            dismissAllowingStateLoss()
        }

        /**
         * The Cancel button has no listener, so cancelling only closes the dialog and never calls
         * the host.
         */
        return AlertDialog.Builder(requireContext())
            .setTitle(gridTitle(definition))
            .setView(binding.root)
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    /**
     * Number of grid columns for the given content width. A column takes [CELL_WIDTH_DP] plus
     * [CELL_SPACING_DP] of spacing; the count is capped at 5, but never drops below 3 from
     * 300 dp on, 2 from 180 dp on, and 1 otherwise.
     */
    private fun spanCountFor(contentWidthDp: Float): Int {
        // Each column needs cell width plus spacing, and the last column needs no trailing gap,
        // hence the extra spacing in the numerator. For 250 dp: 262 / 113 = 2.3, which truncates
        // to 2.
        val byWidth = ((contentWidthDp + CELL_SPACING_DP) / (CELL_WIDTH_DP + CELL_SPACING_DP)).toInt()
        val fits = when {
            contentWidthDp >= 300f -> 3
            contentWidthDp >= 180f -> 2
            else -> 1
        }
        // The width floor can exceed byWidth. At 300 dp, byWidth is 312 / 113 = 2, but the result
        // is 3. At 700 dp, byWidth is 6, which the cap reduces to 5.
        return maxOf(fits, minOf(5, byWidth))
    }

    private fun fallbackTileColor(definition: AIStudioToolDefinition): Int? {
        // Only the first gradient color is used; the stored hex is expected without a leading '#'.
        val hex = definition.gradientColorsHex.firstOrNull() ?: return null
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, which becomes
        // null (no tint) here.
        return try {
            Color.parseColor("#$hex")
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun gridTitle(definition: AIStudioToolDefinition): String =
        when {
            definition.uiSpec.independentCategoryAndStyle -> {
                getString(R.string.ai_studio_choice_style_compact_title)
            }
            definition.uiSpec.choiceSectionTitleRes != null -> getString(
                definition.uiSpec.choiceSectionTitleRes
            )
            else -> getString(R.string.ai_studio_create_quick_style_title)
        }

    /**
     * Holds a fixed list; the dialog never updates items, so there is no diffing or notify call.
     */
    private class ChoiceAdapter(
        private val items: List<GridItem>,
        private val onSelect: (GridItem) -> Unit
    ) : RecyclerView.Adapter<ChoiceAdapter.ChoiceHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
            // RecyclerView attaches item views itself, so the inflated view must not be attached
            // to the parent here.
            val binding = ItemAiStudioPromptChoiceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ChoiceHolder(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
            holder.bind(items[position])
        }

        /**
         * Declared inner so it can call the adapter's onSelect.
         */
        inner class ChoiceHolder(
            private val binding: ItemAiStudioPromptChoiceBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            // Added programmatically (not in the layout XML): a pro crown at the tile's
            // top-end corner, shown for locked choices.
            private val crown: ImageView = ImageView(binding.root.context).apply {
                // Built once per holder, not per bind. Its ConstraintLayout params assume the item
                // root is a ConstraintLayout.
                val density = binding.root.resources.displayMetrics.density
                val sizePx = (18 * density).toInt()
                val paddingPx = (10 * density).toInt()
                // An 18 dp square crown, inset 10 dp from the top and the right edge.
                layoutParams = ConstraintLayout.LayoutParams(sizePx, sizePx).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, paddingPx, paddingPx, 0)
                }
                setImageResource(R.drawable.pro_crown)
                contentDescription = binding.root.context.getString(R.string.ai_studio_choice_locked)
                visibility = View.GONE
                binding.root.addView(this)
            }

            /**
             * Holders are recycled between tiles, so every bind resets the overlay, crown,
             * listener, scale type, background and tint instead of relying on earlier state.
             */
            fun bind(item: GridItem) {
                binding.tvChoiceTitle.text = item.title
                binding.root.foreground = if (item.isSelected) {
                    binding.root.context.getDrawable(R.drawable.bg_ai_style_selected)
                } else {
                    null
                }
                crown.visibility = if (item.isLocked) View.VISIBLE else View.GONE
                // The listener captures this item, so a recycled holder always reports the tile it
                // is currently showing.
                binding.root.setOnClickListener { onSelect(item) }
                // Called on every bind, before either branch sets the image.
                binding.ivChoiceThumb.clearThumbnailProgress(binding.thumbnailProgress)
                // Auto tile: a centered icon on an untinted placeholder background, which also
                // clears any tint left from an earlier binding.
                if (item.choiceIndex == null) {
                    binding.ivChoiceThumb.visibility = View.VISIBLE
                    binding.ivChoiceThumb.scaleType = ImageView.ScaleType.CENTER
                    binding.ivChoiceThumb.load(R.drawable.ic_ai_style_none)
                    binding.ivChoiceThumb.setBackgroundResource(R.drawable.pz_bg_thumb_placeholder)
                    binding.ivChoiceThumb.backgroundTintList = null
                } else {
                    binding.ivChoiceThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.ivChoiceThumb.visibility = View.VISIBLE
                    // Clears the previous tile's image so it does not show while the new one
                    // loads. The tinted placeholder is what remains visible until then, or
                    // permanently when there is no URL.
                    binding.ivChoiceThumb.setImageDrawable(null)
                    binding.ivChoiceThumb.setBackgroundResource(R.drawable.pz_bg_thumb_placeholder)
                    binding.ivChoiceThumb.backgroundTintList =
                        item.fallbackColor?.let { ColorStateList.valueOf(it) }
                    // A choice with no thumbnail URL shows only the fallback-colored placeholder.
                    item.thumbnailUrl?.let { url ->
                        val radius = binding.root.resources.getDimension(R.dimen.pz_radius_sm)
                        binding.ivChoiceThumb.loadThumbnailWithProgress(
                            data = url,
                            progressIndicator = binding.thumbnailProgress
                        ) {
                            // Corner radius comes from pz_radius_sm.
                            transformations(RoundedCornersTransformation(radius))
                            crossfade(true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Also the fragment tag that show() checks to avoid stacking a second copy of the dialog.
         */
        private const val TAG = "AIStudioPromptChoiceGridDialog"
        private const val ARG_TOOL_ID = "toolId"

        // Cell width, in dp, used to derive the column count (see spanCountFor).
        private const val CELL_WIDTH_DP = 101f
        // Horizontal inter-cell spacing counted into each column's width.
        private const val CELL_SPACING_DP = 12f

        fun show(activity: FragmentActivity, toolType: AIStudioToolType) {
            // showNow commits synchronously, so a rapid second call finds the tagged fragment and
            // returns early.
            if (activity.supportFragmentManager.findFragmentByTag(TAG) != null) return
            AIStudioPromptChoiceGridDialog()
                .apply { arguments = Bundle().apply { putString(ARG_TOOL_ID, toolType.id) } }
                .showNow(activity.supportFragmentManager, TAG)
        }
    }
}
