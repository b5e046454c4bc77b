/*
 * Draws an editor panel's tab strip from a fixed list of PZEditorTab models and colours each tab
 * by its isSelected flag. The click handler calls select before invoking the listener, so the
 * listener already sees the new selection. select marks exactly one instance, compared by
 * identity, and redraws all tabs.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutTabBinding
import com.vellefen.shared.design.models.PZEditorTab

/**
 * Tab strip of an editor tool panel. The tab with isSelected set is highlighted; a tap moves the
 * selection before the listener runs.
 */
class AdapterEditorTabs(
    val context: Context,
    private val tabs: List<PZEditorTab>
) : RecyclerView.Adapter<AdapterEditorTabs.ViewHolderTab>() {

    /**
     * This is private and set only through setOnItemClick. While it is null, taps still move the
     * highlight.
     */
    private var onItemClick: ((PZEditorTab) -> Unit)? = null

    fun setOnItemClick(listener: (PZEditorTab) -> Unit) {
        onItemClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun select(tab: PZEditorTab) {
        // The check is by identity: an equal but distinct tab object would leave every tab
        // unselected.
        tabs.forEach { it.isSelected = it === tab }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTab =
        ViewHolderTab(LayoutTabBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderTab, position: Int) = holder.onBind(position)

    override fun getItemCount(): Int = tabs.size

    inner class ViewHolderTab(val binding: LayoutTabBinding) : RecyclerView.ViewHolder(binding.root) {
        fun onBind(position: Int) {
            // The tab is read by position from the shared tabs list at bind time.
            val tab = tabs[position]
            binding.tvTab.setText(tab.type.titleRes)
            binding.tvTab.setTextColor(
                ContextCompat.getColor(context, if (tab.isSelected) R.color.tab_blue else R.color.black)
            )
            binding.clMain.setOnClickListener {
                if (!tab.isSelected) {
                    select(tab)
                    onItemClick?.invoke(tab)
                }
            }
        }
    }
}
