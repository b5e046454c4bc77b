/*
 * Hilt entry point installed in ActivityComponent; its one method lets that component inject the
 * members of an AIBackgroundReplaceActivity, and OriginatingElement ties it to that activity
 * class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AIBackgroundReplaceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AIBackgroundReplaceActivity_GeneratedInjector {
  void injectAIBackgroundReplaceActivity(AIBackgroundReplaceActivity aIBackgroundReplaceActivity);
}
