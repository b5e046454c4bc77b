/*
 * Hilt ActivityComponent entry point with one method that injects the members of an
 * AIMainActivity; OriginatingElement records which activity class it serves.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AIMainActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AIMainActivity_GeneratedInjector {
  void injectAIMainActivity(AIMainActivity aIMainActivity);
}
