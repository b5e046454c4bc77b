/*
 * Declares the one method that injects dependencies into an EditProfileActivity.
 */
package com.vellefen.pizap.user;

public interface EditProfileActivity_GeneratedInjector {
  void injectEditProfileActivity(EditProfileActivity editProfileActivity);
}
