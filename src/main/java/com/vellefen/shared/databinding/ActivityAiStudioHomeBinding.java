/*
 * Gives typed access to the six views of the activity_ai_studio_home layout, whose root is a
 * LinearLayout. inflate builds the layout and passes its root to bind, which looks up each id in
 * order and builds the binding only when all are found, otherwise throwing with the name of the
 * first absent id.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityAiStudioHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCreations;

  /**
   * Typed as a FragmentContainerView; bind only checks that the view exists and does nothing with
   * any fragment it may host.
   */
  @NonNull
  public final FragmentContainerView fragmentHub;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBrandMark;

  @NonNull
  public final LinearLayout llTopBar;

  @NonNull
  public final TextView tvTitle;

  private ActivityAiStudioHomeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCreations, @NonNull FragmentContainerView fragmentHub,
      @NonNull ImageView ivBack, @NonNull ImageView ivBrandMark, @NonNull LinearLayout llTopBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCreations = btnCreations;
    this.fragmentHub = fragmentHub;
    this.ivBack = ivBack;
    this.ivBrandMark = ivBrandMark;
    this.llTopBar = llTopBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiStudioHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiStudioHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root rather than parent;
    // parent, if given, only supplies LayoutParams, and the attach step below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ai_studio_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiStudioHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnCreations;
      TextView btnCreations = ViewBindings.findChildViewById(rootView, id);
      if (btnCreations == null) {
        break missingId;
      }

      id = R.id.fragmentHub;
      FragmentContainerView fragmentHub = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHub == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBrandMark;
      ImageView ivBrandMark = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandMark == null) {
        break missingId;
      }

      id = R.id.llTopBar;
      LinearLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the root passed to bind to
      // be a LinearLayout.
      return new ActivityAiStudioHomeBinding((LinearLayout) rootView, btnCreations, fragmentHub,
          ivBack, ivBrandMark, llTopBar, tvTitle);
    }
    // If fragmentHub were absent, id would hold R.id.fragmentHub here and the message would carry
    // its resource name; the four lookups after it would not have run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
