/*
 * Shows a vertical list of asset categories, and each row creates its own AdapterAssetCategory for
 * a horizontal strip of that category's assets. Taps on an asset or on "see all" go to this
 * adapter's onItemClick and onClickSeeAll. Both callbacks are looked up at tap time, so they can
 * be set after rows are bound. isFixedItemSize is handed to every inner adapter.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutAssetCategoryBinding
import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetCategory
import com.vellefen.shared.design.models.ModelAssetCategoryList

/**
 * One row per category: its title, a strip of its first assets and a "see all" link.
 */
open class AdapterBackgroundCategoryList(
    var list: ModelAssetCategoryList,
    private val isFixedItemSize: Boolean = false
) : RecyclerView.Adapter<AdapterBackgroundCategoryList.ViewHolderCategory>() {

    var onItemClick: ((ModelAsset) -> Unit)? = null
    var onClickSeeAll: ((ModelAssetCategory) -> Unit)? = null

    /**
     * The items are copied before the clear, so passing list itself does not empty the source
     * before it is copied back. Every row is then redrawn.
     */
    fun updateItems(items: List<ModelAssetCategory>) {
        val copy = ArrayList(items)
        list.clear()
        list.addAll(copy)
        notifyDataSetChanged()
    }

    inner class ViewHolderCategory(val binding: LayoutAssetCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(category: ModelAssetCategory) {
            binding.tvTitle.text = category.name
            // A new inner adapter is built on each bind, so a recycled row never keeps the
            // previous category's assets.
            val adapter = AdapterAssetCategory(category)
            adapter.isFixedItemSize = isFixedItemSize
            // The outer callback is wrapped instead of passed directly, so replacing onItemClick
            // later still reaches rows that are already bound.
            adapter.onItemClick = { onItemClick?.invoke(it) }
            binding.rvAssets.adapter = adapter
            binding.tvSeeAll.setOnClickListener { onClickSeeAll?.invoke(category) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCategory =
        ViewHolderCategory(LayoutAssetCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderCategory, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
