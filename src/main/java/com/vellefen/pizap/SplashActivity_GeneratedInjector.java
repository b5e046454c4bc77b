/*
 * Declares the single method a component uses to inject SplashActivity.
 */
package com.vellefen.pizap;

public interface SplashActivity_GeneratedInjector  {
  void injectSplashActivity(SplashActivity splashActivity);
}
