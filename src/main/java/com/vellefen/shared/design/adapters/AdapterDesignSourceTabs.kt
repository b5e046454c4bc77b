/*
 * Shows source tabs whose highlight comes from each model's isSelected flag. A tap on an
 * unselected tab first rewrites the flags of the whole list through selectTab, then reports the
 * tab to onItemClick. A tap on the selected tab does nothing.
 */
package com.vellefen.shared.design.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutTabBinding
import com.vellefen.shared.design.models.DesignSourceType
import com.vellefen.shared.design.models.ModelDesignSourceTab

/**
 * The source tabs of the search screens. One tab is selected at a time.
 */
class AdapterDesignSourceTabs(val context: Context, val list: ArrayList<ModelDesignSourceTab>) :
    RecyclerView.Adapter<AdapterDesignSourceTabs.ViewHolderTab>() {

    var onItemClick: ((ModelDesignSourceTab) -> Unit)? = null

    /**
     * Moves the highlight without calling onItemClick.
     */
    fun selectTab(type: DesignSourceType) {
        // Every tab whose type matches is marked, so two tabs with the same type would both be
        // highlighted. A type that no tab has clears every highlight.
        list.forEach { it.isSelected = it.type == type }
        notifyDataSetChanged()
    }

    inner class ViewHolderTab(val binding: LayoutTabBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(tab: ModelDesignSourceTab) {
            // A custom title takes priority; otherwise the type's string resource is used.
            binding.tvTab.text = tab.title ?: context.getString(tab.type.titleRes)
            binding.tvTab.setTextColor(
                ContextCompat.getColor(context, if (tab.isSelected) R.color.font_title_selected else R.color.text_gray)
            )
            binding.clMain.setOnClickListener {
                // Ignoring taps on the current tab keeps onItemClick from reporting the same
                // source twice.
                if (!tab.isSelected) {
                    selectTab(tab.type)
                    onItemClick?.invoke(tab)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTab =
        ViewHolderTab(LayoutTabBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderTab, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
