/*
 * Base for LoginActivity that injects its dependencies once, when the activity's context first
 * becomes available. The constructor registers a listener that calls inject, and the injected flag
 * makes any later call return without injecting again.
 */
package com.vellefen.pizap.user;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LoginActivity extends AuthBaseActivity {
  private boolean injected = false;

  Hilt_LoginActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a re-entrant call during injection does nothing; the casts
      // require this object to be a component holder and a LoginActivity.
      injected = true;
      ((LoginActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectLoginActivity((LoginActivity) UnsafeCasts.<Object>unsafeCast(this));
    }
  }
}
