/*
 * Fills seven fields of a PZBaseApplication with project and recent-asset repositories, a legacy
 * project archive, variant config, session, token and entitlement objects. It holds one Provider
 * per field; injectMembers asks each provider for a value and passes it to the matching static
 * setter, which writes the field directly. The static setters can also be called on their own to
 * set a single field. Because the setters assign instance fields from this package, those fields
 * in PZBaseApplication cannot be private.
 */
package com.vellefen.shared;

import com.vellefen.shared.design.repository.ProjectDatabaseRepository;
import com.vellefen.shared.design.repository.RecentAssetsRepository;
import com.vellefen.shared.design.room.RoomLegacyProjectArchive;
import com.vellefen.shared.session.AuthorizationTokenCoordinator;
import com.vellefen.shared.session.ProEntitlementOwner;
import com.vellefen.shared.session.UserSessionOwner;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PZBaseApplication_MembersInjector implements MembersInjector<PZBaseApplication> {
  /**
   * Each provider is stored unread; no dependency is obtained until injectMembers runs.
   */
  private final Provider<ProjectDatabaseRepository> projectsRepositoryProvider;

  private final Provider<RecentAssetsRepository> recentAssetsRepoProvider;

  private final Provider<RoomLegacyProjectArchive> legacyProjectArchiveProvider;

  private final Provider<AppVariantConfig> appVariantConfigProvider;

  private final Provider<UserSessionOwner> userSessionOwnerProvider;

  private final Provider<AuthorizationTokenCoordinator> authorizationTokenCoordinatorProvider;

  private final Provider<ProEntitlementOwner> proEntitlementOwnerProvider;

  /**
   * Only stores the seven providers, without calling get on any of them.
   */
  public PZBaseApplication_MembersInjector(
      Provider<ProjectDatabaseRepository> projectsRepositoryProvider,
      Provider<RecentAssetsRepository> recentAssetsRepoProvider,
      Provider<RoomLegacyProjectArchive> legacyProjectArchiveProvider,
      Provider<AppVariantConfig> appVariantConfigProvider,
      Provider<UserSessionOwner> userSessionOwnerProvider,
      Provider<AuthorizationTokenCoordinator> authorizationTokenCoordinatorProvider,
      Provider<ProEntitlementOwner> proEntitlementOwnerProvider) {
    this.projectsRepositoryProvider = projectsRepositoryProvider;
    this.recentAssetsRepoProvider = recentAssetsRepoProvider;
    this.legacyProjectArchiveProvider = legacyProjectArchiveProvider;
    this.appVariantConfigProvider = appVariantConfigProvider;
    this.userSessionOwnerProvider = userSessionOwnerProvider;
    this.authorizationTokenCoordinatorProvider = authorizationTokenCoordinatorProvider;
    this.proEntitlementOwnerProvider = proEntitlementOwnerProvider;
  }

  /**
   * Static factory that does the same as the constructor, returning the injector as its
   * MembersInjector interface.
   */
  public static MembersInjector<PZBaseApplication> create(
      Provider<ProjectDatabaseRepository> projectsRepositoryProvider,
      Provider<RecentAssetsRepository> recentAssetsRepoProvider,
      Provider<RoomLegacyProjectArchive> legacyProjectArchiveProvider,
      Provider<AppVariantConfig> appVariantConfigProvider,
      Provider<UserSessionOwner> userSessionOwnerProvider,
      Provider<AuthorizationTokenCoordinator> authorizationTokenCoordinatorProvider,
      Provider<ProEntitlementOwner> proEntitlementOwnerProvider) {
    return new PZBaseApplication_MembersInjector(projectsRepositoryProvider, recentAssetsRepoProvider, legacyProjectArchiveProvider, appVariantConfigProvider, userSessionOwnerProvider, authorizationTokenCoordinatorProvider, proEntitlementOwnerProvider);
  }

  /**
   * Calls get on every provider on each invocation, so injecting twice asks each provider again
   * and overwrites the fields with whatever it now returns.
   */
  @Override
  public void injectMembers(PZBaseApplication instance) {
    // Fields are assigned in this fixed order; if a provider's get throws, the fields after it
    // keep their previous values.
    injectProjectsRepository(instance, projectsRepositoryProvider.get());
    injectRecentAssetsRepo(instance, recentAssetsRepoProvider.get());
    injectLegacyProjectArchive(instance, legacyProjectArchiveProvider.get());
    injectAppVariantConfig(instance, appVariantConfigProvider.get());
    injectUserSessionOwner(instance, userSessionOwnerProvider.get());
    injectAuthorizationTokenCoordinator(instance, authorizationTokenCoordinatorProvider.get());
    injectProEntitlementOwner(instance, proEntitlementOwnerProvider.get());
  }

  /**
   * Writes the argument straight into the field with no null check, so passing null clears it.
   */
  public static void injectProjectsRepository(PZBaseApplication instance,
      ProjectDatabaseRepository projectsRepository) {
    instance.projectsRepository = projectsRepository;
  }

  public static void injectRecentAssetsRepo(PZBaseApplication instance,
      RecentAssetsRepository recentAssetsRepo) {
    instance.recentAssetsRepo = recentAssetsRepo;
  }

  public static void injectLegacyProjectArchive(PZBaseApplication instance,
      RoomLegacyProjectArchive legacyProjectArchive) {
    instance.legacyProjectArchive = legacyProjectArchive;
  }

  /**
   * Like the other setters, this replaces any value the field already holds.
   */
  public static void injectAppVariantConfig(PZBaseApplication instance,
      AppVariantConfig appVariantConfig) {
    instance.appVariantConfig = appVariantConfig;
  }

  public static void injectUserSessionOwner(PZBaseApplication instance,
      UserSessionOwner userSessionOwner) {
    instance.userSessionOwner = userSessionOwner;
  }

  public static void injectAuthorizationTokenCoordinator(PZBaseApplication instance,
      AuthorizationTokenCoordinator authorizationTokenCoordinator) {
    instance.authorizationTokenCoordinator = authorizationTokenCoordinator;
  }

  /**
   * Last field set by injectMembers, so it is assigned only if all six earlier providers
   * succeeded.
   */
  public static void injectProEntitlementOwner(PZBaseApplication instance,
      ProEntitlementOwner proEntitlementOwner) {
    instance.proEntitlementOwner = proEntitlementOwner;
  }
}
