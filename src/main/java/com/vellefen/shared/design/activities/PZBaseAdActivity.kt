/*
 * Open base activity that adds nothing to PZBaseActivity for subclasses.
 */
package com.vellefen.shared.design.activities

import com.vellefen.shared.design.activities.base.PZBaseActivity

open class PZBaseAdActivity : PZBaseActivity()
