/*
 * Lists the fonts of one category, drawing each name in its own typeface and marking the current
 * choice as selected. Selection is held in three mutable fields, which isSelected checks in a
 * fixed order. A tap on an unselected font rewrites all three fields, refreshes the old and new
 * rows, and then calls onItemClick. Pro fonts show a badge to non-pro users, and tapping one opens
 * the upgrade screen instead of selecting it.
 */
package com.vellefen.shared.design.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.RecyclerFontsBinding
import com.vellefen.shared.design.models.ModelFontCategory
import com.vellefen.shared.design.utils.FontHelper
import com.vellefen.shared.design.utils.FontSelection
import com.vellefen.shared.design.utils.GetAssets

/**
 * The face and asset names default to blank, which leaves isSelected comparing display names until
 * a tap fills them in.
 */
class AdapterFontList(
    val context: Context,
    var category: ModelFontCategory,
    var selectedFontName: String,
    var selectedFontFaceName: String = "",
    var selectedFontAssetFileName: String = ""
) :
    RecyclerView.Adapter<AdapterFontList.ViewHolderFontItem>() {


    var onItemClick: ((ModelFontCategory.ModelFontItem) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderFontItem {
        val binding =
            RecyclerFontsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderFontItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderFontItem, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return category.items.size
    }

    // Matches by asset file name first, then by font face, then by display name
    private fun isSelected(fontItem: ModelFontCategory.ModelFontItem): Boolean {
        // The first non-blank key decides. For example, with the asset name Roboto.ttf set, an
        // item with file roboto.ttf matches regardless of face or display name, and a display-name
        // match alone is not enough.
        return when {
            selectedFontAssetFileName.isNotBlank() -> selectedFontAssetFileName.equals(
                fontItem.fontFileName,
                ignoreCase = true
            )
            selectedFontFaceName.isNotBlank() -> FontHelper.fontFaceMatchesAsset(
                selectedFontFaceName,
                fontItem.fontFileName,
                context
            )
            else -> fontItem.name == selectedFontName
        }
    }

    /**
     * The selection fields are kept, so a font chosen in another category still shows as selected
     * if it appears here; the whole list is rebound.
     */
    fun updateFontCategory(category: ModelFontCategory) {
        this.category = category
        notifyDataSetChanged()
    }


    inner class ViewHolderFontItem(val binding: RecyclerFontsBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun onBind(position: Int) {
            val item = category.items.get(position)
            binding.tvTitle.setText(item.displayName)
            binding.tvTitle.typeface =
                FontHelper.typefaceWithFontFileName(item.fontFileName, context)
            binding.clMain.setOnClickListener {
                // The pro check runs first, so a locked font never changes the selection or fires
                // onItemClick.
                if (ProContentAccessPolicy.requiresUpgrade(
                        GetAssets.isProFont(item),
                        PZAppData.isPROUser
                    )
                ) {

                    PZAppData.showPROUpgradeScreen(context)
                    return@setOnClickListener
                }

                if (!isSelected(item)) {
                    // This is looked up before the fields change, since afterwards isSelected
                    // would match only the new item; it is -1 when no row was selected.
                    val selectedPos = category.items.indexOfFirst { isSelected(it) }
                    selectedFontName = item.name
                    selectedFontFaceName = FontSelection.faceNameFromAsset(item.fontFileName)
                    selectedFontAssetFileName = item.fontFileName
                    if (selectedPos >= 0) {
                        notifyItemChanged(selectedPos)
                    }
                    // bindingAdapterPosition is read at tap time and is NO_POSITION while the
                    // holder is not bound to an adapter position.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(bindingAdapterPosition)
                    }
                    onItemClick?.invoke(item)
                }
            }
            // This is computed from the current fields on every bind, so the rebind triggered by
            // notifyItemChanged clears the old row's highlight.
            binding.clMain.isSelected = isSelected(item)

            // Pro users never see the badge, whatever the font.
            if (PZAppData.isPROUser) {
                binding.ivPro.visibility = View.GONE
            } else {

                binding.ivPro.visibility = if (GetAssets.isProFont(item)) View.VISIBLE else View.GONE
            }

        }

    }
}
