/*
 * Interface with one method that injects a MainActivity; ActivityC implements it.
 */
package com.symetor;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
