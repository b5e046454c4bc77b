/*
 * Shows a picked photo above a list of preset canvas sizes, and tapping a size opens the editor
 * with a design of that width and height and the photo as its background. The flow is:
 * createIntent stores the path and an optional URL as extras; onCreate reads them, closes at once
 * if the path is empty, previews the local file and fills the list. The adapter calls back with
 * the chosen option, and openEditor builds the launch request from it plus the stored path and
 * URL.
 */
package com.vellefen.shared.design.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityCoverPhotoSizePickerBinding
import com.vellefen.shared.databinding.LayoutDesignLargeBinding
import com.vellefen.shared.design.editor.EditorActivityContract
import com.vellefen.shared.design.editor.EditorImageInput
import com.vellefen.shared.design.editor.EditorLaunchRequest
import com.vellefen.shared.design.models.ModelDesignInfo

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

/**
 * The class extends the generated Hilt base, which extends BaseActivity, so injection runs inside
 * super.onCreate.
 */
@AndroidEntryPoint(BaseActivity::class)
class CoverPhotoSizePickerActivity : Hilt_CoverPhotoSizePickerActivity() {

    private lateinit var binding: ActivityCoverPhotoSizePickerBinding
    /**
     * Left empty when no path was given, which makes onCreate finish the screen.
     */
    private var imagePath = ""
    /**
     * Nullable; it is passed to the editor unchanged and never shown here.
     */
    private var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCoverPhotoSizePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // orEmpty maps a missing extra to "", so the check below covers both a missing and an
        // empty path.
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH).orEmpty()
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        if (imagePath.isEmpty()) {
            finish()
            // finish does not stop onCreate, so without this return the listeners and image load
            // would still run on a closing screen.
            return
        }

        binding.ivBack.setOnClickListener { finish() }
        // The preview always loads the local file; the URL only travels on to the editor.
        binding.ivSelectedPhoto.load(File(imagePath))
        binding.rvSizes.adapter = AdapterCoverSizes(BUILT_IN_SIZES) { option ->
            openEditor(option)
        }
    }

    /**
     * Each tap starts a new editor and leaves this screen on the back stack, so back returns here
     * to pick another size.
     */
    private fun openEditor(option: CoverSizeOption) {
        startActivity(
            EditorActivityContract.createIntent(
                this,
                EditorLaunchRequest.design(
                    designInfo = ModelDesignInfo(option.width, option.height),
                    sourceAppTarget = PZAppData.getAppTarget(),
                    backgroundImage = EditorImageInput(
                        path = imagePath,
                        url = imageUrl
                    )
                )
            )
        )
    }

    /**
     * The list is fixed at construction, so no change notifications are ever needed.
     */
    private class AdapterCoverSizes(
        private val options: List<CoverSizeOption>,
        private val onClick: (CoverSizeOption) -> Unit
    ) : RecyclerView.Adapter<AdapterCoverSizes.Holder>() {
        class Holder(val binding: LayoutDesignLargeBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutDesignLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val option = options[position]
            val context = holder.binding.root.context
            // Each row shows the same placeholder, reset on every bind because holders are
            // recycled.
            holder.binding.ivImage.setImageResource(R.drawable.pz_bg_thumb_placeholder)
            holder.binding.tvTitle.text = context.getString(option.nameRes)
            holder.binding.tvSize.visibility = View.VISIBLE
            // For the Twitter cover entry the width and height arguments are 1500 and 500.
            holder.binding.tvSize.text = context.getString(
                R.string.cover_photo_size_dimensions,
                option.width,
                option.height
            )
            // Reuses the title so accessibility services announce the whole row by its size name.
            holder.binding.clMain.contentDescription = context.getString(option.nameRes)
            // The listener captures this position's option, and each rebind replaces it.
            holder.binding.clMain.setOnClickListener { onClick(option) }
        }
    }

    data class CoverSizeOption(
        @StringRes val nameRes: Int,
        val width: Int,
        val height: Int
    )

    companion object {
        const val EXTRA_IMAGE_PATH = "imagePath"
        const val EXTRA_IMAGE_URL = "imageUrl"

        /**
         * List order is display order; 1080x1080 and 1080x1920 each appear several times under
         * different names, all as separate rows.
         */
        private val BUILT_IN_SIZES = listOf(
            CoverSizeOption(R.string.cover_size_facebook_personal_cover, 830, 312),
            CoverSizeOption(R.string.cover_size_twitter_cover, 1500, 500),
            CoverSizeOption(R.string.cover_size_youtube_cover_photo, 2560, 1440),
            CoverSizeOption(R.string.cover_size_youtube_video_thumbnail, 1280, 720),
            CoverSizeOption(R.string.cover_size_linkedin_company_banner, 1128, 191),
            CoverSizeOption(R.string.cover_size_etsy_cover, 3360, 840),
            CoverSizeOption(R.string.cover_size_pinterest_cover_photo, 800, 450),
            CoverSizeOption(R.string.cover_size_facebook_post, 1080, 1080),
            CoverSizeOption(R.string.cover_size_instagram_post, 1080, 1080),
            CoverSizeOption(R.string.cover_size_instagram_facebook_story, 1080, 1920),
            CoverSizeOption(R.string.cover_size_instagram_reel, 1080, 1920),
            CoverSizeOption(R.string.cover_size_pinterest_post, 2000, 3000),
            CoverSizeOption(R.string.cover_size_twitter_card, 1200, 628),
            CoverSizeOption(R.string.cover_size_twitter_post_photo, 1600, 900),
            CoverSizeOption(R.string.cover_size_linkedin_post, 1080, 1080)
        )

        /**
         * A null imageUrl is stored as a null extra, so getStringExtra in onCreate returns null.
         */
        fun createIntent(context: Context, imagePath: String, imageUrl: String?): Intent {
            return Intent(context, CoverPhotoSizePickerActivity::class.java)
                .putExtra(EXTRA_IMAGE_PATH, imagePath)
                .putExtra(EXTRA_IMAGE_URL, imageUrl)
        }
    }
}
