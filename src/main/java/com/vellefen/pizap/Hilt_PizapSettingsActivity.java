/*
 * Injects the settings activity's members through its activity component. The constructor
 * registers a listener, and that listener calls inject() once a Context becomes available.
 * inject() then casts the activity to a component holder, fetches its component and passes the
 * activity to injectPizapSettingsActivity.
 */
package com.vellefen.pizap;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.vellefen.shared.design.activities.PZSettingsActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PizapSettingsActivity extends PZSettingsActivity {
  private boolean injected = false;

  Hilt_PizapSettingsActivity() {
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
    // The flag limits injection to one run per instance, whether it comes from the listener or
    // from a direct call to inject().
    if (!injected) {
      injected = true;
      ((PizapSettingsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPizapSettingsActivity((PizapSettingsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
