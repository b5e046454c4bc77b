/*
 * Shows a bottom-anchored dialog whose WebView loads the feedback form and lets the form attach
 * images from the device. onCreate finds the hosting ComponentActivity, registers a document
 * picker under a unique key and subscribes to the activity's lifecycle, so the dialog closes when
 * the activity is destroyed. When the page asks for files, the WebView callback is held in
 * pendingAttachment until the picker returns. It is then answered with up to three content URIs or
 * null. dismiss answers any pending callback, unregisters the picker, detaches the observer and
 * destroys the WebView.
 */
package com.vellefen.shared.design.editor

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.DialogFeedbackBinding
import com.vellefen.shared.design.utils.PortfolioFeedbackLinks
import java.util.UUID

class PZFeedbackDialog(context: Context) : Dialog(context), DefaultLifecycleObserver {

    lateinit var binding: DialogFeedbackBinding
    private var picker: ActivityResultLauncher<Array<String>>? = null
    /**
     * At most one file-chooser callback is held at a time; each path either answers it or answers
     * null before replacing it.
     */
    private var pendingAttachment: ValueCallback<Array<Uri>>? = null
    private var hostActivity: ComponentActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super<Dialog>.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setDimAmount(0.2f)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        binding.btnClose.setOnClickListener { dismiss() }
        // Unwrap the context until the hosting activity is reached
        var activityContext: Context = context
        // Walks the baseContext chain. If the chain ends on a context that is neither a wrapper
        // nor an activity, hostActivity stays null, no picker is registered and every file request
        // is answered with null.
        while (activityContext is ContextWrapper && activityContext !is ComponentActivity) {
            activityContext = activityContext.baseContext
        }
        hostActivity = activityContext as? ComponentActivity
        // The random UUID in the key keeps two dialogs from sharing a registration. A registration
        // made this way is not tied to a lifecycle, so dismiss must unregister it. On result,
        // non-content URIs are dropped, the rest are cut to three, and an empty list becomes null;
        // five picked images yield the first three.
        picker = hostActivity?.activityResultRegistry?.register(
            "feedback-upload-${UUID.randomUUID()}",
            ActivityResultContracts.OpenMultipleDocuments(),
        ) { uris ->
            pendingAttachment?.onReceiveValue(
                uris
                    .filter { uri -> uri.scheme == "content" }
                    .take(3)
                    .takeIf { files -> files.isNotEmpty() }
                    ?.toTypedArray(),
            )
            pendingAttachment = null
        }
        hostActivity?.lifecycle?.addObserver(this)
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = false
            allowFileAccess = false
            allowContentAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        binding.webView.webViewClient =
            object : WebViewClient() {
                // Top-level navigations away from the form are always consumed, so the WebView
                // stays on the form. Only a tapped link using https on the fixed host, on the
                // default or 443 port, with path / or /privacypolicy is handed to an external
                // viewer. A tap to the same host on port 8443 is swallowed and nothing opens.
                // Subframe loads and form URLs proceed normally.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest,
                ): Boolean =
                    if (request.isForMainFrame && !PortfolioFeedbackLinks.isFormUrl(request.url)) {
                        request.takeIf { it.hasGesture() }
                            ?.url
                            ?.takeIf { url ->
                                url.scheme == "https" &&
                                    url.host == "www.editor.example" &&
                                    url.port in setOf(-1, 443) &&
                                    url.path in setOf("/", "/privacypolicy")
                            }
                            ?.let { url ->
                                runCatching {
                                    // runCatching drops the failure when no app can handle the
                                    // intent.
                                    context.startActivity(Intent(Intent.ACTION_VIEW, url))
                                }
                            }
                        true
                    } else {
                        false
                    }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?,
                ) {
                    // Only main-frame failures hide the page; failed subresources leave it
                    // visible.
                    if (request?.isForMainFrame == true) binding.webView.visibility = View.INVISIBLE
                }
            }
        binding.webView.webChromeClient =
            object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView,
                    callback: ValueCallback<Array<Uri>>,
                    params: FileChooserParams,
                ): Boolean {
                    // A new request first answers any previous callback with null, so that
                    // callback is still completed.
                    pendingAttachment?.onReceiveValue(null)
                    pendingAttachment = null
                    val attachmentPicker =
                        picker
                            ?.takeIf { PortfolioFeedbackLinks.isFormUrl(webView.url.orEmpty().toUri()) }
                            ?: run {
                                callback.onReceiveValue(null)
                                return true
                            }
                    pendingAttachment = callback
                    // If launching throws, the stored callback is answered with null right away
                    // instead of waiting for a result that will not come.
                    if (
                        runCatching {
                            attachmentPicker.launch(arrayOf("image/png", "image/jpeg", "image/webp"))
                        }.isFailure
                    ) {
                        pendingAttachment?.onReceiveValue(null)
                        pendingAttachment = null
                    }
                    return true
                }
            }
        binding.webView.loadUrl(
            PortfolioFeedbackLinks.build(
                PZAppData.feedbackUrl,
                PortfolioFeedbackLinks.version(context),
                "feedback-prompt",
            ),
        )
        // The flag is set as soon as loading starts, whether or not the page loads.
        PZAppData.showedFeedbackPopup = true
    }

    /**
     * Runs when the host activity is destroyed, closing the dialog and releasing its resources.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        dismiss()
    }

    override fun dismiss() {
        pendingAttachment?.onReceiveValue(null)
        pendingAttachment = null
        picker?.unregister()
        picker = null
        hostActivity?.lifecycle?.removeObserver(this)
        hostActivity = null
        // dismiss can be called before onCreate has inflated the binding, so the WebView is
        // touched only when it exists.
        if (::binding.isInitialized) {
            binding.webView.stopLoading()
            binding.webView.destroy()
        }
        // The parent dismiss runs last, after the WebView is destroyed.
        super.dismiss()
    }
}
