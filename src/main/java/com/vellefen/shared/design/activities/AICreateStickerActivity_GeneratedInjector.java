/*
 * Entry point installed in the Hilt ActivityComponent; its single inject method receives an
 * AICreateStickerActivity so the component can fill that activity's injected members.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AICreateStickerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AICreateStickerActivity_GeneratedInjector {
  void injectAICreateStickerActivity(AICreateStickerActivity aICreateStickerActivity);
}
