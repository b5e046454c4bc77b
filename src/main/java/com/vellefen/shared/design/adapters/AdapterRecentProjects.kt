package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutHomeRecentProjectBinding
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.room.RecentProjectEntity
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.helpers.AppUtils
import kotlin.math.floor
import kotlin.math.min

/**
 * Binds recent project summaries for the home screen and forwards taps on them.
 */
class AdapterRecentProjects(
    private var list: List<RecentProjectEntity>
) : RecyclerView.Adapter<AdapterRecentProjects.ViewHolderTemplate>() {

    /** Callback triggered when a recent project card is tapped. */
    var onItemClick: ((RecentProjectEntity) -> Unit)? = null
    /**
     * One params object is shared by every tile. It starts as WRAP_CONTENT (-2) in both directions
     * and is replaced when position 0 binds.
     */
    private var imageLayoutParams: ViewGroup.LayoutParams = LinearLayout.LayoutParams(-2, -2)
    private var orgCornerRadius = 8f

    /**
     * Inflates the home recent-project layout and configures stroke and corner radius per [AppTarget].
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderTemplate {
        val binding =
            LayoutHomeRecentProjectBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        if (PZAppData.appTarget == AppTarget.EMOJI_MAKER || PZAppData.appTarget == AppTarget.ICON_MAKER) {
            binding.ivImage.setStrokeWidth(0f)
            // orgCornerRadius is adapter-wide, so this zero radius applies to all tiles.
            orgCornerRadius = 0f
        }
        return ViewHolderTemplate(binding)
    }

    /**
     * Applies thumbnail sizing, rounded corners, and click behavior for the recent project entry.
     */
    override fun onBindViewHolder(
        holder: ViewHolderTemplate,
        position: Int
    ) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return min(list.size, 20)
    }

    /** Clears the thumbnail loader of recycled views. */
    override fun onViewRecycled(holder: ViewHolderTemplate) {
        super.onViewRecycled(holder)
        holder.clear()
    }

    /**
     * Replaces the data set and notifies RecyclerView.
     */
    fun updateItems(items: List<RecentProjectEntity>) {
        this.list = items
        notifyDataSetChanged()
    }

    /**
     * ViewHolder that encapsulates bindings and thumbnail loading for each project tile.
     */
    inner class ViewHolderTemplate(val binding: LayoutHomeRecentProjectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val thumbnail = ProjectThumbnailLoader(binding.ivImage)

        /** Clears the thumbnail loader before the view is reused. */
        fun clear() {
            thumbnail.clear()
        }

        /**
         * Sets thumbnail sizing, loads the preview, handles PRO gating, and forwards clicks.
         */
        fun bind(position: Int) {
            val project = list[position]

            // Only the first project sets the tile height. Later tiles reuse it, so all tiles
            // share the first project's size.
            if (position == 0) {
                val height = when (PZAppData.appTarget) {
                    AppTarget.EMOJI_MAKER -> 70
                    AppTarget.ICON_MAKER -> 90
                    else -> 100
                }

                // Portrait or square thumbnails scale the base by height/width, so base 100 with a
                // 300x600 thumbnail gives 200 dp. Landscape or zero-width thumbnails keep the
                // base. The width check also rules out division by zero.
                val width = if (project.thumbWidth > 0 && project.thumbWidth  <= project.thumbHeight) {
                    (height.toFloat() * project.thumbHeight / project.thumbWidth).toInt()
                } else {
                    height
                }

                imageLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUtils.convertDpToPixel(width)
                )
            }
            binding.ivPro.updateProBadge(project.isPro)

            val cornerSize = if (PZAppData.appTarget == AppTarget.ICON_MAKER) {
                // The corner is 11/57 of the pixel height, so 171 px gives 33 px.
                floor((imageLayoutParams.height * 11.0 / 57.0)).toFloat()
            } else {
                AppUtils.convertDpToPixel(orgCornerRadius).toFloat()
            }

            binding.ivImage.shapeAppearanceModel = binding.ivImage.shapeAppearanceModel.toBuilder()
                .setAllCornerSizes(cornerSize)
                .build()
            binding.ivImage.layoutParams = imageLayoutParams
            thumbnail.load(project.projectId, project.thumbnail, project.isLocal)

            binding.ivImage.setOnClickListener {
                // Non-PRO users tapping a PRO project get the upgrade screen, and onItemClick is
                // not called.
                if (!PZAppData.isPROUser && project.isPro) {
                    PZAppData.showPROUpgradeScreen(it.context)
                    return@setOnClickListener
                }
                onItemClick?.invoke(project)
            }
        }
    }
}
