/*
 * Entry point installed in Hilt's ActivityComponent whose one method injects the members of a
 * GraphicsActivity; OriginatingElement records GraphicsActivity as the class it serves.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GraphicsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GraphicsActivity_GeneratedInjector {
  void injectGraphicsActivity(GraphicsActivity graphicsActivity);
}
