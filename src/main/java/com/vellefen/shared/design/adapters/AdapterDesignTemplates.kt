package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutDesignLargeBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.models.ModelDesignTemplates

class AdapterDesignTemplates(
    var list: ModelDesignTemplates,
    private val showDimensions: Boolean = false,
) :
    RecyclerView.Adapter<AdapterDesignTemplates.ViewHolderDesignItem>() {


    var onItemClick: ((Int, ModelDesignInfo) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderDesignItem {
        val binding =
            LayoutDesignLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderDesignItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderDesignItem, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.items.size
    }


    inner class ViewHolderDesignItem(val binding: LayoutDesignLargeBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun onBind(position: Int) {
            val item = list.items.get(position)

            var imageUrl = item.thumbImageUrl

            // Custom-size templates ship their thumbnail in the app assets
            if (item.allowCustom) {
                imageUrl = "file:///android_asset/${
                    item.localThumbPath()
                }"
            }


            binding.ivImage.loadPreview(imageUrl)

            binding.tvTitle.setText(item.name)

            binding.tvSize.visibility = if (showDimensions && !item.allowCustom) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The text is set even when the label is hidden; for example, width 1080 and height
            // 1920 give 1080 x 1920.
            binding.tvSize.text = "${item.width} x ${item.height}"
            binding.clMain.setOnClickListener {
                // The position passed on is the one captured at bind time, not read again at tap
                // time.
                onItemClick?.invoke(position, item.designInfo)
            }
        }

    }
}
