/*
 * Hilt ActivityComponent entry point whose one method injects a SearchGraphicActivity's members;
 * OriginatingElement ties the interface back to SearchGraphicActivity as its origin.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SearchGraphicActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SearchGraphicActivity_GeneratedInjector {
  void injectSearchGraphicActivity(SearchGraphicActivity searchGraphicActivity);
}
