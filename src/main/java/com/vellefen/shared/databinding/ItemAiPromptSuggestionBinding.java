/*
 * Binds the item_ai_prompt_suggestion layout, whose root is itself a MaterialButton, so the
 * binding holds only that root and looks up no children. inflate builds the view and passes it to
 * bind, which null-checks and casts it.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellefen.shared.R;
import com.google.android.material.button.MaterialButton;

public final class ItemAiPromptSuggestionBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ItemAiPromptSuggestionBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiPromptSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiPromptSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the button itself; attaching, if asked,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_prompt_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiPromptSuggestionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MaterialButton throws ClassCastException here.
    return new ItemAiPromptSuggestionBinding((MaterialButton) rootView);
  }
}
