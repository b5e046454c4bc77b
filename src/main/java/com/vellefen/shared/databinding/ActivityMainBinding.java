/*
 * Wraps the inflated activity_main layout in a holder that gives typed, final access to its root
 * and the child views it needs. Both inflate overloads inflate the layout and then call bind, and
 * bind can also be used on a view tree that already exists. bind looks up each required id in a
 * fixed order and either returns a fully populated binding or throws naming the first id it could
 * not find, so a returned instance never has a null field.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Instances come only from bind, through the private constructor, and every field is assigned once
 * there and never reassigned.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a separate child view: bind casts the root itself for this field, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final FrameLayout drawerLayout;

  @NonNull
  public final FrameLayout frameHomeView;

  @NonNull
  public final FrameLayout frameProjectsView;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivPro;

  @NonNull
  public final ImageView ivProject;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llProject;

  @NonNull
  public final LinearLayout llTryPro;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvProjects;

  @NonNull
  public final TextView tvTryPro;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance; it only
   * stores the references it is given.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout drawerLayout,
      @NonNull FrameLayout frameHomeView, @NonNull FrameLayout frameProjectsView,
      @NonNull ImageView ivHome, @NonNull ImageView ivPro, @NonNull ImageView ivProject,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llHome,
      @NonNull LinearLayout llProject, @NonNull LinearLayout llTryPro, @NonNull TextView tvHome,
      @NonNull TextView tvProjects, @NonNull TextView tvTryPro) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.frameHomeView = frameHomeView;
    this.frameProjectsView = frameProjectsView;
    this.ivHome = ivHome;
    this.ivPro = ivPro;
    this.ivProject = ivProject;
    this.llBottomBar = llBottomBar;
    this.llHome = llHome;
    this.llProject = llProject;
    this.llTryPro = llTryPro;
    this.tvHome = tvHome;
    this.tvProjects = tvProjects;
    this.tvTryPro = tvTryPro;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root takes no layout params from a parent and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // the parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because the root is added to it here
    // before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as drawerLayout, so a root that is not a FrameLayout fails this cast with
      // ClassCastException before any child lookup runs.
      FrameLayout drawerLayout = (FrameLayout) rootView;

      id = R.id.frameHomeView;
      // Searches the views below the root; null means the layout lacks this id, and every lookup
      // after it is skipped.
      FrameLayout frameHomeView = ViewBindings.findChildViewById(rootView, id);
      if (frameHomeView == null) {
        break missingId;
      }

      id = R.id.frameProjectsView;
      FrameLayout frameProjectsView = ViewBindings.findChildViewById(rootView, id);
      if (frameProjectsView == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivPro;
      ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
      if (ivPro == null) {
        break missingId;
      }

      id = R.id.ivProject;
      ImageView ivProject = ViewBindings.findChildViewById(rootView, id);
      if (ivProject == null) {
        break missingId;
      }

      id = R.id.llBottomBar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.llHome;
      LinearLayout llHome = ViewBindings.findChildViewById(rootView, id);
      if (llHome == null) {
        break missingId;
      }

      id = R.id.llProject;
      LinearLayout llProject = ViewBindings.findChildViewById(rootView, id);
      if (llProject == null) {
        break missingId;
      }

      id = R.id.llTryPro;
      LinearLayout llTryPro = ViewBindings.findChildViewById(rootView, id);
      if (llTryPro == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tvProjects;
      TextView tvProjects = ViewBindings.findChildViewById(rootView, id);
      if (tvProjects == null) {
        break missingId;
      }

      id = R.id.tvTryPro;
      TextView tvTryPro = ViewBindings.findChildViewById(rootView, id);
      if (tvTryPro == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, drawerLayout, frameHomeView,
          frameProjectsView, ivHome, ivPro, ivProject, llBottomBar, llHome, llProject, llTryPro,
          tvHome, tvProjects, tvTryPro);
    }
    // id still holds the lookup that failed; for example, if llHome is absent, the frame and image
    // lookups have passed, and the message names llHome's resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
