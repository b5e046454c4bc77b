/*
 * Hilt ActivityComponent entry point exposing one method that injects a CutoutShapeActivity's
 * members; OriginatingElement ties the interface to the CutoutShapeActivity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CutoutShapeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CutoutShapeActivity_GeneratedInjector {
  void injectCutoutShapeActivity(CutoutShapeActivity cutoutShapeActivity);
}
