/*
 * Shows the Twitter login screen by inflating its view binding and wiring only a back button that
 * closes the activity.
 */
package com.vellefen.pizap.user

import android.os.Bundle
import com.vellefen.pizap.databinding.ActivityLoginTwitterBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity

class LoginTwitterActivity : PZBaseActivity() {

    lateinit var binding: ActivityLoginTwitterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginTwitterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after setContentView, so the binding is assigned before listeners are attached.
        initView()
    }

    private fun initView() {

        binding.ivBack.setOnClickListener {
            finish()
        }

    }
}
