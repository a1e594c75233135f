/*
 * Creates NavigationEventBus instances, which need no dependencies. create always returns one
 * shared factory, but get builds a new bus on every call, so sharing a single bus depends on
 * scoping in the component.
 */
package com.symetor.agent;

import dagger.internal.Factory;

public final class NavigationEventBus_Factory implements Factory<NavigationEventBus> {
  @Override
  public NavigationEventBus get() {
    return newInstance();
  }

  public static NavigationEventBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigationEventBus newInstance() {
    return new NavigationEventBus();
  }

  /**
   * The JVM initializes this holder class on the first call to create, so the shared factory is
   * built once under class-initialization locking.
   */
  private static final class InstanceHolder {
    static final NavigationEventBus_Factory INSTANCE = new NavigationEventBus_Factory();
  }
}
