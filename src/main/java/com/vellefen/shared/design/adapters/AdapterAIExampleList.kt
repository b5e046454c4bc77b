/*
 * Shows each asset of a mutable list as one ViewPager page: when the pager asks for a page, an
 * image view is inflated, loaded from that entry's url and added to the container. Because every
 * item position is reported as POSITION_NONE, each notifyDataSetChanged makes the pager drop and
 * rebuild all pages, so reload and updateExamples refresh pages in place.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.vellefen.shared.databinding.LayoutAiImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelAssetList

class AdapterAIExampleList(var list: ModelAssetList) :
    PagerAdapter() {

    override fun getCount(): Int = list.size

    /**
     * instantiateItem returns the page's root view as its key, so identity with the view is the
     * match.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = LayoutAiImageBinding.inflate(LayoutInflater.from(container.context), container, false)
        binding.ivImage.loadPreview(list[position].url)
        container.addView(binding.root)

        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        if (view is View) {
            container.removeView(view)
        }
    }

    fun reload() {
        notifyDataSetChanged()
    }

    fun updateExamples(data: ModelAssetList) {
        // The existing list object is emptied and refilled rather than replaced, so the adapter
        // keeps the same list reference.
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }
}
