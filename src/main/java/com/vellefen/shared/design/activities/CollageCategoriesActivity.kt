/*
 * Lists collage categories; each row holds a horizontal asset list with its own AdapterCollageList
 * and a see-all link. A tile tap goes straight to selectCollage. See-all launches
 * CollageListActivity through resultLauncher and forwards isFromStartPage. When that child
 * finishes with code 901, this screen passes its data upward unchanged and closes, so the layout
 * reaches the original caller across both screens.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.ActivityCollageCategoriesBinding
import com.vellefen.shared.databinding.LayoutAssetCategoryBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterCollageList
import com.vellefen.shared.design.models.ModelCollageList
import com.vellefen.shared.design.utils.GetAssets
import dagger.hilt.android.AndroidEntryPoint

/**
 * Collage layouts by category. From the start page a pick opens the editor; otherwise the layout
 * goes back to the caller under result code 901. isCoverCollage shows the cover layouts.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class CollageCategoriesActivity : Hilt_CollageCategoriesActivity() {
    private lateinit var binding: ActivityCollageCategoriesBinding
    /**
     * Read once in onCreate and reused by both the tile handler and openCategory, so the child
     * screen follows the same path.
     */
    private var isFromStartPage = false

    /**
     * Registered as a property initializer, before the activity starts, as the Activity Result API
     * requires. Any other result code, such as a back press in the child, leaves this screen open.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 901) {
                setResult(901, result.data)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCollageCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        // Only the cover list takes isFromStartPage; the regular list is loaded without it.
        val collageList = if (intent.getBooleanExtra("isCoverCollage", false)) {
            GetAssets.loadCoverCollageList(isFromStartPage)
        } else {
            GetAssets.loadCollageList()
        }
        binding.ivBack.setOnClickListener { finish() }
        binding.rvCollageCategories.adapter = CategoryAdapter(collageList.items)
    }

    private fun openCategory(category: ModelCollageList.ModelCollageCategory) {
        resultLauncher.launch(
            Intent(this, CollageListActivity::class.java)
                .putExtra("collageCategory", category)
                .putExtra("isFromStartPage", isFromStartPage)
        )
    }

    private inner class CategoryAdapter(val list: List<ModelCollageList.ModelCollageCategory>) :
        RecyclerView.Adapter<CategoryAdapter.ViewHolderCategory>() {

        inner class ViewHolderCategory(val binding: LayoutAssetCategoryBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(category: ModelCollageList.ModelCollageCategory) {
                binding.tvTitle.text = category.displayName(this@CollageCategoriesActivity)
                // A fresh adapter is made on every bind, so a recycled row never keeps the
                // previous category's click handler.
                val adapter = AdapterCollageList(category)
                adapter.onItemClick = { item, index ->
                    selectCollage(this@CollageCategoriesActivity, item, index, isFromStartPage)
                }
                binding.rvAssets.adapter = adapter
                binding.tvSeeAll.setOnClickListener { openCategory(category) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCategory =
            ViewHolderCategory(LayoutAssetCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolderCategory, position: Int) = holder.bind(list[position])

        override fun getItemCount(): Int = list.size
    }
}
