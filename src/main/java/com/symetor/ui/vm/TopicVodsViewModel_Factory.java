/*
 * Builds TopicVodsViewModel objects for Dagger from a TvRepository. Each get() pulls a repository
 * from the stored provider and passes it to newInstance, which calls the constructor, so every
 * call returns a new ViewModel.
 */
package com.symetor.ui.vm;

import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TopicVodsViewModel_Factory implements Factory<TopicVodsViewModel> {
  private final Provider<TvRepository> repoProvider;

  public TopicVodsViewModel_Factory(Provider<TvRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public TopicVodsViewModel get() {
    return newInstance(repoProvider.get());
  }

  // Wraps the javax.inject provider so it fits Dagger's Provider field; apart from that it matches
  // the other create overload.
  public static TopicVodsViewModel_Factory create(
      javax.inject.Provider<TvRepository> repoProvider) {
    return new TopicVodsViewModel_Factory(Providers.asDaggerProvider(repoProvider));
  }

  public static TopicVodsViewModel_Factory create(Provider<TvRepository> repoProvider) {
    return new TopicVodsViewModel_Factory(repoProvider);
  }

  public static TopicVodsViewModel newInstance(TvRepository repo) {
    return new TopicVodsViewModel(repo);
  }
}
