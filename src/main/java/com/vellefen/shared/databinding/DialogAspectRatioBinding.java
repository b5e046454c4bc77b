/*
 * Binds the dialog_aspect_ratio layout to ten required views under a ConstraintLayout root: an
 * AppCompatButton, a CardView and eight TextViews. inflate creates the tree and hands the root to
 * bind. bind looks the views up in declaration order and constructs the binding only after all ten
 * are found. The first missing view stops the lookups and produces a NullPointerException with its
 * resource name.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogAspectRatioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton acbCancel;

  @NonNull
  public final CardView cvAspectRatio;

  /**
   * This field and the seven after it are TextView instances, as declared here and as looked up in
   * bind, despite the iv prefix.
   */
  @NonNull
  public final TextView iv169;

  @NonNull
  public final TextView iv32;

  @NonNull
  public final TextView iv43;

  @NonNull
  public final TextView iv53;

  @NonNull
  public final TextView iv54;

  @NonNull
  public final TextView iv75;

  @NonNull
  public final TextView ivOriginal;

  @NonNull
  public final TextView ivSquare;

  /**
   * Private: bind is the only caller, and it passes the views in the same order as the fields.
   */
  private DialogAspectRatioBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton acbCancel, @NonNull CardView cvAspectRatio, @NonNull TextView iv169,
      @NonNull TextView iv32, @NonNull TextView iv43, @NonNull TextView iv53,
      @NonNull TextView iv54, @NonNull TextView iv75, @NonNull TextView ivOriginal,
      @NonNull TextView ivSquare) {
    this.rootView = rootView;
    this.acbCancel = acbCancel;
    this.cvAspectRatio = cvAspectRatio;
    this.iv169 = iv169;
    this.iv32 = iv32;
    this.iv43 = iv43;
    this.iv53 = iv53;
    this.iv54 = iv54;
    this.iv75 = iv75;
    this.ivOriginal = ivOriginal;
    this.ivSquare = ivSquare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAspectRatioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAspectRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. attachToParent true requires a non-null parent,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_aspect_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAspectRatioBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // id tracks the current lookup, so a break reports the first failure in order. With iv43 and
    // ivSquare both missing, the message names iv43.
    missingId: {
      id = R.id.acbCancel;
      AppCompatButton acbCancel = ViewBindings.findChildViewById(rootView, id);
      if (acbCancel == null) {
        break missingId;
      }

      id = R.id.cvAspectRatio;
      CardView cvAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (cvAspectRatio == null) {
        break missingId;
      }

      id = R.id.iv169;
      TextView iv169 = ViewBindings.findChildViewById(rootView, id);
      if (iv169 == null) {
        break missingId;
      }

      id = R.id.iv32;
      TextView iv32 = ViewBindings.findChildViewById(rootView, id);
      if (iv32 == null) {
        break missingId;
      }

      id = R.id.iv43;
      TextView iv43 = ViewBindings.findChildViewById(rootView, id);
      if (iv43 == null) {
        break missingId;
      }

      id = R.id.iv53;
      TextView iv53 = ViewBindings.findChildViewById(rootView, id);
      if (iv53 == null) {
        break missingId;
      }

      id = R.id.iv54;
      TextView iv54 = ViewBindings.findChildViewById(rootView, id);
      if (iv54 == null) {
        break missingId;
      }

      id = R.id.iv75;
      TextView iv75 = ViewBindings.findChildViewById(rootView, id);
      if (iv75 == null) {
        break missingId;
      }

      id = R.id.ivOriginal;
      TextView ivOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginal == null) {
        break missingId;
      }

      id = R.id.ivSquare;
      TextView ivSquare = ViewBindings.findChildViewById(rootView, id);
      if (ivSquare == null) {
        break missingId;
      }

      // All ten locals are non-null here. The cast throws ClassCastException unless the root is a
      // ConstraintLayout.
      return new DialogAspectRatioBinding((ConstraintLayout) rootView, acbCancel, cvAspectRatio,
          iv169, iv32, iv43, iv53, iv54, iv75, ivOriginal, ivSquare);
    }
    // getResourceName yields the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
