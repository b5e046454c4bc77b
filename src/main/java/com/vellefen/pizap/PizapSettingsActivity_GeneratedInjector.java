/*
 * Declares the single method a component uses to inject PizapSettingsActivity.
 */
package com.vellefen.pizap;

public interface PizapSettingsActivity_GeneratedInjector  {
  void injectPizapSettingsActivity(PizapSettingsActivity pizapSettingsActivity);
}
