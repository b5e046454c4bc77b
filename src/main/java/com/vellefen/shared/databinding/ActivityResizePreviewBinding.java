/*
 * Maps R.layout.activity_resize_preview onto twelve typed final fields plus its ConstraintLayout
 * root. The inflate overloads build the view tree and pass it to bind, which looks up every
 * required ID in a fixed order. bind then builds the object through the private constructor or
 * throws for the first ID it cannot find. The binding only holds references and reads nothing back
 * from the widgets.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Every field is final and set once in the constructor, which only bind calls after all lookups
 * have passed.
 */
public final class ActivityResizePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPreview;

  /**
   * previewContainer and previewFrame share the FrameLayout type, so if the layout swapped their
   * IDs, bind would still succeed and the fields would point at each other's views.
   */
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final LinearLayout sizeInfo;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCurrentSize;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvNewSize;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns the arguments without checking them; bind has already ensured none is null.
   */
  private ActivityResizePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull ImageView ivBack, @NonNull ImageView ivPreview,
      @NonNull FrameLayout previewContainer, @NonNull FrameLayout previewFrame,
      @NonNull LinearLayout sizeInfo, @NonNull RelativeLayout topBar, @NonNull TextView tvCancel,
      @NonNull TextView tvCurrentSize, @NonNull TextView tvDone, @NonNull TextView tvNewSize,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.ivBack = ivBack;
    this.ivPreview = ivPreview;
    this.previewContainer = previewContainer;
    this.previewFrame = previewFrame;
    this.sizeInfo = sizeInfo;
    this.topBar = topBar;
    this.tvCancel = tvCancel;
    this.tvCurrentSize = tvCurrentSize;
    this.tvDone = tvDone;
    this.tvNewSize = tvNewSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResizePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResizePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that root is the layout's own outermost view; passing true would make
    // inflate return parent, which bind could not use.
    View root = inflater.inflate(R.layout.activity_resize_preview, parent, false);
    // parent must be non-null when this is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes this throw after root has already joined parent.
    return bind(root);
  }

  @NonNull
  public static ActivityResizePreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every null lookup exits this block with id holding the unresolved resource ID.
    missingId: {
      // bottomBar is looked up first, so a layout missing both bottomBar and tvTitle reports only
      // bottomBar.
      id = R.id.bottomBar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.previewFrame;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = R.id.sizeInfo;
      LinearLayout sizeInfo = ViewBindings.findChildViewById(rootView, id);
      if (sizeInfo == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCurrentSize;
      TextView tvCurrentSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSize == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvNewSize;
      TextView tvNewSize = ViewBindings.findChildViewById(rootView, id);
      if (tvNewSize == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only if all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityResizePreviewBinding((ConstraintLayout) rootView, bottomBar, ivBack,
          ivPreview, previewContainer, previewFrame, sizeInfo, topBar, tvCancel, tvCurrentSize,
          tvDone, tvNewSize, tvTitle);
    }
    // Converts the failing numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops the binding from being created at all when the layout lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
