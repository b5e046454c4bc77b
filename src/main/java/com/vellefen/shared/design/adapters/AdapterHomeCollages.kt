/*
 * Shows collage items from list.items as thumbnail rows. onCreateViewHolder inflates a row
 * binding, onBindViewHolder passes the position to the holder, and the holder reads the item at
 * that position to set the image and the click handling. Each row gets a fixed image height, and
 * its thumbnail is a bitmap loaded from the item's local thumb path. Taps go to the optional
 * onItemClick callback that the owner sets.
 */
package com.vellefen.shared.design.adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.vellefen.shared.databinding.LayoutCollageImageBinding
import com.vellefen.shared.design.models.ModelCollageLocalList
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.helpers.AppUtils

class AdapterHomeCollages(val list: ModelCollageLocalList):RecyclerView.Adapter<AdapterHomeCollages.ViewHolderCollageItem>() {
    /**
     * This is read when a row is tapped, not when it is bound, so the owner can assign it after
     * rows exist; while it is null, taps do nothing.
     */
    var onItemClick:((ModelCollageLocalList.ModelCollageItem)->Unit)? = null
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolderCollageItem {
        val binding = LayoutCollageImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderCollageItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderCollageItem, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.items.size
    }

    inner class ViewHolderCollageItem(var binding: LayoutCollageImageBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun onBind(position: Int) {
            val layoutParams: ViewGroup.LayoutParams = binding.ivImage.getLayoutParams()
            // The height is reset on every bind to the value AppUtils.convertDpToPixel returns for
            // 100, so recycled rows all end up with the same image height.
            layoutParams.height = AppUtils.convertDpToPixel(100)
            binding.ivImage.setLayoutParams(layoutParams)
            val item = list.items[position]
            val bitmap: Bitmap? = GetAssets.loadImageFromAssetsFile(item.localThumbPath())
            // When loading returns null, setImageBitmap is skipped, and the view keeps whatever it
            // showed last.
            if(bitmap != null){
                binding.ivImage.setImageBitmap(bitmap)
            }
            binding.ivFree.setImageDrawable(null)
            // The ivFree badge is cleared and hidden for every collage row.
            binding.ivFree.visibility = View.GONE
            binding.clMain.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }
}
