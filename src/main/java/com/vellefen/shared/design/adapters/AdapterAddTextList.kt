/*
 * Lists mixed text options from one untyped list: text styles and meme modes draw a bundled icon,
 * while layout templates and model templates load a thumbnail. MemeTextOptionPolicy decides for
 * each item whether it is a pro option. That result drives both the pro badge and a tap check that
 * sends non-pro users to the upgrade screen. Every other tap passes the raw item to onItemClick.
 * addItems and setItems change the list in place and then redraw every row.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.util.CoilUtils
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutAddTextBinding
import com.vellefen.shared.design.activities.MemeTextOptionPolicy
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.MemeTextLayoutTemplateItem
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.TextStyle
import com.vellefen.shared.model.MemeMode

/**
 * The ArrayList passed in is kept and changed in place by addItems and setItems, so any other
 * holder of that reference sees the same contents.
 */
class AdapterAddTextList(var list: ArrayList<Any>) : RecyclerView.Adapter<AdapterAddTextList.ViewHolderTextStyle>() {

    var onItemClick: ((Any) -> Unit)? = null

    inner class ViewHolderTextStyle(var binding: LayoutAddTextBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("ResourceType")
        @Suppress("DEPRECATION")
        fun onBind(position: Int) {
            // resId is the item itself; its runtime type picks how the image is drawn, and an item
            // of none of the listed types leaves the image as it was.
            val resId = list[position]
            val isProOption = MemeTextOptionPolicy.isProOption(resId)
            if (resId is TextStyle) {
                // Cancels any Coil request still pending from an earlier bind of this reused view,
                // so a late thumbnail cannot replace the icon.
                CoilUtils.dispose(binding.ivImage)
                binding.ivImage.setImageResource(resId.iconId)
            } else if (resId is MemeMode) {
                CoilUtils.dispose(binding.ivImage)
                binding.ivImage.setImageResource(resId.iconId)
            } else if (resId is MemeTextLayoutTemplateItem) {
                binding.ivImage.loadPreview(resId.template.thumbnail)
            } else if (resId is ModelTemplateInfo) {
                binding.ivImage.loadPreview(resId.thumbnail)
            }
            binding.ivImage.setOnClickListener {
                // Pro users pass straight through, while the badge set below is shown for every
                // pro option whatever the user's status.
                if (!PZAppData.isPROUser() && isProOption) {
                    val context = it.context
                    PZAppData.showPROUpgradeScreen(context)
                    return@setOnClickListener
                }
                onItemClick?.invoke(resId)
            }
            binding.ivFree.updateProBadge(isProOption)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTextStyle {
        val binding = LayoutAddTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderTextStyle(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderTextStyle, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.count()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(items: List<Any>){
        list.addAll(items)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<Any>){
        // Clears and refills the same list object rather than swapping in a new one.
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

}
