/*
 * Declares the one method that injects dependencies into a LoginActivity.
 */
package com.vellefen.pizap.user;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
