/*
 * Shows the AI Studio hub as a single RecyclerView list in which each AIStudioHubRow becomes one
 * of four view types: a category header, a featured panel holding several rows of tool cards, a
 * single row of tool cards, or an "all tools" link. Each holder that shows tool cards builds a
 * fixed set of card slots from fillGridRow once, and later binds only refill those slots through
 * bindGridRow and bindToolCard. Taps reach the caller through onToolClick and onAllToolsClick.
 * These are read when the tap happens, so they can be set after rows are bound. reloadData
 * replaces the whole list.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ItemAiStudioHubAllToolsBinding
import com.vellefen.shared.databinding.ItemAiStudioHubFeaturedPanelBinding
import com.vellefen.shared.databinding.ItemAiStudioHubGridRowBinding
import com.vellefen.shared.databinding.ItemAiStudioHubHeaderBinding
import com.vellefen.shared.databinding.ItemAiStudioToolCardBinding
import com.vellefen.shared.design.aistudio.hub.AIStudioHubRow
import com.vellefen.shared.design.aistudio.hub.AIStudioHubToolPresentation
import com.vellefen.shared.design.aistudio.hub.AIStudioToolIcons
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/**
 * Single-list adapter for the AI Studio hub screen.
 */
internal class AdapterAIStudioHub(
    private var rows: List<AIStudioHubRow>,
    private val columns: Int = 3,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_SECTION_HEADER = 0
        private const val VIEW_TYPE_FEATURED_PANEL = 1
        private const val VIEW_TYPE_TOOL_GRID_ROW = 2
        private const val VIEW_TYPE_ALL_TOOLS = 3
    }

    /**
     * Called with the type of the tapped tool card; while it is null, taps on cards do nothing.
     */
    var onToolClick: ((AIStudioToolType) -> Unit)? = null
    var onAllToolsClick: (() -> Unit)? = null

    /**
     * AllTools is compared by equality rather than by type, so it is one shared instance. Each
     * number returned here must match a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is AIStudioHubRow.SectionHeader -> VIEW_TYPE_SECTION_HEADER
        is AIStudioHubRow.FeaturedPanel -> VIEW_TYPE_FEATURED_PANEL
        is AIStudioHubRow.ToolGridRow -> VIEW_TYPE_TOOL_GRID_ROW
        AIStudioHubRow.AllTools -> VIEW_TYPE_ALL_TOOLS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SECTION_HEADER -> {
                ViewHolderSectionHeader(
                    ItemAiStudioHubHeaderBinding.inflate(inflater, parent, false),
                )
            }
            VIEW_TYPE_FEATURED_PANEL -> {
                ViewHolderFeaturedPanel(
                    ItemAiStudioHubFeaturedPanelBinding.inflate(inflater, parent, false),
                )
            }
            VIEW_TYPE_TOOL_GRID_ROW -> {
                ViewHolderToolGridRow(
                    ItemAiStudioHubGridRowBinding.inflate(inflater, parent, false),
                )
            }
            else -> {
                // Any view type not matched above gets the all-tools holder, including
                // VIEW_TYPE_ALL_TOOLS.
                ViewHolderAllTools(
                    ItemAiStudioHubAllToolsBinding.inflate(inflater, parent, false),
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having picked the holder for this same row; a
        // mismatch would throw ClassCastException.
        when (val row = rows[position]) {
            is AIStudioHubRow.SectionHeader -> (holder as ViewHolderSectionHeader).onBind(row)
            is AIStudioHubRow.FeaturedPanel -> (holder as ViewHolderFeaturedPanel).onBind(row)
            is AIStudioHubRow.ToolGridRow -> (holder as ViewHolderToolGridRow).onBind(row)
            AIStudioHubRow.AllTools -> (holder as ViewHolderAllTools).onBind()
        }
    }

    override fun getItemCount(): Int = rows.size

    fun reloadData(newRows: List<AIStudioHubRow>) {
        rows = newRows
        // No diff is computed, so every visible row is rebound and item animations are skipped.
        notifyDataSetChanged()
    }

    /**
     * Adds exactly `columns` cards with zero width and weight 1, so they share the row width
     * equally. Only cards after the first get a start margin, so with columns = 3 there are two
     * gaps. Bindings are returned left to right, which bindGridRow pairs with tools by index.
     */
    private fun fillGridRow(row: LinearLayout): List<ItemAiStudioToolCardBinding> {
        val inflater = LayoutInflater.from(row.context)
        val spacing = row.resources.getDimensionPixelSize(R.dimen.ai_studio_hub_grid_spacing)
        return (0 until columns).map { index ->
            val binding = ItemAiStudioToolCardBinding.inflate(inflater, row, false)
            row.addView(
                binding.root,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (index > 0) marginStart = spacing
                },
            )
            binding
        }
    }

    /**
     * Slots past the end of the tool list get null and are hidden, and tools past the slot count
     * are not shown. For example, 3 slots and 2 tools leave the third slot empty.
     */
    private fun bindGridRow(slots: List<ItemAiStudioToolCardBinding>, tools: List<AIStudioToolDefinition>) {
        slots.forEachIndexed { index, slot ->
            bindToolCard(slot, tools.getOrNull(index))
        }
    }

    private fun bindToolCard(slot: ItemAiStudioToolCardBinding, tool: AIStudioToolDefinition?) {
        if (tool == null) {
            // INVISIBLE rather than GONE keeps the empty slot's weighted width, so the remaining
            // cards do not stretch to fill the row.
            slot.root.visibility = View.INVISIBLE
            // Recycled slots may still hold an earlier tool's listener. Passing null does not
            // reset clickability, so it is cleared on the next line.
            slot.root.setOnClickListener(null)
            slot.root.isClickable = false
            return
        }
        val context = slot.root.context
        slot.root.visibility = View.VISIBLE
        slot.ivIcon.setImageResource(AIStudioToolIcons.resolve(context, tool.type))
        slot.tvTitle.setText(AIStudioHubToolPresentation.titleRes(tool))
        slot.tvNewBadge.visibility = if (AIStudioHubToolPresentation.showsNewBadge(tool.type)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        slot.root.contentDescription = AIStudioHubToolPresentation.contentDescription(context, tool)
        // The lambda captures this tool and is replaced on every bind, so a recycled card never
        // reports an earlier tool.
        slot.root.setOnClickListener { onToolClick?.invoke(tool.type) }
    }

    inner class ViewHolderSectionHeader(
        private val binding: ItemAiStudioHubHeaderBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(row: AIStudioHubRow.SectionHeader) {
            binding.tvTitle.setText(row.category.titleRes)
        }
    }

    inner class ViewHolderToolGridRow(
        private val binding: ItemAiStudioHubGridRowBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Built once when the holder is created, so a recycled holder reuses the same card views,
         * with `columns` of them.
         */
        private val slots = fillGridRow(binding.llRow)

        fun onBind(row: AIStudioHubRow.ToolGridRow) {
            bindGridRow(slots, row.tools)
        }
    }

    inner class ViewHolderFeaturedPanel(
        private val binding: ItemAiStudioHubFeaturedPanelBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private val gridRows = mutableListOf<Pair<LinearLayout, List<ItemAiStudioToolCardBinding>>>()

        fun onBind(row: AIStudioHubRow.FeaturedPanel) {
            // Row views are only ever added, up to the largest row count this holder has been
            // bound with. If a holder first gets 3 rows and later 2, the third row is set to GONE
            // and its slots are hidden.
            while (gridRows.size < row.rows.size) {
                val isFirst = gridRows.isEmpty()
                val rowBinding = ItemAiStudioHubGridRowBinding.inflate(
                    LayoutInflater.from(binding.root.context),
                    binding.llPanel,
                    false,
                )
                // Only the first row added loses its top margin, so the layout's margin separates
                // rows and is not added above the first one.
                if (isFirst) {
                    val params = rowBinding.root.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = 0
                    rowBinding.root.layoutParams = params
                }
                binding.llPanel.addView(rowBinding.root)
                gridRows.add(rowBinding.root to fillGridRow(rowBinding.root))
            }

            gridRows.forEachIndexed { index, (rowView, slots) ->
                val toolRow = row.rows.getOrNull(index)
                rowView.visibility = if (toolRow != null) View.VISIBLE else View.GONE
                bindGridRow(slots, toolRow ?: emptyList())
            }
        }
    }

    inner class ViewHolderAllTools(
        private val binding: ItemAiStudioHubAllToolsBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind() {
            // The listener is set again on each bind and reads onAllToolsClick when tapped.
            binding.tvAllTools.setOnClickListener { onAllToolsClick?.invoke() }
        }
    }
}
