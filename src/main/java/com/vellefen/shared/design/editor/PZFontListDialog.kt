/*
 * Shows font categories as tabs above a grid of fonts, in a transparent, undimmed window pinned to
 * the bottom of the screen. Picking a tab swaps the category shown by the font adapter. Tapping a
 * font resolves its bundled asset, hands a FontSelection to onSelectFont, and records the font as
 * a favorite. While the dialog is attached it listens on EventBus for ProUpdateEvent and refreshes
 * the grid when one arrives. It also rebinds the grid each time it starts again after the first
 * start.
 */
package com.vellefen.shared.design.editor

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellefen.shared.databinding.BottomSheetFontsBinding
import com.vellefen.shared.design.adapters.AdapterFontList
import com.vellefen.shared.design.adapters.AdapterFontTabs
import com.vellefen.shared.design.utils.FontCategorySelectionPolicy
import com.vellefen.shared.design.utils.FontHelper
import com.vellefen.shared.design.utils.FontSelection
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PZFontListDialog(
    context: Context,
    var selectedFontName: String = "",
    var selectedFontFaceName: String = "",
    var selectedFontAssetFileName: String = "",
    val onSelectFont: (FontSelection) -> Unit
) : Dialog(context) {

    /**
     * Adapts a callback that takes a family name and a typeface; the face and asset file names are
     * passed as empty strings.
     */
    constructor(
        context: Context,
        selectedFontName: String = "",
        onSelectFont: (fontName: String, fontTypeface: Typeface) -> Unit
    ) : this(context, selectedFontName, "", "", { selection ->
        onSelectFont(selection.familyName, selection.typeface)
    })

    lateinit var binding: BottomSheetFontsBinding
    private var adapterFontList: AdapterFontList? = null

    private var mIsSelectedRecentCategory = false
    /**
     * Skips the refresh on the first onStart, since the adapter was only just built in onCreate.
     */
    private var hasStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = BottomSheetFontsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initDialog()
        initContentView()
        // onCreate runs once, before the first attach, so this covers the first show. EventBus
        // throws if an object is registered twice, which is why onAttachedToWindow checks
        // isRegistered first.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                // Re-registers when the dialog is shown again after a dismiss, because
                // onDetachedFromWindow unregistered it and onCreate does not run a second time.
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        if (hasStarted) {
            adapterFontList?.let {
                // Rebinds every row so that state changed while the dialog was hidden shows up.
                it.notifyItemRangeChanged(0, it.itemCount)
            }
        }
        hasStarted = true
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the adapter is only touched from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterFontList?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    private fun initDialog() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(0f)
        setCancelable(true)
        // The back key cancels the dialog, but taps outside it do not.
        setCanceledOnTouchOutside(false)
    }

    private fun initContentView() {
        val fontCategories = GetAssets.loadFontCategories().categories

        val defaultSelectedTabIndex = FontCategorySelectionPolicy.defaultIndex(fontCategories)
        // Tracks whether the favorites category is the one shown; the item click handler reads
        // this flag.
        mIsSelectedRecentCategory = fontCategories.getOrNull(defaultSelectedTabIndex)?.isFavorite == true
        val adapterFontTabs = AdapterFontTabs(
            context, fontCategories, defaultSelectedTabIndex
        )
        binding.rvFontCategoryList.adapter = adapterFontTabs
        adapterFontTabs.onItemClick = { fontCategory ->
            mIsSelectedRecentCategory = fontCategory.isFavorite
            adapterFontList?.updateFontCategory(fontCategory)
        }
        // If the default index is out of range, the first category is used. With no categories at
        // all, the method returns here, adapterFontList stays null, and the null-safe calls in
        // onStart and onProUpdateEvent do nothing.
        val defaultCategory = fontCategories.getOrNull(defaultSelectedTabIndex) ?: fontCategories.firstOrNull() ?: return
        adapterFontList = AdapterFontList(
            context,
            defaultCategory,
            selectedFontName,
            selectedFontFaceName,
            selectedFontAssetFileName
        )
        binding.rvFontList.adapter = adapterFontList
        binding.rvFontList.addItemDecoration(FontCardSpacing())

        adapterFontList?.onItemClick = { fontItem ->
            FontHelper.resolveBundledFontAsset(fontItem.fontFileName, context)?.let {
                onSelectFont(FontSelection.fromPicker(fontItem.displayName, it))
            }
            if (!mIsSelectedRecentCategory) {
                GetAssets.addFontToFavorite(fontItem)
            }
        }
        binding.viewClose.setOnClickListener {
            dismiss()
        }

        binding.tvDone.setOnClickListener {
            dismiss()
        }
    }

    // Spreads the horizontal gap evenly across grid columns and adds a top gap below the first row.
    private class FontCardSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return

            // Falls back to 2 columns when the layout manager is not a GridLayoutManager.
            val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 2
            val column = position % spanCount
            // Converts dp to px with rounding; at density 3, 10 dp becomes 30 px and 5 dp becomes
            // 15 px.
            val spacingPx = (10 * parent.resources.displayMetrics.density + 0.5f).toInt()
            val verticalSpacingPx = (5 * parent.resources.displayMetrics.density + 0.5f).toInt()

            // With 2 columns and 30 px, column 0 gets left 0 and right 15, and column 1 gets left
            // 15 and right 0. Inner gaps therefore total 30 px and the outer edges get none.
            outRect.left = column * spacingPx / spanCount
            outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
            outRect.top = if (position < spanCount) 0 else verticalSpacingPx
            outRect.bottom = 0
        }
    }
}
