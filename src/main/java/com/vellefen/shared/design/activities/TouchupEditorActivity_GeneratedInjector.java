/*
 * Entry point installed in Hilt's ActivityComponent whose one method injects the members of a
 * TouchupEditorActivity, with OriginatingElement linking the interface to that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TouchupEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TouchupEditorActivity_GeneratedInjector {
  void injectTouchupEditorActivity(TouchupEditorActivity touchupEditorActivity);
}
