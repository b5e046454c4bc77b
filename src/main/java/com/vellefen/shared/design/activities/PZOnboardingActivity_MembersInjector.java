/*
 * Fills the appVariantConfig field of a PZOnboardingActivity from a Provider of AppVariantConfig.
 * create or the constructor stores the provider, and injectMembers pulls a value from it and
 * passes it to the static injectAppVariantConfig. That static method can also be called directly
 * with a ready value.
 */
package com.vellefen.shared.design.activities;

import com.vellefen.shared.AppVariantConfig;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PZOnboardingActivity_MembersInjector implements MembersInjector<PZOnboardingActivity> {
  private final Provider<AppVariantConfig> appVariantConfigProvider;

  public PZOnboardingActivity_MembersInjector(
      Provider<AppVariantConfig> appVariantConfigProvider) {
    this.appVariantConfigProvider = appVariantConfigProvider;
  }

  public static MembersInjector<PZOnboardingActivity> create(
      Provider<AppVariantConfig> appVariantConfigProvider) {
    return new PZOnboardingActivity_MembersInjector(appVariantConfigProvider);
  }

  @Override
  public void injectMembers(PZOnboardingActivity instance) {
    // get is called on every injectMembers call, so each activity instance receives whatever the
    // provider yields at that moment; whether that value is shared or new depends on the
    // provider's binding.
    injectAppVariantConfig(instance, appVariantConfigProvider.get());
  }

  @InjectedFieldSignature("com.vellefen.shared.design.activities.PZOnboardingActivity.appVariantConfig")
  public static void injectAppVariantConfig(PZOnboardingActivity instance,
      AppVariantConfig appVariantConfig) {
    instance.appVariantConfig = appVariantConfig;
  }
}
