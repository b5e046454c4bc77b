/*
 * RecyclerView adapter for a single-choice list of size options. Each row shows the title, the
 * size text and a preview shaped by AISizePreviewMetrics, and the selected row gets the primary
 * color and a check mark. Tapping a row stores it as selected, rebinds every row and then reports
 * it through onSelectSize. The selection is kept only in this adapter.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutAiSizeOptionBinding
import com.vellefen.shared.design.models.AISizeType

class AdapterAISizeOptions(
    private val sizes: List<AISizeType>,
    private var selectedSize: AISizeType,
) : RecyclerView.Adapter<AdapterAISizeOptions.ViewHolderSize>() {

    /**
     * Optional; when it is null, taps still change the highlighted row.
     */
    var onSelectSize: ((AISizeType) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSize {
        val binding = LayoutAiSizeOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderSize(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderSize, position: Int) {
        holder.bind(sizes[position])
    }

    override fun getItemCount(): Int = sizes.size

    inner class ViewHolderSize(private val binding: LayoutAiSizeOptionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(type: AISizeType) {
            val ctx = binding.root.context
            val label = ctx.getString(type.titleRes)
            // A row counts as selected when its type equals selectedSize by ==.
            val isSelected = type == selectedSize

            binding.tvTitle.text = label
            binding.tvSubtitle.text = type.size
            binding.tvTitle.setTextColor(
                ContextCompat.getColor(ctx, if (isSelected) R.color.pz_primary else R.color.pz_on_surface)
            )
            binding.ivCheck.visibility = if (isSelected) View.VISIBLE else View.GONE
            binding.viewPreview.contentDescription = ctx.getString(
                R.string.ai_shape_preview_accessibility, label
            )
            AISizePreviewMetrics.applyTo(binding.viewPreview, type)

            binding.clMain.setOnClickListener {
                // The selection is updated before the reload so the rebind sees it, and the
                // callback runs after the list is refreshed.
                selectedSize = type
                reload()
                onSelectSize?.invoke(type)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reload() {
        // A full refresh is needed because both the old and the new selected rows must change, and
        // the position of the old one is not tracked.
        notifyDataSetChanged()
    }
}
