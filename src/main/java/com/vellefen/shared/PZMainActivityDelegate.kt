/*
 * Declares four no-argument callbacks: home tab, projects tab, side menu and try Pro.
 */
package com.vellefen.shared

interface PZMainActivityDelegate {
    fun onTabHome()
    fun onTabProjects()
    fun onSideMenu()
    fun onTryPro()
}
