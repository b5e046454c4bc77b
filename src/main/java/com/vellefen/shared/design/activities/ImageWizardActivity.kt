/*
 * Reads a picked image path, an optional URL, a start-page flag and an app target from the intent,
 * then lets the user choose one of four ways to handle the image. ORIGINAL finishes at once, while
 * the other three launch a child screen for cropping, background erasing or shape cutting.
 * resultLauncher maps each child's result code to a plain or cutout image and passes it to
 * finishWithImage. That method is the only exit that hands on an image: from the start page it
 * opens the editor through PZAppData, and otherwise it returns the path to the caller.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import coil.load
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityImageWizardBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.utils.AppTarget
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

/**
 * Use a picked photo as it is, cropped, cut out or cut to a shape. From the start page the result
 * opens the editor; otherwise it goes back to the caller under result code 1002.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class ImageWizardActivity : Hilt_ImageWizardActivity() {
    private enum class Option { ORIGINAL, CROP, CUTOUT, SHAPE }

    private lateinit var binding: ActivityImageWizardBinding
    private var imagePath = ""
    private var imageUrl: String? = null
    private var isFromStartPage = false
    private var sourceAppTarget: AppTarget? = null
    /**
     * This is the choice Next acts on, and selectOption keeps it in step with the radio buttons.
     */
    private var option = Option.ORIGINAL

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val path = result.data?.getStringExtra("result_image") ?: return@registerForActivityResult
            // 1003 is handed on as a plain image, 1006 and 1011 as a cutout, and any other code is
            // ignored.
            when (result.resultCode) {
                1003 -> finishWithImage(path, imageUrl, isCutout = false)
                1006, 1011 -> finishWithImage(path, imageUrl, isCutout = true)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageWizardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        imagePath = intent.getStringExtra("imagePath").orEmpty()
        imageUrl = intent.getStringExtra("imageUrl")
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        // A missing extra or one that is not an AppTarget leaves this null, and null is passed on
        // unchanged.
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        // With no path there is nothing to work on, so the screen closes before any listener is
        // set.
        if (imagePath.isEmpty()) {
            finish()
            return
        }
        binding.ivImage.load(File(imagePath))
        binding.ivBack.setOnClickListener { finish() }
        // The row and its radio button both go through selectOption, so a tap on either keeps
        // exactly one radio checked.
        binding.viewOriginal.setOnClickListener { selectOption(Option.ORIGINAL) }
        binding.viewCrop.setOnClickListener { selectOption(Option.CROP) }
        binding.viewCutout.setOnClickListener { selectOption(Option.CUTOUT) }
        binding.viewShape.setOnClickListener { selectOption(Option.SHAPE) }
        binding.radioOriginal.setOnClickListener { selectOption(Option.ORIGINAL) }
        binding.radioCrop.setOnClickListener { selectOption(Option.CROP) }
        binding.radioCutout.setOnClickListener { selectOption(Option.CUTOUT) }
        binding.radioShape.setOnClickListener { selectOption(Option.SHAPE) }
        binding.tvNext.setOnClickListener { next() }
        selectOption(Option.ORIGINAL)
    }

    /**
     * Stores the option and checks only its radio; for example, CROP checks radioCrop and unchecks
     * the other three.
     */
    private fun selectOption(value: Option) {
        option = value
        binding.radioOriginal.isChecked = value == Option.ORIGINAL
        binding.radioCrop.isChecked = value == Option.CROP
        binding.radioCutout.isChecked = value == Option.CUTOUT
        binding.radioShape.isChecked = value == Option.SHAPE
    }

    private fun next() {
        val target = when (option) {
            // ORIGINAL returns out of next() with the untouched path, so the launch below never
            // runs.
            Option.ORIGINAL -> return finishWithImage(imagePath, imageUrl, isCutout = false)
            Option.CROP -> CropImageActivity::class.java
            Option.CUTOUT -> BackgroundEraserOptionsActivity::class.java
            Option.SHAPE -> CutoutShapeActivity::class.java
        }
        resultLauncher.launch(
            Intent(this, target)
                .putExtra("imagePath", imagePath)
                .putExtra("imageUrl", imageUrl)
                .putExtra("isFromStartPage", false)
                .putExtra("appTarget", sourceAppTarget)
        )
    }

    private fun finishWithImage(path: String, url: String?, isCutout: Boolean) {
        // On the start-page path no finish() is called here, and the editor is opened with a
        // cutout or plain entry point.
        if (isFromStartPage) {
            if (isCutout) {
                PZAppData.gotoEditorWithCutoutImagePath(path, this, url, false, sourceAppTarget)
            } else {
                PZAppData.gotoEditorWithImagePath(path, url, this, sourceAppTarget)
            }
            return
        }
        // In all other cases the path and URL go back to the caller under result code 1002.
        setResult(1002, Intent().putExtra("result_image", path).putExtra("imageUrl", url))
        finish()
    }
}
