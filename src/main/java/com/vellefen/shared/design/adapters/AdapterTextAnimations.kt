/*
 * Shows a list of text animation presets as tabs and tracks which one is selected. Each row's
 * label comes from titleRes. When a row is bound, the selected preset's title is coloured blue and
 * every other title black. Tapping a different preset calls setSelected, which stores it and
 * rebinds every row, then passes the preset to onItemClick. Callers can also move the highlight
 * through setSelected, which does not fire onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutEditorTabBinding
import com.vellefen.shared.design.editor.PZTextAnimationPreset

class AdapterTextAnimations(
    val context: Context,
    private val presets: List<PZTextAnimationPreset>,
    selectedPreset: PZTextAnimationPreset
) : RecyclerView.Adapter<AdapterTextAnimations.ViewHolderPreset>() {

    /**
     * Called only when a tap changes the selection, after the highlight has moved, so listeners
     * see the adapter already showing the new preset.
     */
    var onItemClick: ((PZTextAnimationPreset) -> Unit)? = null
    /**
     * Compared by equality against each bound row. It does not have to appear in presets; if it is
     * missing, no row is highlighted.
     */
    private var selectedPreset: PZTextAnimationPreset = selectedPreset

    companion object {
        /**
         * The when is exhaustive over the preset enum, so adding a preset without a label here
         * fails to compile.
         */
        fun titleRes(preset: PZTextAnimationPreset): Int = when (preset) {
            PZTextAnimationPreset.NONE -> R.string.common_none
            PZTextAnimationPreset.KICKER -> R.string.editor_text_animation_kicker
            PZTextAnimationPreset.CHIME -> R.string.editor_text_animation_chime
            PZTextAnimationPreset.CHOP -> R.string.editor_text_animation_chop
            PZTextAnimationPreset.TURN_180 -> R.string.android_text_animation_180
            PZTextAnimationPreset.HANG -> R.string.editor_text_animation_hang
            PZTextAnimationPreset.UNFOLD -> R.string.editor_text_animation_unfold
            PZTextAnimationPreset.RANDOM_TYPO -> R.string.android_text_animation_random_typo
            PZTextAnimationPreset.TEETER -> R.string.editor_text_animation_teeter
            PZTextAnimationPreset.TWISTER -> R.string.editor_text_animation_twister
            PZTextAnimationPreset.TYPO -> R.string.android_text_animation_typo
            PZTextAnimationPreset.BLUR -> R.string.android_text_animation_blur
            PZTextAnimationPreset.RISE_UP -> R.string.editor_text_animation_rise
            PZTextAnimationPreset.OFFSET -> R.string.editor_text_animation_offset
            PZTextAnimationPreset.FADE_IN -> R.string.editor_text_animation_fade_in
            PZTextAnimationPreset.SPIN -> R.string.editor_text_animation_spin
            PZTextAnimationPreset.ZOOM_IN -> R.string.editor_text_animation_zoom
            PZTextAnimationPreset.SLIDE -> R.string.editor_text_animation_slide
            PZTextAnimationPreset.DROP_DOWN -> R.string.editor_text_animation_drop
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderPreset =
        ViewHolderPreset(
            LayoutEditorTabBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolderPreset, position: Int) = holder.onBind(position)

    override fun getItemCount(): Int = presets.size

    /**
     * Uses notifyDataSetChanged because both the old and the new highlighted rows must recolour,
     * and only the current selection is stored.
     */
    fun setSelected(preset: PZTextAnimationPreset) {
        selectedPreset = preset
        notifyDataSetChanged()
    }

    inner class ViewHolderPreset(
        val binding: LayoutEditorTabBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener is set again on every bind, so a recycled holder always acts on the
         * preset at its current position.
         */
        fun onBind(position: Int) {
            val item = presets[position]
            binding.tvTitle.setText(titleRes(item))
            binding.clMain.setOnClickListener {
                // Tapping the already selected row does nothing, so the callback fires only when
                // the selection actually changes.
                if (selectedPreset != item) {
                    setSelected(item)
                    onItemClick?.invoke(item)
                }
            }
            // Both branches set a colour because recycled holders keep the colour from their
            // previous row.
            if (item == selectedPreset) {
                binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_blue))
            } else {
                binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }
    }
}
