/*
 * Wraps the fragment_my_projects layout in a typed holder whose public final fields point at 19
 * child views, found once so callers avoid repeated id lookups. Either inflate overload builds the
 * view tree and hands its root to bind, and bind can also be called directly on a tree inflated
 * elsewhere. bind checks each id in a fixed order and either returns a complete binding or throws
 * naming the first id it could not find, so no instance ever exists with a missing view. The
 * object holds no state beyond these references and does nothing else after construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class FragmentMyProjectsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout;
   * bind supplies it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field below, assigned once by the private constructor from a lookup that
   * bind has already checked for null.
   */
  @NonNull
  public final TextView btnEmptyAddProjects;

  @NonNull
  public final ImageView btnFolderMore;

  @NonNull
  public final TextView btnProjectsCancel;

  @NonNull
  public final TextView btnProjectsDelete;

  @NonNull
  public final TextView btnProjectsSelect;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout projectsHeader;

  @NonNull
  public final RecyclerView rvMyProjects;

  @NonNull
  public final RecyclerView rvProjectFolders;

  @NonNull
  public final TextView tvFolderTitle;

  @NonNull
  public final TextView tvFoldersSegment;

  @NonNull
  public final TextView tvProjectsEmptyMessage;

  @NonNull
  public final TextView tvProjectsEmptyTitle;

  @NonNull
  public final TextView tvProjectsSegment;

  @NonNull
  public final TextView tvSelectedProjects;

  @NonNull
  public final ConstraintLayout viewMainHeader;

  @NonNull
  public final LinearLayout viewProjectsEmptyState;

  @NonNull
  public final LinearLayout viewProjectsSegment;

  @NonNull
  public final ConstraintLayout viewProjectsSelectHeader;

  /**
   * Private, so bind is the only way to build an instance, and each argument has passed its null
   * check first.
   */
  private FragmentMyProjectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEmptyAddProjects, @NonNull ImageView btnFolderMore,
      @NonNull TextView btnProjectsCancel, @NonNull TextView btnProjectsDelete,
      @NonNull TextView btnProjectsSelect, @NonNull ImageView ivBack,
      @NonNull FrameLayout projectsHeader, @NonNull RecyclerView rvMyProjects,
      @NonNull RecyclerView rvProjectFolders, @NonNull TextView tvFolderTitle,
      @NonNull TextView tvFoldersSegment, @NonNull TextView tvProjectsEmptyMessage,
      @NonNull TextView tvProjectsEmptyTitle, @NonNull TextView tvProjectsSegment,
      @NonNull TextView tvSelectedProjects, @NonNull ConstraintLayout viewMainHeader,
      @NonNull LinearLayout viewProjectsEmptyState, @NonNull LinearLayout viewProjectsSegment,
      @NonNull ConstraintLayout viewProjectsSelectHeader) {
    this.rootView = rootView;
    this.btnEmptyAddProjects = btnEmptyAddProjects;
    this.btnFolderMore = btnFolderMore;
    this.btnProjectsCancel = btnProjectsCancel;
    this.btnProjectsDelete = btnProjectsDelete;
    this.btnProjectsSelect = btnProjectsSelect;
    this.ivBack = ivBack;
    this.projectsHeader = projectsHeader;
    this.rvMyProjects = rvMyProjects;
    this.rvProjectFolders = rvProjectFolders;
    this.tvFolderTitle = tvFolderTitle;
    this.tvFoldersSegment = tvFoldersSegment;
    this.tvProjectsEmptyMessage = tvProjectsEmptyMessage;
    this.tvProjectsEmptyTitle = tvProjectsEmptyTitle;
    this.tvProjectsSegment = tvProjectsSegment;
    this.tvSelectedProjects = tvSelectedProjects;
    this.viewMainHeader = viewMainHeader;
    this.viewProjectsEmptyState = viewProjectsEmptyState;
    this.viewProjectsSegment = viewProjectsSegment;
    this.viewProjectsSelectHeader = viewProjectsSelectHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container from which to build layout params for the
   * root, and the root's layout_ attributes take effect only once whatever adds it assigns params.
   */
  @NonNull
  public static FragmentMyProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attachToRoot is false so
    // the call returns the inflated root itself rather than the parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_my_projects, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout; otherwise the cast before the return throws
   * ClassCastException, and only after all 19 lookups have succeeded.
   */
  @NonNull
  public static FragmentMyProjectsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on a miss, reports the id that was not found.
    int id;
    // A break leaves this block with id still holding the id just tried, skipping the return and
    // falling through to the throw; only the path where all lookups succeed returns.
    missingId: {
      // The order of these checks decides which id is reported: if both ivBack and tvFolderTitle
      // are absent, the message names ivBack, since it is checked first.
      id = R.id.btnEmptyAddProjects;
      // findChildViewById returns null when no descendant of rootView carries the id; a view with
      // the id but of another type fails with ClassCastException at this assignment instead.
      TextView btnEmptyAddProjects = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAddProjects == null) {
        break missingId;
      }

      id = R.id.btnFolderMore;
      ImageView btnFolderMore = ViewBindings.findChildViewById(rootView, id);
      if (btnFolderMore == null) {
        break missingId;
      }

      id = R.id.btnProjectsCancel;
      TextView btnProjectsCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnProjectsCancel == null) {
        break missingId;
      }

      id = R.id.btnProjectsDelete;
      TextView btnProjectsDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnProjectsDelete == null) {
        break missingId;
      }

      id = R.id.btnProjectsSelect;
      TextView btnProjectsSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnProjectsSelect == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.projectsHeader;
      FrameLayout projectsHeader = ViewBindings.findChildViewById(rootView, id);
      if (projectsHeader == null) {
        break missingId;
      }

      id = R.id.rvMyProjects;
      RecyclerView rvMyProjects = ViewBindings.findChildViewById(rootView, id);
      if (rvMyProjects == null) {
        break missingId;
      }

      id = R.id.rvProjectFolders;
      RecyclerView rvProjectFolders = ViewBindings.findChildViewById(rootView, id);
      if (rvProjectFolders == null) {
        break missingId;
      }

      id = R.id.tvFolderTitle;
      TextView tvFolderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderTitle == null) {
        break missingId;
      }

      id = R.id.tvFoldersSegment;
      TextView tvFoldersSegment = ViewBindings.findChildViewById(rootView, id);
      if (tvFoldersSegment == null) {
        break missingId;
      }

      id = R.id.tvProjectsEmptyMessage;
      TextView tvProjectsEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectsEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvProjectsEmptyTitle;
      TextView tvProjectsEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectsEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvProjectsSegment;
      TextView tvProjectsSegment = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectsSegment == null) {
        break missingId;
      }

      id = R.id.tvSelectedProjects;
      TextView tvSelectedProjects = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedProjects == null) {
        break missingId;
      }

      id = R.id.viewMainHeader;
      ConstraintLayout viewMainHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewMainHeader == null) {
        break missingId;
      }

      id = R.id.viewProjectsEmptyState;
      LinearLayout viewProjectsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewProjectsEmptyState == null) {
        break missingId;
      }

      id = R.id.viewProjectsSegment;
      LinearLayout viewProjectsSegment = ViewBindings.findChildViewById(rootView, id);
      if (viewProjectsSegment == null) {
        break missingId;
      }

      id = R.id.viewProjectsSelectHeader;
      ConstraintLayout viewProjectsSelectHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewProjectsSelectHeader == null) {
        break missingId;
      }

      return new FragmentMyProjectsBinding((ConstraintLayout) rootView, btnEmptyAddProjects,
          btnFolderMore, btnProjectsCancel, btnProjectsDelete, btnProjectsSelect, ivBack,
          projectsHeader, rvMyProjects, rvProjectFolders, tvFolderTitle, tvFoldersSegment,
          tvProjectsEmptyMessage, tvProjectsEmptyTitle, tvProjectsSegment, tvSelectedProjects,
          viewMainHeader, viewProjectsEmptyState, viewProjectsSegment, viewProjectsSelectHeader);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so a missing
    // tvFolderTitle gives a message ending in id/tvFolderTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means callers never receive a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
