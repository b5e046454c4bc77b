/*
 * Binds the activity_image_wizard layout into typed fields under a ConstraintLayout root. The
 * fields cover back, title and next views, a main image, options and bottom containers, and four
 * option groups named crop, cutout, original and shape. Each option group has a LinearLayout, a
 * RoundedImageView and a RadioButton. Both inflate paths end in bind, which resolves the nineteen
 * child ids one by one and throws a NullPointerException naming the first one it cannot find. The
 * binding only stores references; it sets no listeners and no view state.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private.
 */
public final class ActivityImageWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * ivCrop, ivCutout, ivOriginal and ivShape are RoundedImageView, so the lookup for each fails
   * with a ClassCastException if the layout holds a plain ImageView under that id.
   */
  @NonNull
  public final RoundedImageView ivCrop;

  @NonNull
  public final RoundedImageView ivCutout;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RoundedImageView ivOriginal;

  @NonNull
  public final RoundedImageView ivShape;

  @NonNull
  public final LinearLayout llOptions;

  /**
   * The four RadioButtons are separate fields; nothing here makes checking one uncheck the others,
   * so any such rule must come from the layout or from the code using the binding.
   */
  @NonNull
  public final RadioButton radioCrop;

  @NonNull
  public final RadioButton radioCutout;

  @NonNull
  public final RadioButton radioOriginal;

  @NonNull
  public final RadioButton radioShape;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewBottom;

  @NonNull
  public final LinearLayout viewCrop;

  @NonNull
  public final LinearLayout viewCutout;

  @NonNull
  public final LinearLayout viewOriginal;

  @NonNull
  public final LinearLayout viewShape;

  /**
   * Stores its arguments unchanged; their order must match the call at the end of bind, which
   * passes them in the same order as the fields.
   */
  private ActivityImageWizardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RoundedImageView ivCrop, @NonNull RoundedImageView ivCutout,
      @NonNull ImageView ivImage, @NonNull RoundedImageView ivOriginal,
      @NonNull RoundedImageView ivShape, @NonNull LinearLayout llOptions,
      @NonNull RadioButton radioCrop, @NonNull RadioButton radioCutout,
      @NonNull RadioButton radioOriginal, @NonNull RadioButton radioShape,
      @NonNull RelativeLayout rlTopBar, @NonNull TextView tvNext, @NonNull TextView tvTitle,
      @NonNull LinearLayout viewBottom, @NonNull LinearLayout viewCrop,
      @NonNull LinearLayout viewCutout, @NonNull LinearLayout viewOriginal,
      @NonNull LinearLayout viewShape) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCrop = ivCrop;
    this.ivCutout = ivCutout;
    this.ivImage = ivImage;
    this.ivOriginal = ivOriginal;
    this.ivShape = ivShape;
    this.llOptions = llOptions;
    this.radioCrop = radioCrop;
    this.radioCutout = radioCutout;
    this.radioOriginal = radioOriginal;
    this.radioShape = radioShape;
    this.rlTopBar = rlTopBar;
    this.tvNext = tvNext;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
    this.viewCrop = viewCrop;
    this.viewCutout = viewCutout;
    this.viewOriginal = viewOriginal;
    this.viewShape = viewShape;
  }

  /**
   * Returns ConstraintLayout rather than ViewBinding's View, so the root needs no cast for
   * constraint-specific calls.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since addView is called on it directly.
   */
  @NonNull
  public static ActivityImageWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required id is missing, the exception is thrown with the
    // inflated view already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityImageWizardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the exception below reports.
    int id;
    // Each step sets id before it searches, so a break leaves id on the view that failed; for
    // example, a layout that lacks tvNext but holds every earlier id breaks with id equal to
    // R.id.tvNext, and nothing after it is checked.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCrop;
      RoundedImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.ivCutout;
      RoundedImageView ivCutout = ViewBindings.findChildViewById(rootView, id);
      if (ivCutout == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivOriginal;
      RoundedImageView ivOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginal == null) {
        break missingId;
      }

      id = R.id.ivShape;
      RoundedImageView ivShape = ViewBindings.findChildViewById(rootView, id);
      if (ivShape == null) {
        break missingId;
      }

      id = R.id.llOptions;
      LinearLayout llOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.radioCrop;
      RadioButton radioCrop = ViewBindings.findChildViewById(rootView, id);
      if (radioCrop == null) {
        break missingId;
      }

      id = R.id.radioCutout;
      RadioButton radioCutout = ViewBindings.findChildViewById(rootView, id);
      if (radioCutout == null) {
        break missingId;
      }

      id = R.id.radioOriginal;
      RadioButton radioOriginal = ViewBindings.findChildViewById(rootView, id);
      if (radioOriginal == null) {
        break missingId;
      }

      id = R.id.radioShape;
      RadioButton radioShape = ViewBindings.findChildViewById(rootView, id);
      if (radioShape == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      LinearLayout viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.viewCrop;
      LinearLayout viewCrop = ViewBindings.findChildViewById(rootView, id);
      if (viewCrop == null) {
        break missingId;
      }

      id = R.id.viewCutout;
      LinearLayout viewCutout = ViewBindings.findChildViewById(rootView, id);
      if (viewCutout == null) {
        break missingId;
      }

      id = R.id.viewOriginal;
      LinearLayout viewOriginal = ViewBindings.findChildViewById(rootView, id);
      if (viewOriginal == null) {
        break missingId;
      }

      id = R.id.viewShape;
      LinearLayout viewShape = ViewBindings.findChildViewById(rootView, id);
      if (viewShape == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the cast of rootView comes last, so a
      // root that is not a ConstraintLayout throws a ClassCastException rather than the
      // missing-view error.
      return new ActivityImageWizardBinding((ConstraintLayout) rootView, ivBack, ivCrop, ivCutout,
          ivImage, ivOriginal, ivShape, llOptions, radioCrop, radioCutout, radioOriginal, radioShape,
          rlTopBar, tvNext, tvTitle, viewBottom, viewCrop, viewCutout, viewOriginal, viewShape);
    }
    // getResourceName turns the int back into a readable package:id/entry name, so the message
    // names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
