/*
 * Supplies the AppVariantConfig binding. get() takes a Context from the stored provider on each
 * call and passes it to the static provideAppVariantConfig, which asks AppVariantModule.INSTANCE
 * for the config and checks the result.
 */
package com.vellefen.pizap;

import android.content.Context;

import com.vellefen.shared.AppVariantConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppVariantModule_ProvideAppVariantConfigFactory implements Factory<AppVariantConfig> {
  private final Provider<Context> contextProvider;

  public AppVariantModule_ProvideAppVariantConfigFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppVariantConfig get() {
    // Nothing is cached here, so every call reads the Context provider again and runs the module
    // method again.
    return provideAppVariantConfig(contextProvider.get());
  }

  public static AppVariantModule_ProvideAppVariantConfigFactory create(
      Provider<Context> contextProvider) {
    return new AppVariantModule_ProvideAppVariantConfigFactory(contextProvider);
  }

  public static AppVariantConfig provideAppVariantConfig(Context context) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException, so a
    // null config is never handed out.
    return Preconditions.checkNotNullFromProvides(AppVariantModule.INSTANCE.provideAppVariantConfig(context));
  }
}
