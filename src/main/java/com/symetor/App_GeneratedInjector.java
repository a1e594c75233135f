/*
 * Interface with one method that takes an App instance and fills its injected members; SingletonC
 * implements it.
 */
package com.symetor;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
