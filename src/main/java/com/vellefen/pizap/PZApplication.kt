/*
 * Lets code in this package name the shared base application PZApplication.
 */
package com.vellefen.pizap

import com.vellefen.shared.PZBaseApplication

typealias PZApplication = PZBaseApplication
