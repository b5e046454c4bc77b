/*
 * Shows a list of PZHomeToolItem entries as tool tiles, each with an icon, a title and an optional
 * new badge, and forwards a tapped item to onItemClick. The list is private and is only read, so
 * the item count and each bind depend on the list passed to the constructor. Blank canvas tools
 * are drawn differently from the other tool types.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vellefen.shared.databinding.LayoutPizapStartCreateToolBinding
import com.vellefen.shared.design.fragments.PZHomeToolItem
import com.vellefen.shared.design.fragments.PZHomeToolType

class AdapterPizapStartTools(
    private val list: List<PZHomeToolItem>
) : RecyclerView.Adapter<AdapterPizapStartTools.ViewHolderPizapStartTool>() {
    /**
     * This is read at tap time, so it can be set after binding; while it is null, taps are
     * ignored.
     */
    var onItemClick:((PZHomeToolItem)->Unit)? = null
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolderPizapStartTool {
        val binding = LayoutPizapStartCreateToolBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderPizapStartTool(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderPizapStartTool, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolderPizapStartTool(private val binding: LayoutPizapStartCreateToolBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun onBind(position: Int) {
            val item = list[position]
            // A blank canvas tile draws item.icon as the view background with no foreground image,
            // while every other type draws it as the image with the background cleared. Each
            // branch clears what the other sets, so a recycled tile never keeps both.
            if(item.toolType == PZHomeToolType.BLANK_CANVAS) {
                binding.ivLogo.setImageDrawable(null)
                binding.ivLogo.setBackgroundResource(item.icon)
            }else{
                binding.ivLogo.setBackground(null)
                binding.ivLogo.setImageResource(item.icon)
            }
            binding.tvTitle.text = item.title
            // The badge shows only when isNew is true and is hidden otherwise, so a recycled tile
            // does not keep an old badge.
            binding.tvNewBadge.visibility = if(item.isNew) View.VISIBLE else View.GONE
            binding.toolRoot.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }
}
