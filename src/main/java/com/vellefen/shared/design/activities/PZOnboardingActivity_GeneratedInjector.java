/*
 * Hilt ActivityComponent entry point with one method that injects a PZOnboardingActivity's
 * members; OriginatingElement links the interface to that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PZOnboardingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PZOnboardingActivity_GeneratedInjector {
  void injectPZOnboardingActivity(PZOnboardingActivity pZOnboardingActivity);
}
