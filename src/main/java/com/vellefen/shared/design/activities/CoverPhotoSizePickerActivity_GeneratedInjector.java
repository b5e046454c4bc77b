/*
 * Entry point installed in the Hilt ActivityComponent whose only method injects the members of a
 * CoverPhotoSizePickerActivity; OriginatingElement ties the interface to that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CoverPhotoSizePickerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CoverPhotoSizePickerActivity_GeneratedInjector {
  void injectCoverPhotoSizePickerActivity(CoverPhotoSizePickerActivity coverPhotoSizePickerActivity);
}
