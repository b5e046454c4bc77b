/*
 * Declares the one method that injects dependencies into an AuthBaseActivity.
 */
package com.vellefen.pizap.user;

public interface AuthBaseActivity_GeneratedInjector {
  void injectAuthBaseActivity(AuthBaseActivity authBaseActivity);
}
