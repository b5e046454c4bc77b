/*
 * Builds PizapStartupSessionValidator objects. get() fetches a PizapRepository from the stored
 * provider and passes it to newInstance, which calls the validator's constructor. create wraps a
 * given provider in a new factory.
 */
package com.vellefen.pizap;

import com.vellefen.shared.design.repository.PizapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PizapStartupSessionValidator_Factory implements Factory<PizapStartupSessionValidator> {
  private final Provider<PizapRepository> repositoryProvider;

  public PizapStartupSessionValidator_Factory(Provider<PizapRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PizapStartupSessionValidator get() {
    // No instance is kept, so every get() produces a new validator.
    return newInstance(repositoryProvider.get());
  }

  public static PizapStartupSessionValidator_Factory create(
      Provider<PizapRepository> repositoryProvider) {
    return new PizapStartupSessionValidator_Factory(repositoryProvider);
  }

  public static PizapStartupSessionValidator newInstance(PizapRepository repository) {
    return new PizapStartupSessionValidator(repository);
  }
}
