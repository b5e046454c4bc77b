/*
 * Binds the dialog_ai_prompt_suggestions layout: a LinearLayout root with a NestedScrollView and a
 * LinearLayout container. bind resolves both by id, the container first, and returns a binding
 * only when both exist. Otherwise it throws a NullPointerException naming the first missing id.
 * The root type here is LinearLayout, so getRoot and the cast in bind use that type.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogAiPromptSuggestionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout suggestionsContainer;

  @NonNull
  public final NestedScrollView suggestionsScroll;

  private DialogAiPromptSuggestionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout suggestionsContainer, @NonNull NestedScrollView suggestionsScroll) {
    this.rootView = rootView;
    this.suggestionsContainer = suggestionsContainer;
    this.suggestionsScroll = suggestionsScroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiPromptSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiPromptSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. With attachToParent true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_ai_prompt_suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiPromptSuggestionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // The lookup searches the root's descendants, not only its direct children, so the container
      // is found at any depth below the root.
      id = R.id.suggestionsContainer;
      LinearLayout suggestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsContainer == null) {
        break missingId;
      }

      id = R.id.suggestionsScroll;
      NestedScrollView suggestionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsScroll == null) {
        break missingId;
      }

      // Reached only with both views found. The cast throws ClassCastException unless the root is
      // a LinearLayout.
      return new DialogAiPromptSuggestionsBinding((LinearLayout) rootView, suggestionsContainer,
          suggestionsScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
