/*
 * Hilt ActivityComponent entry point with a single method through which a TemplateListActivity
 * receives its injected members; OriginatingElement names that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TemplateListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TemplateListActivity_GeneratedInjector {
  void injectTemplateListActivity(TemplateListActivity templateListActivity);
}
