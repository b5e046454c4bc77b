/*
 * Hilt ActivityComponent entry point with a single method that injects a GiphyGifBrowserActivity's
 * members; OriginatingElement ties the interface back to that activity class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GiphyGifBrowserActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GiphyGifBrowserActivity_GeneratedInjector {
  void injectGiphyGifBrowserActivity(GiphyGifBrowserActivity giphyGifBrowserActivity);
}
