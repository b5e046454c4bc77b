/*
 * Binds the activity_pizap_main layout, whose root is a FrameLayout, to typed fields for its child
 * views. The inflate overloads inflate the layout and pass the root to bind. bind casts the root
 * and looks up twelve descendants by id, throwing on the first one that is absent. The private
 * constructor then stores them. drawerLayout is never looked up: it is the root itself, so it and
 * getRoot return the same object.
 */
package com.vellefen.pizap.databinding;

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

import com.vellefen.pizap.R;

public final class ActivityPizapMainBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, which is also stored in drawerLayout, so the two fields are
   * always the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Taken from the root in bind rather than found by id, so it cannot be reported as a missing
   * view.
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
   * Called only from bind once every looked-up view is non-null. Callers can rely on the fields
   * without null checks.
   */
  private ActivityPizapMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout drawerLayout, @NonNull FrameLayout frameHomeView,
      @NonNull FrameLayout frameProjectsView, @NonNull ImageView ivHome, @NonNull ImageView ivPro,
      @NonNull ImageView ivProject, @NonNull LinearLayout llBottomBar,
      @NonNull LinearLayout llHome, @NonNull LinearLayout llProject,
      @NonNull LinearLayout llTryPro, @NonNull TextView tvHome, @NonNull TextView tvProjects,
      @NonNull TextView tvTryPro) {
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
  public static ActivityPizapMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching; the returned binding's root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPizapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the FrameLayout root itself; a given parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.activity_pizap_main, parent, false);
    // With attachToParent true, a null parent makes this call throw, so a parent is required in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPizapMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before a missing child could be reported. This is needed because
      // findChildViewById searches only below the root and would never return the root.
      FrameLayout drawerLayout = (FrameLayout) rootView;
      id = R.id.frameHomeView;
      // Each lookup walks the root's children in order and returns the first match. Of two views
      // sharing an id, the one under the earlier child wins.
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

      // The same root is passed twice, once as rootView and once as drawerLayout.
      return new ActivityPizapMainBinding((FrameLayout) rootView, drawerLayout, frameHomeView,
          frameProjectsView, ivHome, ivPro, ivProject, llBottomBar, llHome, llProject, llTryPro,
          tvHome, tvProjects, tvTryPro);
    }
    // For example, if llHome is the first missing view in the order above, id equals R.id.llHome
    // here and the message carries its resource name, package:id/llHome.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
