/*
 * Shows a vertical list of template categories, each row holding a new AdapterTemplateCategory
 * built with the optional app target override. Taps on a template or on "see all" go to
 * onItemClick and onClickSeeAll, looked up at tap time. updateCategories replaces the content;
 * reload only redraws, for categories that were changed in place.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutAssetCategoryBinding
import com.vellefen.shared.design.models.ModelTemplateCategory
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.utils.AppTarget

/**
 * One row per template category: its title, a strip of its first templates and a "see all" link.
 */
class AdapterTemplateCategoryList(
    var list: ModelTemplateCategoryList,
    private val appTargetOverride: AppTarget? = null
) : RecyclerView.Adapter<AdapterTemplateCategoryList.ViewHolderCategory>() {

    var onItemClick: ((ModelTemplateInfo) -> Unit)? = null
    var onClickSeeAll: ((ModelTemplateCategory) -> Unit)? = null

    fun updateCategories(categories: List<ModelTemplateCategory>) {
        // The categories are copied before the clear, so passing list itself does not wipe the
        // data being copied.
        val copy = ArrayList(categories)
        list.clear()
        list.addAll(copy)
        notifyDataSetChanged()
    }

    /**
     * This redraws every row without changing list, so bound rows pick up in-place edits to their
     * categories.
     */
    fun reload() {
        notifyDataSetChanged()
    }

    inner class ViewHolderCategory(val binding: LayoutAssetCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(category: ModelTemplateCategory) {
            binding.tvTitle.text = category.name
            // A fresh inner adapter on each bind keeps a recycled row from showing another
            // category's templates.
            val adapter = AdapterTemplateCategory(category.templates, appTargetOverride)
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
