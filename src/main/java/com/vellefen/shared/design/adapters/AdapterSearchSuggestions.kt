/*
 * Shows search suggestions with the typed text in bold. setQueryText only stores the trimmed query
 * and redraws nothing, so it should be called before reloadData, which swaps in a copy of the new
 * list and redraws it. The tapped suggestion is passed to onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutItemSuggestionBinding
import com.vellefen.shared.design.utils.PZSearchSuggestion

/**
 * Rows of the search suggestion overlay. The part of a row that matches the typed text is shown
 * in bold.
 */
class AdapterSearchSuggestions(list: List<PZSearchSuggestion>) :
    RecyclerView.Adapter<AdapterSearchSuggestions.ViewHolderSuggestion>() {

    /**
     * A private copy is kept, so later changes to the caller's list do not affect the rows until
     * reloadData is called.
     */
    private var items: List<PZSearchSuggestion> = list.toList()
    private var queryText: String = ""
    var onItemClick: ((PZSearchSuggestion) -> Unit)? = null

    fun setQueryText(query: String?) {
        // A null query becomes empty, and an empty query disables the bold entirely.
        queryText = query.orEmpty().trim()
    }

    fun reloadData(list: List<PZSearchSuggestion>) {
        items = list.toList()
        notifyDataSetChanged()
    }

    inner class ViewHolderSuggestion(val binding: LayoutItemSuggestionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PZSearchSuggestion) {
            val text = SpannableString(item.text)
            // Only the first case-insensitive match is bolded. Example: the query "cat" in "Cute
            // Cats" gives start 5, and the span covers indices 5 to 7, ending exclusively at 8.
            val start = if (queryText.isEmpty()) -1 else item.text.indexOf(queryText, ignoreCase = true)
            // The clear-history row is never bolded, even when its text contains the query.
            if (start >= 0 && item.kind != PZSearchSuggestion.Kind.CLEAR_HISTORY) {
                text.setSpan(StyleSpan(Typeface.BOLD), start, start + queryText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvTitle.text = text
            binding.clMain.setOnClickListener { onItemClick?.invoke(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestion =
        ViewHolderSuggestion(LayoutItemSuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderSuggestion, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
