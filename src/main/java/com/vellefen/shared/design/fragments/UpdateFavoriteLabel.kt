/*
 * Sets the options sheet's favorite label to the favorite or unfavorite text by asking
 * ProjectManager whether a one-id list contains a favorite, then enables the label.
 */
package com.vellefen.shared.design.fragments

import com.vellefen.shared.R
import com.vellefen.shared.databinding.SheetProjectOptionsBinding
import com.vellefen.shared.helpers.ProjectManager

suspend fun PZMyProjectsFragment.updateFavoriteLabel(
    projectId: String,
    contentView: SheetProjectOptionsBinding
) {
    val isFavorite = ProjectManager.favoriteProjectIds(listOf(projectId)).contains(projectId)
    contentView.tvFavorite.text = getString(if (isFavorite) R.string.unfavorite_project else R.string.favorite_project)
    contentView.tvFavorite.isEnabled = true
}
