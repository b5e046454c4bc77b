/*
 * Gives typed access to the views of the editor_text_bubbles layout. inflate builds the view tree,
 * and bind looks up its nine named children, all plain views with no nested bindings, then stores
 * them through the private constructor. If any child is absent, bind throws a NullPointerException
 * naming the first missing id, so a returned instance has every field set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class EditorTextBubblesBinding implements ViewBinding {
  /**
   * Private root exposed only through getRoot. bind casts it to ConstraintLayout only after all
   * lookups succeed, so a missing child is reported before a wrong root type would be.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivComic;

  @NonNull
  public final ImageView ivComicPro;

  @NonNull
  public final ImageView ivSquare;

  @NonNull
  public final ImageView ivTalk;

  @NonNull
  public final ImageView ivTalkPro;

  @NonNull
  public final ImageView ivThought;

  @NonNull
  public final ImageView ivThoughtPro;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final LinearLayout viewBack;

  private EditorTextBubblesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivComic,
      @NonNull ImageView ivComicPro, @NonNull ImageView ivSquare, @NonNull ImageView ivTalk,
      @NonNull ImageView ivTalkPro, @NonNull ImageView ivThought,
      @NonNull ImageView ivThoughtPro, @NonNull TextView tvBack,
      @NonNull LinearLayout viewBack) {
    this.rootView = rootView;
    this.ivComic = ivComic;
    this.ivComicPro = ivComicPro;
    this.ivSquare = ivSquare;
    this.ivTalk = ivTalk;
    this.ivTalkPro = ivTalkPro;
    this.ivThought = ivThought;
    this.ivThoughtPro = ivThoughtPro;
    this.tvBack = tvBack;
    this.viewBack = viewBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and without attaching.
   */
  @NonNull
  public static EditorTextBubblesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and added to parent by hand only when attachToParent is true,
   * which then needs a non-null parent.
   */
  @NonNull
  public static EditorTextBubblesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_text_bubbles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in declaration order and stops at the first miss; id keeps that miss for the
   * message.
   */
  @NonNull
  public static EditorTextBubblesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before the lookup is what lets the code after the block name the missing view.
      // For example, if ivTalk is missing, id is R.id.ivTalk when the break happens.
      id = R.id.ivComic;
      ImageView ivComic = ViewBindings.findChildViewById(rootView, id);
      if (ivComic == null) {
        break missingId;
      }

      id = R.id.ivComicPro;
      ImageView ivComicPro = ViewBindings.findChildViewById(rootView, id);
      if (ivComicPro == null) {
        break missingId;
      }

      id = R.id.ivSquare;
      ImageView ivSquare = ViewBindings.findChildViewById(rootView, id);
      if (ivSquare == null) {
        break missingId;
      }

      id = R.id.ivTalk;
      ImageView ivTalk = ViewBindings.findChildViewById(rootView, id);
      if (ivTalk == null) {
        break missingId;
      }

      id = R.id.ivTalkPro;
      ImageView ivTalkPro = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkPro == null) {
        break missingId;
      }

      id = R.id.ivThought;
      ImageView ivThought = ViewBindings.findChildViewById(rootView, id);
      if (ivThought == null) {
        break missingId;
      }

      id = R.id.ivThoughtPro;
      ImageView ivThoughtPro = ViewBindings.findChildViewById(rootView, id);
      if (ivThoughtPro == null) {
        break missingId;
      }

      id = R.id.tvBack;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.viewBack;
      LinearLayout viewBack = ViewBindings.findChildViewById(rootView, id);
      if (viewBack == null) {
        break missingId;
      }

      // Only reached when all nine lookups returned non-null.
      return new EditorTextBubblesBinding((ConstraintLayout) rootView, ivComic, ivComicPro,
          ivSquare, ivTalk, ivTalkPro, ivThought, ivThoughtPro, tvBack, viewBack);
    }
    // getResourceName gives the package-qualified name of the id, which is concatenated into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
