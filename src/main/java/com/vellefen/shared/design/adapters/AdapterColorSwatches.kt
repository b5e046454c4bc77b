/*
 * Shows a fixed list of ARGB colors as swatches and marks at most one of them as selected. Callers
 * set the selection by color through updateSelectedColor. It matches within a small per-channel
 * tolerance and refreshes only the rows whose highlight changed. Taps report the tapped color
 * through onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutColorSwatchItemBinding
import com.vellefen.shared.helpers.AppUtils
import kotlin.math.abs

class AdapterColorSwatches(
    private val colors: List<Int>,
) : RecyclerView.Adapter<AdapterColorSwatches.ViewHolderSwatchItem>() {

    /**
     * Adapter position of the highlighted swatch; -1 means no swatch is highlighted.
     */
    private var selectedIndex = -1
    var onItemClick: ((Int) -> Unit)? = null

    fun updateSelectedColor(color: Int) {
        // indexOfFirst yields -1 when no swatch is close enough, which clears the highlight; if
        // several swatches match, the first one wins.
        val index = colors.indexOfFirst { isVisuallyEqual(it, color) }
        // Skips notifications when the selection does not move, including when it stays at -1.
        if (index == selectedIndex) return

        val oldIndex = selectedIndex
        selectedIndex = index

        if (oldIndex >= 0) notifyItemChanged(oldIndex)
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Each of alpha, red, green and blue may differ by at most tolerance. So 0xFF808080 and
     * 0xFF848080 match (red differs by 4), while 0xFF808080 and 0xFF868080 do not (red differs by
     * 6).
     */
    private fun isVisuallyEqual(lhs: Int, rhs: Int, tolerance: Int = 5): Boolean {
        return abs(Color.alpha(lhs) - Color.alpha(rhs)) <= tolerance &&
                abs(Color.red(lhs) - Color.red(rhs)) <= tolerance &&
                abs(Color.green(lhs) - Color.green(rhs)) <= tolerance &&
                abs(Color.blue(lhs) - Color.blue(rhs)) <= tolerance
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderSwatchItem {
        val binding = LayoutColorSwatchItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderSwatchItem(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolderSwatchItem,
        position: Int
    ) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int = colors.size

    inner class ViewHolderSwatchItem(val binding: LayoutColorSwatchItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            val isSelected = position == selectedIndex
            val borderColor = ContextCompat.getColor(
                binding.root.context,
                if (isSelected) R.color.pz_on_surface else R.color.pz_outline
            )

            binding.ivSwatch.run {
                setBackgroundColor(colors[position])
                borderWidth = AppUtils.convertDpToPixel(if (isSelected) 2f else 1f)
                setBorderColor(borderColor)

                // Reports the color value rather than the position; tapping does not change the
                // highlight, which moves only through updateSelectedColor.
                setOnClickListener { onItemClick?.invoke(colors[position]) }
            }
        }
    }
}
