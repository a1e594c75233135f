/*
 * Fills the exo field of an existing HlsDownloadService with an ExoDownloadModule taken from
 * exoProvider. injectMembers resolves the provider on each call, while the static injectExo
 * performs the same assignment with a value already in hand.
 */
package com.symetor.agent;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HlsDownloadService_MembersInjector implements MembersInjector<HlsDownloadService> {
  private final Provider<ExoDownloadModule> exoProvider;

  public HlsDownloadService_MembersInjector(Provider<ExoDownloadModule> exoProvider) {
    this.exoProvider = exoProvider;
  }

  public static MembersInjector<HlsDownloadService> create(
      Provider<ExoDownloadModule> exoProvider) {
    return new HlsDownloadService_MembersInjector(exoProvider);
  }

  public static MembersInjector<HlsDownloadService> create(
      javax.inject.Provider<ExoDownloadModule> exoProvider) {
    return new HlsDownloadService_MembersInjector(Providers.asDaggerProvider(exoProvider));
  }

  @Override
  public void injectMembers(HlsDownloadService instance) {
    injectExo(instance, exoProvider.get());
  }

  /**
   * Assigns the field directly, so exo must be visible within this package. The assignment
   * overwrites any earlier value.
   */
  public static void injectExo(HlsDownloadService instance, ExoDownloadModule exo) {
    instance.exo = exo;
  }
}
