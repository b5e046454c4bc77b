/*
 * Shows web image search results, each with a source button, and forwards the chosen result. The
 * adapter owns a mutable list: addItems appends results and clearItems empties it, each followed
 * by a full rebind. For users without pro, results at position proAfter and beyond open the
 * upgrade screen instead of calling onItemClick. Each cell asks WebImageSourcePolicy for a page
 * URL and host derived from the result's source page and image URLs. It labels the button from
 * them and enables it only when a page URL exists.
 */
package com.vellefen.shared.design.adapters

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutWebImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelWebImageResult
import com.vellefen.shared.design.utils.WebImageSourcePolicy

/**
 * With the default Int.MAX_VALUE no position reaches proAfter, so nothing is gated; with proAfter
 * = 10, positions 10 and later require pro.
 */
class AdapterWebImages(val images: ArrayList<ModelWebImageResult.ModelWebImageInfo>, val proAfter: Int = Int.MAX_VALUE) :
    RecyclerView.Adapter<AdapterWebImages.ViewHolderWebImage>() {

    var onItemClick: ((ModelWebImageResult.ModelWebImageInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderWebImage {
        val binding = LayoutWebImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderWebImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderWebImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return images.size
    }

    fun clearItems() {
        // This empties the very ArrayList passed in at construction, so any caller holding that
        // list sees it emptied too.
        images.clear()
        notifyDataSetChanged()
    }

    fun addItems(items: List<ModelWebImageResult.ModelWebImageInfo>) {
        images.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolderWebImage(val binding: LayoutWebImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            binding.ivImage.loadPreview(images[position].thumbnailUrl)
            binding.clMain.setOnClickListener {
                // The check uses the position from bind time; with proAfter 3, the fourth result
                // (position 3) is the first gated one.
                if (!PZAppData.isPROUser() && position >= proAfter) {
                    PZAppData.showPROUpgradeScreen(it.context)
                } else {
                    onItemClick?.invoke(images[position])
                }
            }

            val source = WebImageSourcePolicy.source(
                images[position].sourcePageUrl,
                images[position].url
            )
            val context = binding.root.context
            // The label prefers the source page and falls back to the host alone, then to an
            // "unavailable" message.
            binding.btnSource.text = when {
                source.pageUrl != null -> context.getString(R.string.web_image_source_format, source.host)
                source.host != null -> context.getString(R.string.web_image_host_only_format, source.host)
                else -> context.getString(R.string.web_image_source_unavailable)
            }
            binding.btnSource.isEnabled = source.pageUrl != null
            binding.btnSource.setOnClickListener {
                // A tap without a page URL does nothing, which matches the button being disabled
                // in that case.
                val pageUrl = source.pageUrl ?: return@setOnClickListener
                // If no installed app can handle the ACTION_VIEW intent, the
                // ActivityNotFoundException is caught and a short toast is shown instead.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)))
                } catch (_: ActivityNotFoundException) {
                    Toast.makeText(
                        context,
                        R.string.web_image_cannot_open_source,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
