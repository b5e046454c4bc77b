/*
 * Declares the one method that injects dependencies into a PZUserAuthDialogFragment.
 */
package com.vellefen.pizap.user;

public interface PZUserAuthDialogFragment_GeneratedInjector {
  void injectPZUserAuthDialogFragment(PZUserAuthDialogFragment pZUserAuthDialogFragment);
}
