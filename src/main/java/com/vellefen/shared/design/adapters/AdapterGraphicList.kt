/*
 * Shows asset thumbnails in a RecyclerView and routes taps according to PRO access. Each bound
 * ModelAsset gets its thumbnail from the SVG loader or the raster loader, a PRO badge from its
 * isPro flag, and a click listener. The listener either passes the asset to onItemClick or opens
 * the upgrade screen. The adapter reads from and mutates the ArrayList handed to its constructor,
 * and each change triggers a full notifyDataSetChanged refresh.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutGraphicImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadSVG
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelAsset

class AdapterGraphicList(var list:ArrayList<ModelAsset>, showTileBackground:Boolean=true):RecyclerView.Adapter<AdapterGraphicList.ViewHolderGraphicImage>() {

    private val showTileBackground: Boolean = showTileBackground
    var onItemClick:((ModelAsset)->Unit)?=null

    inner class ViewHolderGraphicImage(val binding: LayoutGraphicImageBinding):RecyclerView.ViewHolder(binding.root) {
        fun onBind(position: Int) {
            val data = list[position]
            val thumbnail = data.thumbnail
            binding.ivImage.apply {
                // The suffix test ignores case, so both "icon.svg" and "icon.SVG" go to loadSVG,
                // while anything else, such as "icon.png", goes to loadPreview.
                if (thumbnail.endsWith(".svg", ignoreCase = true)) loadSVG(thumbnail)
                else loadPreview(thumbnail)
            }
            val pro = data.isPro
            binding.ivPro.updateProBadge(pro)

            // Click listener
            binding.ivImage.setOnClickListener {
                // PRO status is read when the tile is tapped rather than when it is bound, so the
                // decision reflects the user's status at the moment of the tap.
                if (!ProContentAccessPolicy.requiresUpgrade(data.isPro, PZAppData.isPROUser())) {
                    this@AdapterGraphicList.onItemClick?.invoke(data)
                } else {
                    val context = it.context
                    PZAppData.showPROUpgradeScreen(context)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderGraphicImage {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutGraphicImageBinding.inflate(inflater,parent,false)
        // Holders are reused, so removing the background once at creation covers every later bind
        // of that holder.
        if (!showTileBackground) binding.root.background = null
        return ViewHolderGraphicImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderGraphicImage, position: Int) = holder.onBind(position)

    override fun getItemCount(): Int = list.size

    fun clearItems() {
        list.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items:List<ModelAsset>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }
}
