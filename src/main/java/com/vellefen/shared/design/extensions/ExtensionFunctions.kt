/*
 * Collects shared UI and app helpers as top-level and extension functions. Image loads go through
 * Glide or through Coil's loadPreview, and each Glide call first checks isGlideHostDestroyed so
 * nothing is started for a finishing activity. Preference helpers all read and write one private
 * "prefs" file through the PZBaseApplication instance, so savePreference and getPreference must
 * agree on key and type. Several helpers come in pairs: a plain function taking the Activity or
 * View, and an extension that delegates to it.
 */
package com.vellefen.shared.design.extensions

import afzkl.development.colorpickerview.view.ColorPanelView
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import coil.decode.SvgDecoder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.design.editor.PZColorDialog
import com.google.android.material.snackbar.Snackbar
import com.tapadoo.alerter.Alerter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

fun View.isVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/** True when the activity hosting this view is destroyed or finishing, so Glide must not be used. */
fun ImageView.isGlideHostDestroyed(): Boolean {
    val host = generateSequence(context) { ctx -> (ctx as? ContextWrapper)?.baseContext }
        .filterIsInstance<Activity>()
        .firstOrNull() ?: return false
    return host.isDestroyed || host.isFinishing
}

fun ImageView.loadWithUrlAndProgress(path: String) {
    if (isGlideHostDestroyed()) {
        return
    }
    val progressDrawable = CircularProgressDrawable(this.context)
    progressDrawable.strokeWidth = 8f
    progressDrawable.centerRadius = 40f
    progressDrawable.setColorSchemeColors(
        ContextCompat.getColor(
            this.context,
            R.color.black
        )
    )
    progressDrawable.start()

    // override with one value gives a 1024x1024 target and fitCenter scales within it; the spinner
    // shows until the load ends, and a failure leaves a transparent color.
    Glide.with(this)
        .load(path)
        .override(MAX_PREVIEW_EDGE_PX)
        .fitCenter()
        .placeholder(progressDrawable)
        .error(R.color.transparent)
        .into(this)
}

fun ImageView.glideLoad(url: String) {
    if (isGlideHostDestroyed()) {
        return
    }
    Glide.with(this)
        .load(url)
        .override(MAX_PREVIEW_EDGE_PX)
        .fitCenter()
        .into(this)
}

fun ImageView.glideLoadAnimatedGif(url: String) {
    if (isGlideHostDestroyed()) {
        return
    }
    // asGif must come before load so the result decodes as an animation; DATA caches the source
    // bytes on disk rather than the transformed frames.
    Glide.with(this)
        .asGif()
        .override(MAX_PREVIEW_EDGE_PX)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .fitCenter()
        .into(this)
}

fun ImageView.glideClear() {
    if (isGlideHostDestroyed()) {
        return
    }
    Glide.with(this).clear(this)
}

fun ImageView.loadSVG(url: String) {
    // loadPreview applies this block before setting its own size and scale, so the SVG is still
    // capped at MAX_PREVIEW_EDGE_PX.
    loadPreview(url) {
        decoderFactory { result, options, _ -> SvgDecoder(result.source, options) }
    }
}

fun ImageView.updateProBadge(isPro: Boolean) {
    // PRO users never see the badge, whatever isPro says; it only shows for a non-PRO user on a
    // PRO item.
    if (PZAppData.isPROUser()) {
        visibility = View.GONE
        setImageDrawable(null)
    } else if (isPro) {
        visibility = View.VISIBLE
        setImageResource(R.drawable.icon_item_pro)
    } else {
        visibility = View.GONE
        setImageDrawable(null)
    }
}

/**
 * The tint marks the state: black when enabled, grey when disabled.
 */
fun ImageView.enableIt() {
    isEnabled = true
    setColorFilter(ContextCompat.getColor(context, R.color.black))
}

fun ImageView.disableIt() {
    isEnabled = false
    setColorFilter(ContextCompat.getColor(context, R.color.unselect_grey))
}


/**
 * Parses in the device time zone and returns whole seconds; 1,500,999 ms gives 1500. Any failure
 * leaves milliseconds at 0, so the result is 0.
 */
fun timeToTimeStamp(str_date: String, pattern: String): Long {
    var milliseconds: Long = 0
    try {
        val formatter = SimpleDateFormat(pattern)
        formatter.timeZone = TimeZone.getDefault()
        val date = formatter.parse(str_date)
        milliseconds = date.getTime()
    } catch (e: ParseException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return milliseconds / 1000
}

fun isNetworkConnected(): Boolean {
    val cm = PZBaseApplication.instance?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // True when any network is active, which does not prove the internet is reachable.
    return cm.activeNetworkInfo != null
}


fun showNoInternetAlert(context: Activity) {
    Alerter.create(context)
        .setTitle(context.getString(R.string.error_))
        .setTitleAppearance(R.style.AlertTextAppearanceTitle)
        .setText("No Internet Connection")
        .setTextAppearance(R.style.AlertTextAppearanceText)
        .setBackgroundColorRes(android.R.color.holo_red_light)
        .show()
}

/**
 * Both forms would compile to the same static method taking an Activity, so the extension needs
 * its own JVM name; the same holds for the other JvmName pairs below.
 */
@JvmName("showNoInternetAlertOn")
fun Activity.showNoInternetAlert() { showNoInternetAlert(this) }

fun SeekBar.onProgressChanged(deliver: (Int) -> Unit) {

    // The SeekBar keeps one listener, so calling this again replaces the earlier callback.
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Progress set from code is ignored; only drags by the user reach deliver.
            if (fromUser) {
                deliver(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    })

}


fun ColorPanelView.getColorFromColorPicker(context: Context, deliver: (Int) -> Unit) {
    // Each click opens a dialog seeded with the panel's current color; a pick updates the panel
    // before deliver runs.
    this.setOnClickListener {
        val dialog =
            PZColorDialog(context, this.color) { color ->
                this.color = color
                deliver(color)
            }
        dialog.show()
    }
}

fun TextView.removeLinksUnderline() {

    val spannable = SpannableString(text)

    // For each URLSpan a new span with the same URL is laid over the same range, and it clears the
    // underline after the normal link styling.
    for (u in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {

        val urlSpan = u.url

        spannable.setSpan(
            object : URLSpan(urlSpan) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, spannable.getSpanStart(u), spannable.getSpanEnd(u), 0
        )

    }

    this.text = spannable
}

/**
 * Safe cast: returns null instead of throwing when the receiver is not a T.
 */
inline fun <reified T> Any.isThis(): T? = this as? T


fun savePreference(key: String, value: Any) {
    val context = PZBaseApplication.instance?.applicationContext ?: return
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE) ?: return
    val editor = prefs.edit()

    // Only String, Boolean, Int and Long are stored; any other type commits an empty edit.
    when (value) {
        is String -> editor.putString(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
    }

    // apply writes to disk in the background, and reads in this process see the new value at once.
    editor.apply()
}

inline fun <reified T> getPreference(key: String, defaultValue: T): T {
    val context = PZBaseApplication.instance?.applicationContext ?: return defaultValue
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE) ?: return defaultValue

    // Dispatch is on the reified T, so defaultValue must really be a T; getPreference("n", 3)
    // takes the Int branch, and an unlisted type returns the default.
    return when (T::class) {
        String::class -> (prefs.getString(key, defaultValue as String) ?: defaultValue) as T
        Boolean::class -> prefs.getBoolean(key, defaultValue as Boolean) as T
        Int::class -> prefs.getInt(key, defaultValue as Int) as T
        Long::class -> prefs.getLong(key, defaultValue as Long) as T
        else -> defaultValue
    }
}

fun clearPreferences() {
    val context = PZBaseApplication.instance?.applicationContext ?: return
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE) ?: return
    val editor = prefs.edit()
    // Removes every key in the "prefs" file, including those written by savePreference.
    editor.clear()
    editor.apply()
}

/**
 * Despite the name it shows a short Snackbar, which needs a view attached to a layout.
 */
fun showToast(view: View, message: String) {
    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show() // Show Snackbar
}

@JvmName("showToastOn")
fun View.showToast(message: String) { showToast(this, message) }

fun hideSoftKeyboard(activity: Activity) {
    val inputMethodManager =
        activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

    // Uses the window token of the focused view, so a focused view is needed for the keyboard to
    // hide.
    inputMethodManager.hideSoftInputFromWindow(
        activity.currentFocus?.windowToken, 0
    )
}

@JvmName("hideSoftKeyboardOn")
fun Activity.hideSoftKeyboard() { hideSoftKeyboard(this) }

fun showSoftKeyboard(activity: Activity, editText: EditText) {
    val inputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // SHOW_IMPLICIT asks for the keyboard as a hint, and the safe cast turns a missing service
    // into a no-op.
    inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("showSoftKeyboardOn")
fun Activity.showSoftKeyboard(editText: EditText) { showSoftKeyboard(this, editText) }

@Throws(NoSuchAlgorithmException::class)
fun String.md5(): String {
    return hashString(this, "MD5")
}

@Throws(NoSuchAlgorithmException::class)
fun String.sha256(): String {
    return hashString(this, "SHA-256")
}

@Throws(NoSuchAlgorithmException::class)
private fun hashString(input: String, algorithm: String): String {
    // Hashes the UTF-8 bytes; each byte becomes two lowercase hex digits, so MD5 yields 32
    // characters and SHA-256 yields 64.
    return MessageDigest
        .getInstance(algorithm)
        .digest(input.toByteArray())
        .fold("", { str, it -> str + "%02x".format(it) })
}
