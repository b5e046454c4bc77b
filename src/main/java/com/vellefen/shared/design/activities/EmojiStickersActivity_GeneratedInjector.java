/*
 * Declares for the Hilt ActivityComponent the single method that injects an
 * EmojiStickersActivity's members, with OriginatingElement linking the interface to that activity
 * class.
 */
package com.vellefen.shared.design.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EmojiStickersActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EmojiStickersActivity_GeneratedInjector {
  void injectEmojiStickersActivity(EmojiStickersActivity emojiStickersActivity);
}
