/*
 * Creates VodFullscreenViewModel with no dependencies, so one shared factory instance serves every
 * create() call.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

public final class VodFullscreenViewModel_Factory implements Factory<VodFullscreenViewModel> {
  @Override
  public VodFullscreenViewModel get() {
    return newInstance();
  }

  public static VodFullscreenViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VodFullscreenViewModel newInstance() {
    return new VodFullscreenViewModel();
  }

  /**
   * Class initialization builds INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    static final VodFullscreenViewModel_Factory INSTANCE = new VodFullscreenViewModel_Factory();
  }
}
