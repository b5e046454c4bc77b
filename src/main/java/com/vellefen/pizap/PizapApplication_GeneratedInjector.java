/*
 * Declares the single method a component uses to inject PizapApplication.
 */
package com.vellefen.pizap;

public interface PizapApplication_GeneratedInjector {
  void injectPizapApplication(PizapApplication pizapApplication);
}
