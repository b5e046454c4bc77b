/*
 * Entry point installed in ActivityComponent so Hilt can inject an AIStudioCreateActivity through
 * its single method; OriginatingElement links the interface to that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AIStudioCreateActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AIStudioCreateActivity_GeneratedInjector {
  void injectAIStudioCreateActivity(AIStudioCreateActivity aIStudioCreateActivity);
}
