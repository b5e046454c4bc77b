/*
 * Hilt entry point in ActivityComponent declaring the method that hands a
 * RecentProjectListActivity to the component for member injection; OriginatingElement names that
 * class as its origin.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RecentProjectListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RecentProjectListActivity_GeneratedInjector {
  void injectRecentProjectListActivity(RecentProjectListActivity recentProjectListActivity);
}
