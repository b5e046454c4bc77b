/*
 * Lists meme template styles with thumbnail previews and a PRO badge, and gates taps on PRO
 * status. When a non-PRO user taps a PRO style, the upgrade screen opens instead of onItemClick
 * being invoked, and all other taps pass the template to the callback. Items are added only
 * through addItems, which appends to the constructor's ArrayList and refreshes the whole list.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutMemeStyleBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelTemplateInfo

class AdapterMemeStyleList(var list:ArrayList<ModelTemplateInfo>):RecyclerView.Adapter<AdapterMemeStyleList.ViewHolderMemeStyle>() {

    var onItemClick:((ModelTemplateInfo)->Unit)?=null

    inner class ViewHolderMemeStyle(var binding: LayoutMemeStyleBinding):RecyclerView.ViewHolder(binding.root) {
        fun onBind(position: Int) {
            val data = list[position]
            val pro = data.isPro
            binding.ivImage.apply {
                loadPreview(data.thumbnail)
                setOnClickListener {
                    // Non-PRO users get the upgrade screen for PRO styles
                    if (!PZAppData.isPROUser() && pro) {
                        PZAppData.showPROUpgradeScreen(it.context)
                        return@setOnClickListener
                    }
                    // This line is reached for free styles, and for any style when the user is
                    // PRO; if no callback is set, the tap does nothing.
                    onItemClick?.invoke(data)
                }
            }
            // The badge uses the same pro flag that gates the click above.
            binding.ivFree.updateProBadge(pro)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMemeStyle {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutMemeStyleBinding.inflate(inflater,parent,false)
        return ViewHolderMemeStyle(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderMemeStyle, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int = list.size

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(items:List<ModelTemplateInfo>) {
        // New items go after the existing ones, so earlier rows keep their positions and repeated
        // calls keep growing the list.
        list.addAll(items)
        notifyDataSetChanged()
    }
}
