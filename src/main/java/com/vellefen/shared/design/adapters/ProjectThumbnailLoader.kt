/*
 * Shows a project's thumbnail in an ImageView through Glide. It loads a still image first; for
 * local projects, while the view is attached, it then resolves an animated thumbnail on a
 * main-thread coroutine and swaps it in. The loader registers itself as the view's attach listener
 * when built, so attaching starts the animation and retries resolution, and detaching stops the
 * animation and cancels resolution. Each load resets everything through clear, and a Source
 * snapshot lets a late resolution see that it is stale.
 */
package com.vellefen.shared.design.adapters

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vellefen.shared.design.editor.ProjectAnimatedThumbnail
import com.vellefen.shared.design.extensions.glideClear
import com.vellefen.shared.design.extensions.isGlideHostDestroyed
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * onLoaded is called once per Glide result; with the still-image fallback, one animated attempt
 * can report false and then true.
 */
class ProjectThumbnailLoader(
    private val view: ImageView,
    private val onLoaded: (Boolean) -> Unit = {},
) : View.OnAttachStateChangeListener {
    // Compared by data-class equality after resolution, so a result for a superseded load is
    // dropped.
    private var source: Source? = null
    private var stillPath: String? = null
    // Non-null once the animation is shown; it blocks another resolution on later reattaches until
    // clear resets it.
    private var animatedPath: String? = null
    private var previewJob: Job? = null

    init {
        view.addOnAttachStateChangeListener(this)
    }

    fun load(
        projectId: String,
        fallback: String?,
        local: Boolean = true,
    ) {
        clear()
        source = Source(projectId, fallback, local)
        // Local projects prefer the stored thumbnail path and use fallback only when
        // ProjectManager returns null; remote projects use fallback directly.
        stillPath = if (local) {
            ProjectManager.projectThumbnailImagePath(projectId) ?: fallback
        } else {
            fallback
        }
        display(stillPath)
        // When the view is detached, resolution waits for onViewAttachedToWindow.
        if (view.isAttachedToWindow) loadAnimation()
    }

    private fun loadAnimation() {
        val current = source ?: return
        // Only local projects get an animation, and only once per load.
        if (!current.local || animatedPath != null) return
        // An in-flight resolution is not started again.
        if (previewJob?.isActive == true) return
        // The fresh scope is cancelled only through previewJob, which clear and
        // onViewDetachedFromWindow cancel.
        previewJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            val resolved = ProjectAnimatedThumbnail.resolve(view.context.applicationContext, current.projectId)
            // load or clear may have replaced source while resolve was suspended, so the result is
            // applied only if the snapshot still matches.
            if (source == current && resolved != null) {
                animatedPath = resolved
                display(resolved)
            }
        }
    }

    private fun display(path: String?) {
        // Glide must not be started for a destroyed host.
        if (view.isGlideHostDestroyed()) return
        val glideListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                onLoaded(false)
                // Returning false lets Glide go on and set the error drawable or the fallback
                // request.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                onLoaded(true)
                // Glide sets the drawable only after this listener returns, so the stop check is
                // posted until after that; an animation that arrives while detached is then
                // stopped.
                view.post {
                    if (!view.isAttachedToWindow) {
                        (view.drawable as? Animatable)?.stop()
                    }
                }
                return false
            }
        }
        val glide = Glide.with(view)
        glide.load(path)
            .override(1024)
            .fitCenter()
            .listener(glideListener)
            .apply {
                // When the animated path fails, the still image loads as the error request with
                // the same size and listener; the still path itself has no error request.
                if (path != stillPath) error(glide.load(stillPath).override(1024).fitCenter().listener(glideListener))
            }
            .into(view)
    }

    // Public reset that is also used by load; it stops the animation before Glide clears the view,
    // so no running drawable is left behind.
    fun clear() {
        previewJob?.cancel()
        previewJob = null
        source = null
        animatedPath = null
        stillPath = null
        (view.drawable as? Animatable)?.stop()
        view.glideClear()
    }

    // Restarts a kept animated drawable and, if nothing animated has been resolved yet, tries
    // again.
    override fun onViewAttachedToWindow(v: View) {
        (view.drawable as? Animatable)?.start()
        loadAnimation()
    }

    override fun onViewDetachedFromWindow(v: View) {
        previewJob?.cancel()
        previewJob = null
        (view.drawable as? Animatable)?.stop()
    }

    private data class Source(
        val projectId: String,
        val fallback: String?,
        val local: Boolean,
    )
}
