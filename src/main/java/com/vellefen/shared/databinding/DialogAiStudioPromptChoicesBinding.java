/*
 * Binds the dialog_ai_studio_prompt_choices layout, whose root view is itself the RecyclerView
 * rvPromptChoices, so bind needs no child lookup.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellefen.shared.R;

public final class DialogAiStudioPromptChoicesBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final RecyclerView rvPromptChoices;

  private DialogAiStudioPromptChoicesBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvPromptChoices) {
    this.rootView = rootView;
    this.rvPromptChoices = rvPromptChoices;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiStudioPromptChoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiStudioPromptChoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.dialog_ai_studio_prompt_choices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiStudioPromptChoicesBinding bind(@NonNull View rootView) {
    // With no child lookup, this check is the only validation bind does, and its message gives the
    // parameter name, not a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts throw ClassCastException if the passed view is not a RecyclerView.
    RecyclerView rvPromptChoices = (RecyclerView) rootView;

    return new DialogAiStudioPromptChoicesBinding((RecyclerView) rootView, rvPromptChoices);
  }
}
