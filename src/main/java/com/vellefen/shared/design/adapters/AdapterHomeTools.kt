/*
 * Lists home tools from a list fixed at construction, each shown with an icon resource and a
 * title, and passes the tapped item to onItemClick. There is no update method, so a different list
 * needs a new adapter.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutEditToolBinding
import com.vellefen.shared.design.fragments.PZHomeToolItem

/**
 * The home tool row of the apps other than PIZAP.
 */
class AdapterHomeTools(private val list: List<PZHomeToolItem>) :
    RecyclerView.Adapter<AdapterHomeTools.ViewHolderHomeTool>() {

    /**
     * The callback is read at tap time, so it may be set after the adapter is attached. While it
     * is null, taps do nothing.
     */
    var onItemClick: ((PZHomeToolItem) -> Unit)? = null

    inner class ViewHolderHomeTool(val binding: LayoutEditToolBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PZHomeToolItem) {
            binding.ivLogo.setImageResource(item.icon)
            binding.tvTitle.text = item.title
            binding.llButton.setOnClickListener { onItemClick?.invoke(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHomeTool =
        ViewHolderHomeTool(LayoutEditToolBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderHomeTool, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
