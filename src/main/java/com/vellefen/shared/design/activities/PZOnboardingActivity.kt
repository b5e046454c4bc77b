/*
 * Shows the onboarding pages from the injected variant config one at a time, then hands off to a
 * follow-up screen. onCreate either skips straight to the hand-off or builds the view. The Next
 * button advances pageIndex, which initView and showPage share, and on the last page it calls
 * gotoNextScreen. The follow-up Intent is read from the extra written by createIntent, with
 * MiniMainActivity as the fallback.
 */
package com.vellefen.shared.design.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vellefen.shared.AppVariantConfig
import com.vellefen.shared.MiniMainActivity
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZOnboardingPage
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityPzOnboardingBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

@AndroidEntryPoint(AppCompatActivity::class)
class PZOnboardingActivity : Hilt_PZOnboardingActivity() {

    @Inject
    lateinit var appVariantConfig: AppVariantConfig

    private lateinit var binding: ActivityPzOnboardingBinding
    private var pageIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPzOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Set flag to indicate onboarding has been shown
        PZAppData.showedOnboardingScreen = true

        val pages = appVariantConfig.onboardingPages
        // The empty case must leave before initView, because showPage reads pages[0] and an empty
        // list would throw.
        if (pages.isEmpty()) {
            gotoNextScreen()
            return
        }

        initView(pages)
    }

    private fun initView(pages: List<PZOnboardingPage>) {
        binding.pageIndicator.tintIndicator(
            ContextCompat.getColor(this, R.color.pz_onboarding_indicator_selected),
            ContextCompat.getColor(this, R.color.pz_onboarding_indicator_unselected)
        )
        pageIndex = 0
        binding.pageIndicator.createIndicators(pages.size, 0)
        // isInvisible keeps the indicator's layout space but hides it when there is only one page
        // to show.
        binding.pageIndicator.isInvisible = pages.size <= 1

        showPage(pages)

        binding.tvNext.setOnClickListener {
            // With three pages, lastIndex is 2. A click at index 2 leaves the screen instead of
            // incrementing, so pageIndex never goes past the list.
            if (pageIndex >= pages.lastIndex) {
                gotoNextScreen()
                return@setOnClickListener
            }
            pageIndex++
            binding.pageIndicator.animatePageSelected(pageIndex)
            showPage(pages)
        }
    }

    private fun showPage(pages: List<PZOnboardingPage>) {
        val page = pages[pageIndex]

        binding.imgHero.setImageResource(page.imageResId)
        // A resource id of zero means the page has no such element. The view is hidden and
        // setImageResource or setText is skipped.
        binding.imgTitle.isVisible = page.titleImageResId != 0
        if (page.titleImageResId != 0) {
            binding.imgTitle.setImageResource(page.titleImageResId)
        }

        binding.tvTitle.isVisible = page.titleResId != 0
        if (page.titleResId != 0) {
            binding.tvTitle.setText(page.titleResId)
        }

        binding.tvDescription.isVisible = page.descriptionResId != 0
        if (page.descriptionResId != 0) {
            binding.tvDescription.setText(page.descriptionResId)
        }

        // Non-last pages show the next label. The last page uses its own ctaResId if it is
        // non-zero, otherwise the get-started string.
        val isLast = pageIndex >= pages.lastIndex
        binding.tvNext.setText(
            when {
                !isLast -> R.string.next
                page.ctaResId != 0 -> page.ctaResId
                else -> R.string.onboarding_get_started
            }
        )
    }

    private fun gotoNextScreen() {
        // If the extra is absent, for example when this activity was started without createIntent,
        // the main activity is opened instead.
        val nextIntent = IntentCompat.getParcelableExtra(intent, EXTRA_NEXT_INTENT, Intent::class.java)
            ?: Intent(this, MiniMainActivity::class.java)
        startActivity(nextIntent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // finishAffinity also finishes the activities below this one in the task, so Back cannot
        // return to onboarding.
        finishAffinity()
    }

    companion object {
        private const val EXTRA_NEXT_INTENT = "extra_next_intent"

        fun createIntent(context: Context, nextIntent: Intent): Intent =
            Intent(context, PZOnboardingActivity::class.java).putExtra(EXTRA_NEXT_INTENT, nextIntent)
    }
}
