/*
 * Declares the one method that injects dependencies into a PasswordResetActivity.
 */
package com.vellefen.pizap.user;

public interface PasswordResetActivity_GeneratedInjector {
  void injectPasswordResetActivity(PasswordResetActivity passwordResetActivity);
}
