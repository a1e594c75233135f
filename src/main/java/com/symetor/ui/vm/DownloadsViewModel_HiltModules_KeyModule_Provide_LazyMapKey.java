/*
 * Holds the fully qualified name of DownloadsViewModel, used as the lazy map key for its key-set
 * entry.
 */
package com.symetor.ui.vm;

public final class DownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DownloadsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.symetor.ui.vm.DownloadsViewModel";
}
