/*
 * Lists meme templates loaded by GetAssets and opens the tapped one through PZAppData with the
 * MEME_MAKER target. The image path and URL from the intent go along with it. A progress dialog
 * covers the load, and a pro-status event rebinds every row.
 */
package com.vellefen.shared.design.activities

import android.os.Bundle
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityMemeStyleBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterMemeStyleList
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Meme layouts for a picked image; the chosen one opens in the editor in meme mode with the image
 * in it.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class MemeStyleActivity : Hilt_MemeStyleActivity() {
    private lateinit var binding: ActivityMemeStyleBinding
    /**
     * The adapter starts empty, and addItems fills it once loading finishes.
     */
    private val adapter = AdapterMemeStyleList(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemeStyleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Either extra may be null; both are passed to openTemplate as they are.
        val imagePath = intent.getStringExtra("imagePath")
        val imageUrl = intent.getStringExtra("imageUrl")
        binding.ivBack.setOnClickListener { finish() }
        binding.rvMemeStyles.adapter = adapter
        adapter.onItemClick = { template ->
            PZAppData.openTemplate(this, template, imagePath, imageUrl, AppTarget.MEME_MAKER)
        }
        showProgressDialog()
        GetAssets.loadMemeTemplates(this) {
            hideProgressDialog()
            adapter.addItems(it)
        }
    }

    /**
     * Handled on the main thread and always queued, so every row is rebound after the current
     * main-thread work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        adapter.notifyDataSetChanged()
    }
}
