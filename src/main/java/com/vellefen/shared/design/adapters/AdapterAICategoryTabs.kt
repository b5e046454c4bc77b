/*
 * Tab adapter that fixes its tag list at construction. It tracks one selected index, colours that
 * tab blue and the others black, and reports a tap on a different tab to the listener.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutTabBinding
import com.vellefen.shared.design.models.PZAICreateMode
import com.vellefen.shared.design.models.PZAIStyleTag

/**
 * Style category tabs of the AI style list. Sticker mode and the emoji / app icon modes have their
 * own categories; the first tab starts selected.
 */
class AdapterAICategoryTabs(
    val context: Context,
    isStickerMode: Boolean,
    aiCreateMode: PZAICreateMode
) : RecyclerView.Adapter<AdapterAICategoryTabs.ViewHolderTab>() {

    /**
     * Conditions are checked in order: sticker mode gives five tags even for EMOJI or APP_ICON,
     * those two modes give one featured tag each, and any other mode gives six.
     */
    val tabs: List<PZAIStyleTag> = when {
        isStickerMode -> listOf(
            PZAIStyleTag.STICKER_FEATURED,
            PZAIStyleTag.STICKER_CARTOON,
            PZAIStyleTag.STICKER_ART,
            PZAIStyleTag.STICKER_LOGO,
            PZAIStyleTag.STICKER_UNIQUE,
        )
        aiCreateMode == PZAICreateMode.EMOJI -> listOf(PZAIStyleTag.EMOJI_FEATURED)
        aiCreateMode == PZAICreateMode.APP_ICON -> listOf(PZAIStyleTag.APPICON_FEATURED)
        else -> listOf(
            PZAIStyleTag.FEATURED,
            PZAIStyleTag.ART_STYLE,
            PZAIStyleTag.CARTOON_ANIME,
            PZAIStyleTag.STYLIZED,
            PZAIStyleTag.PHOTOGRAPHY,
            PZAIStyleTag.UNIQUE,
        )
    }

    /**
     * tabs is a val whose lists are never empty, so index 0 always exists.
     */
    private var selectedIndex = 0
    private var onItemClick: ((PZAIStyleTag) -> Unit)? = null

    fun setOnItemClick(listener: (PZAIStyleTag) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTab =
        ViewHolderTab(LayoutTabBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderTab, position: Int) = holder.onBind(position)

    override fun getItemCount(): Int = tabs.size

    inner class ViewHolderTab(val binding: LayoutTabBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun onBind(position: Int) {
            binding.tvTab.text = tabs[position].title
            binding.tvTab.setTextColor(
                ContextCompat.getColor(context, if (selectedIndex == position) R.color.tab_blue else R.color.black)
            )
            // The listener captures the bound position, which stays valid because tabs never
            // changes.
            binding.clMain.setOnClickListener {
                // Tapping the selected tab does nothing. A new selection rebinds every row to
                // recolour both tabs, then notifies the listener.
                if (selectedIndex != position) {
                    selectedIndex = position
                    notifyDataSetChanged()
                    onItemClick?.invoke(tabs[position])
                }
            }
        }
    }
}
