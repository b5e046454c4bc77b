/*
 * Wraps the fragment_ai_studio_hub layout, whose root is itself a RecyclerView. With no children
 * to look up, bind only rejects a null root and casts it.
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

public final class FragmentAiStudioHubBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same instance as rootView, since bind passes the one cast root for both arguments.
   */
  @NonNull
  public final RecyclerView rvHub;

  private FragmentAiStudioHubBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvHub) {
    this.rootView = rootView;
    this.rvHub = rvHub;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiStudioHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiStudioHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ai_studio_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiStudioHubBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so a null root is the only failure
    // reported, and the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    RecyclerView rvHub = (RecyclerView) rootView;

    return new FragmentAiStudioHubBinding((RecyclerView) rootView, rvHub);
  }
}
