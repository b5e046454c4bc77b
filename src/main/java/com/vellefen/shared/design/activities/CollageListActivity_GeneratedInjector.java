/*
 * Hilt ActivityComponent entry point with one method that injects a CollageListActivity's members;
 * OriginatingElement links the interface to CollageListActivity as its origin.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CollageListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CollageListActivity_GeneratedInjector {
  void injectCollageListActivity(CollageListActivity collageListActivity);
}
