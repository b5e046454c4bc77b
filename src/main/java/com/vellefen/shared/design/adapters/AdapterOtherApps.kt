/*
 * Lists the entries returned by PZAppData.getOtherAppList as rows with a name and an icon. A
 * tapped entry is passed, with the tapped view's context, to PZAppData.openApp. The list is
 * fetched once, when the adapter is built, and getItemCount and every bind read that same
 * reference.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutAppItemBinding
import com.vellefen.shared.design.models.ModelAppItem

class AdapterOtherApps() :
    RecyclerView.Adapter<AdapterOtherApps.ViewHolderOtherApps>() {
    /**
     * This is evaluated once in the property initializer, so later calls to getItemCount and
     * onBind index into this one list.
     */
    val appList: List<ModelAppItem> = PZAppData.getOtherAppList()
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolderOtherApps {
        val binding = LayoutAppItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderOtherApps(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderOtherApps, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    inner class ViewHolderOtherApps(
        val binding: LayoutAppItemBinding
    ) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun onBind(position: Int) {
            val item = appList[position]
            binding.tvName.text = item.name
            // item.icon is used as a drawable resource id.
            binding.ivAppLogo.setImageResource(item.icon)
            binding.viewItem.setOnClickListener {
                PZAppData.openApp(item, it.context)
            }
        }
    }
}
