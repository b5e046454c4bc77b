/*
 * Declares the one method that injects dependencies into a MiniMainActivity.
 */
package com.vellefen.shared;

public interface MiniMainActivity_GeneratedInjector {
  void injectMiniMainActivity(MiniMainActivity miniMainActivity);
}
