/*
 * Shows font categories as tabs, one per entry of list, with the tab at selectedIndex drawn in the
 * selected color and all others in white. A tap on a different tab updates selectedIndex, hands
 * that category to onItemClick and then rebinds every tab, so both the old and the new tab
 * recolor. Each tab's title is FontCategorySelectionPolicy.displayTitle applied to the category
 * name.
 */
package com.vellefen.shared.design.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.RecyclerFontTabBinding
import com.vellefen.shared.design.models.ModelFontCategory
import com.vellefen.shared.design.utils.FontCategorySelectionPolicy
import java.util.ArrayList

/**
 * selectedIndex defaults to the first tab; a value outside the list leaves every tab white.
 */
class AdapterFontTabs(
    val context: Context,
    val list: ArrayList<ModelFontCategory>,
    var selectedIndex: Int = 0
) :
    RecyclerView.Adapter<AdapterFontTabs.ViewHolderTab>() {


    var onItemClick: ((ModelFontCategory) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTab {
        val binding =
            RecyclerFontTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderTab(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderTab, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * A full rebind is used because the previously selected tab's position is not kept anywhere
     * else.
     */
    private fun reload() {
        notifyDataSetChanged()
    }

    inner class ViewHolderTab(val binding: RecyclerFontTabBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun onBind(position: Int) {
            binding.tvTitle.setText(FontCategorySelectionPolicy.displayTitle(list[position].name))
            binding.tvTitle.typeface = Typeface.DEFAULT_BOLD
            binding.tvTitle.setOnClickListener {
                // Tapping the already selected tab does nothing, so onItemClick fires only on a
                // change; position is the value captured at bind time.
                if (selectedIndex != position) {
                    selectedIndex = position
                    onItemClick?.invoke(list[position])
                    // onItemClick runs before the rebind, so a callback that reads selectedIndex
                    // already sees the new value.
                    reload()
                }
            }

            // The color is set in both branches because views are recycled and would otherwise
            // keep a stale color.
            if (selectedIndex == position) {
                binding.tvTitle.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.font_title_selected
                    )
                )
            } else {
                binding.tvTitle.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            }

        }

    }
}
