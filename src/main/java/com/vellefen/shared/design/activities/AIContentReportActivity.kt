/*
 * Shows a web feedback form in a WebView, pre-filled with details of an AI creation, and lets the
 * form attach one local image. onCreate sets up the WebView. Its page client keeps main-frame
 * navigation on report URLs, hides the site header on the form, and switches to an error panel
 * when a load fails. The file chooser offers the image path from the launch intent, after a
 * confirmation dialog. pendingAttachment holds the open chooser callback, and pageFailed decides
 * whether page state is saved.
 */
package com.vellefen.shared.design.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityAiContentReportBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.utils.PortfolioFeedbackLinks
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint(PZBaseActivity::class)
class AIContentReportActivity : Hilt_AIContentReportActivity() {
    private lateinit var binding: ActivityAiContentReportBinding
    /**
     * The chooser callback waiting for an answer. Each one is completed, with a URI or with null,
     * before it is replaced or dropped.
     */
    private var pendingAttachment: ValueCallback<Array<Uri>>? = null
    /**
     * Set by showLoadError and cleared by loadReport, so it is true only while the error panel is
     * showing.
     */
    private var pageFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiContentReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnClose.setOnClickListener { finish() }
        binding.btnRetry.setOnClickListener { loadReport() }

        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        binding.webView.webViewClient = object : WebViewClient() {
            // Returning true blocks only main-frame navigation away from the report URL. Subframe
            // loads and report-URL loads continue inside the WebView.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                request.isForMainFrame && !request.url.isReportUrl()

            override fun onPageFinished(view: WebView, url: String) {
                binding.progress.isGone = true
                // The script does nothing unless the form field exists, and the style id check
                // keeps repeated page-finished calls from adding a second style.
                if (url.toUri().isReportUrl()) {
                    // Hide the site logo and header on the report form.
                    view.evaluateJavascript(
                        """
                        (function() {
                            if (!document.getElementById('Field9') || document.getElementById('android-report-style')) return;
                            const style = document.createElement('style');
                            style.id = 'android-report-style';
                            style.textContent = '#logo, #header { display: none !important; }';
                            document.head.appendChild(style);
                        })();
                        """.trimIndent(),
                        null,
                    )
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                // Failures of subresources such as images or scripts are ignored, and only the
                // page itself triggers the error panel.
                if (request.isForMainFrame) showLoadError()
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                response: WebResourceResponse,
            ) {
                // A 404 or 500 on the page shows the error panel, while codes below 400 pass.
                if (request.isForMainFrame && response.statusCode >= 400) showLoadError()
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams,
            ): Boolean {
                // A chooser that is still open is answered with null before the new callback
                // replaces it.
                pendingAttachment?.onReceiveValue(null)
                pendingAttachment = callback
                // Only images inside the app's own files or cache directory may be attached.
                val image = runCatching {
                    // canonicalPath resolves ".." and links, so files/../shared_prefs/x fails the
                    // prefix check. The trailing slash stops a sibling such as files2 from
                    // matching. If canonicalPath throws, runCatching turns the result into null.
                    intent.getStringExtra(EXTRA_IMAGE_PATH)?.let { File(it) }?.takeIf {
                        it.isFile &&
                            (it.canonicalPath.startsWith("${filesDir.canonicalPath}/") ||
                                it.canonicalPath.startsWith("${cacheDir.canonicalPath}/"))
                    }
                }.getOrNull()
                // Returning true claims the request, so the callback is answered here with null
                // before returning.
                if (image == null || !webView.url.orEmpty().toUri().isReportUrl()) {
                    pendingAttachment?.onReceiveValue(null)
                    pendingAttachment = null
                    showToastMessage(getString(R.string.ai_report_image_unavailable))
                    return true
                }
                // Cancel, back, and outside taps all reach the dismiss listener, which answers
                // with null.
                AlertDialog.Builder(this@AIContentReportActivity)
                    .setTitle(R.string.ai_report_attach_title)
                    .setMessage(R.string.ai_report_attach_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ai_report_attach) { _, _ ->
                        val uri = FileProvider.getUriForFile(
                            this@AIContentReportActivity,
                            "$packageName.provider",
                            image,
                        )
                        // The dismiss listener runs after this click as well, and because
                        // pendingAttachment is already null, it does not answer a second time.
                        pendingAttachment?.onReceiveValue(arrayOf(uri))
                        pendingAttachment = null
                    }
                    .setOnDismissListener {
                        pendingAttachment?.onReceiveValue(null)
                        pendingAttachment = null
                    }.show()
                return true
            }
        }
        // restoreState returns null when the bundle holds no WebView state, for example after a
        // failed page, and then the form loads fresh.
        if (savedInstanceState == null || binding.webView.restoreState(savedInstanceState) == null) loadReport()
    }

    /**
     * Used for the first load and by the Retry button, so it resets the error state before
     * loading.
     */
    private fun loadReport() {
        pageFailed = false
        binding.errorPanel.isGone = true
        binding.webView.isVisible = true
        binding.progress.isVisible = true
        binding.webView.loadUrl(
            PortfolioFeedbackLinks.build(
                PZAppData.feedbackUrl,
                PortfolioFeedbackLinks.version(this),
                "ai-result",
                "ai-content",
                AIContentReportDetails.format(
                    PZAppData.appName,
                    packageName,
                    intent.getStringExtra(EXTRA_TOOL).orEmpty(),
                    intent.getStringExtra(EXTRA_PROMPT).orEmpty(),
                ),
            ).toString(),
        )
    }

    /**
     * Hides the WebView so the failed page cannot be seen behind the error panel.
     */
    private fun showLoadError() {
        pageFailed = true
        binding.progress.isGone = true
        binding.webView.isGone = true
        binding.errorPanel.isVisible = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Skipping saveState after a failure makes onCreate load the form again instead of
        // restoring the error page.
        if (!pageFailed) binding.webView.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Answers any open chooser before the WebView is destroyed.
        pendingAttachment?.onReceiveValue(null)
        pendingAttachment = null
        binding.webView.stopLoading()
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_IMAGE_PATH = "reportImagePath"
        private const val EXTRA_PROMPT = "reportPrompt"
        private const val EXTRA_TOOL = "reportTool"
        const val FORM_URL = "https://www.app.example/feedback"

        /**
         * Extras are only stored here. The image path is checked later, when the form asks for a
         * file.
         */
        fun open(context: Context, imagePath: String, prompt: String, tool: String) {
            context.startActivity(
                Intent(context, AIContentReportActivity::class.java)
                    .putExtra(EXTRA_IMAGE_PATH, imagePath)
                    .putExtra(EXTRA_PROMPT, prompt)
                    .putExtra(EXTRA_TOOL, tool),
            )
        }

        /**
         * Both navigation blocking and image attaching depend on this test.
         */
        internal fun Uri.isReportUrl() = PortfolioFeedbackLinks.isFormUrl(this)
    }
}
