package com.vellefen.shared.design.editor

import android.os.Bundle
import android.text.Layout
import android.view.View
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.EditorTextBubblesBinding
import com.vellefen.shared.design.activities.base.EditorBindingFragment
import com.vellefen.shared.design.models.BubbleType

/** Speech bubble picker; the square bubble is free, the others need PRO. */
class EditorTextBubblesFragment : EditorBindingFragment<EditorTextBubblesBinding>(EditorTextBubblesBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isEditorViewInitialized()) return
        val isPro = PZAppData.isPROUser()
        listOf(binding.ivTalkPro, binding.ivComicPro, binding.ivThoughtPro)
            .forEach { it.visibility = if (isPro) View.GONE else View.VISIBLE }
        binding.viewBack.setOnClickListener { gotoMainMenu() }
        binding.ivTalk.setOnClickListener { addBubble(BubbleType.TALK, true) }
        binding.ivComic.setOnClickListener { addBubble(BubbleType.COMIC, true) }
        binding.ivThought.setOnClickListener { addBubble(BubbleType.THOUGHT, true) }
        binding.ivSquare.setOnClickListener { addBubble(BubbleType.SQUARE, false) }
    }

    private fun addBubble(type: BubbleType, needsPro: Boolean) {
        if (needsPro && !PZAppData.isPROUser()) {
            PZAppData.showPROUpgradeScreen(requireContext())
            return
        }
        editorView.addBubbleTextElement(type, getString(R.string.editor_default_text), "", Layout.Alignment.ALIGN_CENTER, false)
    }
}
