/*
 * Gives typed access to the views of the editor_touchup layout. inflate produces the view tree,
 * and bind resolves thirteen named children (image buttons, two labelled seek bars, text actions
 * and containers), then hands them to the private constructor. The lookups run in a fixed order
 * and stop at the first missing id, which bind reports in a NullPointerException. A returned
 * instance therefore has every field set and never changes.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class EditorTouchupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPaint;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivUndo;

  /**
   * Field names are camel-case forms of snake_case ids; this field is found under
   * R.id.paint_eraser, as are size_label, size_seekbar, strength_label and strength_seekbar for
   * their fields.
   */
  @NonNull
  public final ImageView paintEraser;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final TextView sizeLabel;

  /**
   * Typed as SeekBar because bind assigns the lookup result to a SeekBar variable; a view of
   * another class with this id makes bind throw ClassCastException.
   */
  @NonNull
  public final SeekBar sizeSeekbar;

  @NonNull
  public final TextView strengthLabel;

  @NonNull
  public final SeekBar strengthSeekbar;

  @NonNull
  public final TextView textview2;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final LinearLayout viewBottomContent;

  /**
   * Private, so only bind can create an instance, and it does so only after every view was found.
   */
  private EditorTouchupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPaint,
      @NonNull ImageView ivRedo, @NonNull ImageView ivUndo, @NonNull ImageView paintEraser,
      @NonNull RelativeLayout rlNavBar, @NonNull TextView sizeLabel,
      @NonNull SeekBar sizeSeekbar, @NonNull TextView strengthLabel,
      @NonNull SeekBar strengthSeekbar, @NonNull TextView textview2, @NonNull TextView tvCancel,
      @NonNull TextView tvDone, @NonNull LinearLayout viewBottomContent) {
    this.rootView = rootView;
    this.ivPaint = ivPaint;
    this.ivRedo = ivRedo;
    this.ivUndo = ivUndo;
    this.paintEraser = paintEraser;
    this.rlNavBar = rlNavBar;
    this.sizeLabel = sizeLabel;
    this.sizeSeekbar = sizeSeekbar;
    this.strengthLabel = strengthLabel;
    this.strengthSeekbar = strengthSeekbar;
    this.textview2 = textview2;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.viewBottomContent = viewBottomContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind cast to ConstraintLayout.
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach.
   */
  @NonNull
  public static EditorTouchupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added manually when attachToParent is true, so
   * parent must be non-null in that case; bind runs on the root either way.
   */
  @NonNull
  public static EditorTouchupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_touchup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child beneath rootView; the first null leaves the labelled block with id still
   * naming it.
   */
  @NonNull
  public static EditorTouchupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivPaint;
      ImageView ivPaint = ViewBindings.findChildViewById(rootView, id);
      if (ivPaint == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      // The resource id is snake_case while the field is camel-case, so a search for the field
      // name will not find this id.
      id = R.id.paint_eraser;
      ImageView paintEraser = ViewBindings.findChildViewById(rootView, id);
      if (paintEraser == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.size_label;
      TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sizeLabel == null) {
        break missingId;
      }

      id = R.id.size_seekbar;
      SeekBar sizeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (sizeSeekbar == null) {
        break missingId;
      }

      id = R.id.strength_label;
      TextView strengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (strengthLabel == null) {
        break missingId;
      }

      // Assigning to a SeekBar casts the found view, so a different widget under this id fails
      // here with ClassCastException.
      id = R.id.strength_seekbar;
      SeekBar strengthSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (strengthSeekbar == null) {
        break missingId;
      }

      id = R.id.textview2;
      TextView textview2 = ViewBindings.findChildViewById(rootView, id);
      if (textview2 == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewBottomContent;
      LinearLayout viewBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContent == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast happens here, after the
      // children were checked.
      return new EditorTouchupBinding((ConstraintLayout) rootView, ivPaint, ivRedo, ivUndo,
          paintEraser, rlNavBar, sizeLabel, sizeSeekbar, strengthLabel, strengthSeekbar, textview2,
          tvCancel, tvDone, viewBottomContent);
    }
    // Only reached after a break; the message names the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
