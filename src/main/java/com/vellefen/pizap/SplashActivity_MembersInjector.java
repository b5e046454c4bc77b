/*
 * Fills SplashActivity's startupSessionValidator field. injectMembers wraps the stored provider in
 * DoubleCheck.lazy and assigns the resulting Lazy through the static setter. The validator is
 * therefore not built during injection, only on the activity's first get().
 */
package com.vellefen.pizap;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<PizapStartupSessionValidator> startupSessionValidatorProvider;

  public SplashActivity_MembersInjector(
      Provider<PizapStartupSessionValidator> startupSessionValidatorProvider) {
    this.startupSessionValidatorProvider = startupSessionValidatorProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<PizapStartupSessionValidator> startupSessionValidatorProvider) {
    return new SplashActivity_MembersInjector(startupSessionValidatorProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The Lazy returns the same validator from every get() after the first; a new Lazy is created
    // on each injectMembers call.
    injectStartupSessionValidator(instance, DoubleCheck.lazy(startupSessionValidatorProvider));
  }

  public static void injectStartupSessionValidator(SplashActivity instance,
      Lazy<PizapStartupSessionValidator> startupSessionValidator) {
    // This is a direct field write, so the field must be visible from this package.
    instance.startupSessionValidator = startupSessionValidator;
  }
}
