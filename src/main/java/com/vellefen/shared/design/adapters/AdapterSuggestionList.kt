/*
 * Shows plain suggestion words held in the public list, which reloadData clears and refills in
 * place before redrawing. A tap reports the word through onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutItemSuggestionBinding

/**
 * Popular search words; a tap searches for the word.
 */
class AdapterSuggestionList(var list: ArrayList<String>) :
    RecyclerView.Adapter<AdapterSuggestionList.ViewHolderSuggestion>() {

    var onItemClick: ((String) -> Unit)? = null

    /**
     * items must not be list itself, because list is cleared before the copy and would end up
     * empty.
     */
    fun reloadData(items: List<String>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolderSuggestion(val binding: LayoutItemSuggestionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // The word is captured at bind time, so a tap reports the text that was shown.
            val item = list[position]
            binding.tvTitle.text = item
            binding.clMain.setOnClickListener { onItemClick?.invoke(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestion =
        ViewHolderSuggestion(LayoutItemSuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderSuggestion, position: Int) = holder.bind(position)

    override fun getItemCount(): Int = list.size
}
