/*
 * Hilt entry point in ActivityComponent declaring the single method that injects a
 * HomeToolSourceActivity's members; OriginatingElement points the interface at that activity
 * class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HomeToolSourceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HomeToolSourceActivity_GeneratedInjector {
  void injectHomeToolSourceActivity(HomeToolSourceActivity homeToolSourceActivity);
}
