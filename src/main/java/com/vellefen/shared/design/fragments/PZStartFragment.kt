package com.vellefen.shared.design.fragments

/**
 * Base of the start (home) page fragments.
 */
abstract class PZStartFragment : PZHomeBaseFragment()
