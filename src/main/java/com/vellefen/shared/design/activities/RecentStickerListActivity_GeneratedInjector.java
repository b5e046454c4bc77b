/*
 * Installed in the Hilt ActivityComponent, this entry point's single method injects the members of
 * a RecentStickerListActivity, with OriginatingElement naming that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RecentStickerListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RecentStickerListActivity_GeneratedInjector {
  void injectRecentStickerListActivity(RecentStickerListActivity recentStickerListActivity);
}
