/*
 * Fills MainActivity's startupSessionValidator field. injectMembers wraps the stored provider in
 * DoubleCheck.lazy and assigns the resulting Lazy through the static setter. The validator is
 * therefore built only when the activity first calls get() on that Lazy, not at injection time.
 */
package com.vellefen.pizap;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PizapStartupSessionValidator> startupSessionValidatorProvider;

  public MainActivity_MembersInjector(
      Provider<PizapStartupSessionValidator> startupSessionValidatorProvider) {
    this.startupSessionValidatorProvider = startupSessionValidatorProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PizapStartupSessionValidator> startupSessionValidatorProvider) {
    return new MainActivity_MembersInjector(startupSessionValidatorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The Lazy keeps the value from its first get() and returns it after that; each injectMembers
    // call creates a new Lazy over the same provider.
    injectStartupSessionValidator(instance, DoubleCheck.lazy(startupSessionValidatorProvider));
  }

  public static void injectStartupSessionValidator(MainActivity instance,
      Lazy<PizapStartupSessionValidator> startupSessionValidator) {
    // This is a direct field write, so the field must be visible from this package.
    instance.startupSessionValidator = startupSessionValidator;
  }
}
