/*
 * Renders a list of edit tools, each as an icon with a title, and forwards taps on a row to
 * onItemClick. The tools list is public and mutable, but the adapter issues no notify calls
 * itself, so a caller that changes the list must notify it.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutEditToolBinding
import com.vellefen.shared.design.models.PZEditToolItem
import java.util.ArrayList

class AdapterEditTools(
    var tools: ArrayList<PZEditToolItem>
) : RecyclerView.Adapter<AdapterEditTools.ViewHolderToolItem>() {

    var onItemClick: ((PZEditToolItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderToolItem {
        return ViewHolderToolItem(
            LayoutEditToolBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolderToolItem, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int = tools.size

    inner class ViewHolderToolItem(var binding: LayoutEditToolBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            // The item is captured at bind time, so a tap reports the tool that this row was last
            // bound to.
            val item = tools[position]

            binding.ivLogo.setImageResource(item.icon)
            binding.tvTitle.setText(item.titleRes)

            binding.llButton.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }
}
