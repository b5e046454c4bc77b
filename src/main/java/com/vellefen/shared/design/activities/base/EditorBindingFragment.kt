package com.vellefen.shared.design.activities.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** An editor tool whose view is the root of a [B] binding, held while the view exists. */
open class EditorBindingFragment<B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : EditorBaseFragment() {

    protected var _binding: B? = null
        private set
    protected val binding get() = checkNotNull(_binding) { "Fragment view is not available" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Shows the colour on [swatch]; one picked from [button] goes to [apply] and the swatch. */
    protected fun bindColorPicker(button: View, swatch: View, color: () -> Int, apply: (Int) -> Unit) {
        swatch.setBackgroundColor(color())
        button.setOnClickListener {
            gotoCustomColorForColor(color()) {
                apply(it)
                swatch.setBackgroundColor(it)
                editorView.needsRender()
            }
        }
    }
}
