/*
 * Shows the emoji stickers of the type named in the launching intent, downloads the one the user
 * taps, and returns its local file to the caller. The list starts empty and is filled when
 * GetAssets calls back. A tap downloads the asset, and on success finishWithImagePath puts the
 * file path, the URL and size and shape flags into a result with code 1017.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import com.vellefen.shared.databinding.ActivityEmojiStickerBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterGraphicList
import com.vellefen.shared.design.models.PZEmojiStickerType
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class EmojiStickersActivity : Hilt_EmojiStickersActivity() {

    lateinit var binding: ActivityEmojiStickerBinding
    /**
     * Starts with no items. loadEmojiStickers fills it later.
     */
    private var adapterGraphicList = AdapterGraphicList(arrayListOf(), false)
    /**
     * Stays BODY unless the intent carries a sticker type, and it decides the isLarge flag in the
     * result.
     */
    private var emojiType = PZEmojiStickerType.BODY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmojiStickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.rvStickers.adapter = adapterGraphicList
        adapterGraphicList.onItemClick = { asset ->
            showProgressDialog()
            AppUtils.downloadData(asset.url, this) { path, bitmap ->
                hideProgressDialog()
                if (bitmap != null) {
                    finishWithImagePath(bitmap.absolutePath, path, asset.isColored)
                } else {
                    showToastMessage("Sorry, Cannot download image now. Try again later")
                }
            }
        }

        (intent.getSerializableExtra("stickerType") as? PZEmojiStickerType)?.let { stickerType ->
            emojiType = stickerType
            GetAssets.loadEmojiStickers(stickerType, this) { areas ->
                adapterGraphicList.updateItems(areas)
            }
        }
    }

    private fun finishWithImagePath(path: String, url: String, isBasicShape: Boolean) {
        // Only BODY stickers are flagged as large. Every other type returns false.
        val isLarge = emojiType == PZEmojiStickerType.BODY
        setResult(1017, Intent().apply {
            putExtra("image", path)
            putExtra("imageUrl", url)
            putExtra("isLarge", isLarge)
            putExtra("isBasicShape", isBasicShape)
        })
        finish()
    }

    /**
     * Rebinds the sticker list on the main thread, in posting order, after a PRO status change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterGraphicList.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

}
