/*
 * Entry point in the Hilt ActivityComponent declaring the single method that injects a
 * ProAiUpgradeActivity's members; OriginatingElement ties the interface to that activity.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProAiUpgradeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProAiUpgradeActivity_GeneratedInjector {
  void injectProAiUpgradeActivity(ProAiUpgradeActivity proAiUpgradeActivity);
}
