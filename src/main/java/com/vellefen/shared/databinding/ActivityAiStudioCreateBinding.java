/*
 * Holds typed references to the views of the activity_ai_studio_create layout so callers can reach
 * each one without repeated id lookups. A caller gets an instance either from inflate, which
 * builds the layout and hands its root to bind, or from bind directly on a root that already
 * exists. bind resolves every id in a fixed order and only then calls the private constructor. An
 * instance therefore exists only when all thirty-eight child views were found; otherwise bind
 * throws, naming the first id that was absent. The root view is kept privately and returned
 * through getRoot.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Implements ViewBinding so generic code can reach the layout through getRoot alone; the class is
 * final and its constructor private, so every instance passes through bind.
 */
public final class ActivityAiStudioCreateBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast from the View given to bind, so it is the very object the
   * caller passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once in the constructor; because bind rejects any null
   * lookup, each holds a view found under rootView for the lifetime of the binding.
   */
  @NonNull
  public final TextView btnAddPhotos;

  @NonNull
  public final LinearLayout btnFormatDropdown;

  @NonNull
  public final TextView btnHeaderGetMore;

  @NonNull
  public final LinearLayout btnMoreOptions;

  @NonNull
  public final EditText etCustomHeight;

  @NonNull
  public final EditText etCustomWidth;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final HorizontalScrollView hsvReferenceThumbs;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearPrompt;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final LinearLayout llGuidedFields;

  @NonNull
  public final LinearLayout llPrimaryGuidedFields;

  @NonNull
  public final LinearLayout llReferenceThumbs;

  /**
   * Same class as the root, but bind's lookup searches below the root, so this is a separate
   * nested layout rather than the root itself.
   */
  @NonNull
  public final ConstraintLayout rlTopBar;

  @NonNull
  public final RecyclerView rvStyles;

  @NonNull
  public final ProgressBar stylesProgress;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvCustomSizeError;

  @NonNull
  public final TextView tvDailyCredits;

  @NonNull
  public final TextView tvFormatTitle;

  @NonNull
  public final TextView tvFormatValue;

  @NonNull
  public final TextView tvMoreOptions;

  @NonNull
  public final TextView tvPromptTitle;

  @NonNull
  public final TextView tvReferenceHint;

  @NonNull
  public final TextView tvReferenceOptional;

  @NonNull
  public final TextView tvReferenceTitle;

  @NonNull
  public final TextView tvStylesSeeAll;

  @NonNull
  public final TextView tvStylesTitle;

  @NonNull
  public final TextView tvSuggestions;

  @NonNull
  public final TextView tvToolTitle;

  @NonNull
  public final LinearLayout viewAdvancedOptions;

  @NonNull
  public final LinearLayout viewCustomSize;

  @NonNull
  public final LinearLayout viewDailyCredits;

  @NonNull
  public final LinearLayout viewFormat;

  @NonNull
  public final LinearLayout viewPrompt;

  @NonNull
  public final LinearLayout viewReference;

  @NonNull
  public final LinearLayout viewStyles;

  private ActivityAiStudioCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAddPhotos, @NonNull LinearLayout btnFormatDropdown,
      @NonNull TextView btnHeaderGetMore, @NonNull LinearLayout btnMoreOptions,
      @NonNull EditText etCustomHeight, @NonNull EditText etCustomWidth, @NonNull EditText etPrompt,
      @NonNull HorizontalScrollView hsvReferenceThumbs, @NonNull ImageView ivBack,
      @NonNull ImageView ivClearPrompt, @NonNull ImageView ivMoreOptions,
      @NonNull LinearLayout llGuidedFields, @NonNull LinearLayout llPrimaryGuidedFields,
      @NonNull LinearLayout llReferenceThumbs, @NonNull ConstraintLayout rlTopBar,
      @NonNull RecyclerView rvStyles, @NonNull ProgressBar stylesProgress, @NonNull TextView tvCreate,
      @NonNull TextView tvCustomSizeError, @NonNull TextView tvDailyCredits,
      @NonNull TextView tvFormatTitle, @NonNull TextView tvFormatValue,
      @NonNull TextView tvMoreOptions, @NonNull TextView tvPromptTitle,
      @NonNull TextView tvReferenceHint, @NonNull TextView tvReferenceOptional,
      @NonNull TextView tvReferenceTitle, @NonNull TextView tvStylesSeeAll,
      @NonNull TextView tvStylesTitle, @NonNull TextView tvSuggestions,
      @NonNull TextView tvToolTitle, @NonNull LinearLayout viewAdvancedOptions,
      @NonNull LinearLayout viewCustomSize, @NonNull LinearLayout viewDailyCredits,
      @NonNull LinearLayout viewFormat, @NonNull LinearLayout viewPrompt,
      @NonNull LinearLayout viewReference, @NonNull LinearLayout viewStyles) {
    this.rootView = rootView;
    this.btnAddPhotos = btnAddPhotos;
    this.btnFormatDropdown = btnFormatDropdown;
    this.btnHeaderGetMore = btnHeaderGetMore;
    this.btnMoreOptions = btnMoreOptions;
    this.etCustomHeight = etCustomHeight;
    this.etCustomWidth = etCustomWidth;
    this.etPrompt = etPrompt;
    this.hsvReferenceThumbs = hsvReferenceThumbs;
    this.ivBack = ivBack;
    this.ivClearPrompt = ivClearPrompt;
    this.ivMoreOptions = ivMoreOptions;
    this.llGuidedFields = llGuidedFields;
    this.llPrimaryGuidedFields = llPrimaryGuidedFields;
    this.llReferenceThumbs = llReferenceThumbs;
    this.rlTopBar = rlTopBar;
    this.rvStyles = rvStyles;
    this.stylesProgress = stylesProgress;
    this.tvCreate = tvCreate;
    this.tvCustomSizeError = tvCustomSizeError;
    this.tvDailyCredits = tvDailyCredits;
    this.tvFormatTitle = tvFormatTitle;
    this.tvFormatValue = tvFormatValue;
    this.tvMoreOptions = tvMoreOptions;
    this.tvPromptTitle = tvPromptTitle;
    this.tvReferenceHint = tvReferenceHint;
    this.tvReferenceOptional = tvReferenceOptional;
    this.tvReferenceTitle = tvReferenceTitle;
    this.tvStylesSeeAll = tvStylesSeeAll;
    this.tvStylesTitle = tvStylesTitle;
    this.tvSuggestions = tvSuggestions;
    this.tvToolTitle = tvToolTitle;
    this.viewAdvancedOptions = viewAdvancedOptions;
    this.viewCustomSize = viewCustomSize;
    this.viewDailyCredits = viewDailyCredits;
    this.viewFormat = viewFormat;
    this.viewPrompt = viewPrompt;
    this.viewReference = viewReference;
    this.viewStyles = viewStyles;
  }

  /**
   * Returns the stored root as its concrete ConstraintLayout type, narrowing the View return type
   * that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the inflated root gets no layout parameters
   * from a container and is not added anywhere.
   */
  @NonNull
  public static ActivityAiStudioCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because this method calls parent.addView
   * itself; with a null parent and false it behaves like the one-argument form.
   */
  @NonNull
  public static ActivityAiStudioCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so inflate returns the layout's own root
    // rather than parent, which is what bind needs, while a non-null parent still supplies
    // matching LayoutParams; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_ai_studio_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Can bind a view inflated elsewhere, but rootView must be a ConstraintLayout holding every
   * required id, or a lookup or the final cast fails.
   */
  @NonNull
  public static ActivityAiStudioCreateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block stands in for thirty-eight nested ifs: each failed lookup breaks out to
    // the throw after the block, and only passing every check reaches the return.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one absent id is
      // reported per call even if several are missing.
      id = R.id.btnAddPhotos;
      TextView btnAddPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhotos == null) {
        break missingId;
      }

      id = R.id.btnFormatDropdown;
      LinearLayout btnFormatDropdown = ViewBindings.findChildViewById(rootView, id);
      if (btnFormatDropdown == null) {
        break missingId;
      }

      id = R.id.btnHeaderGetMore;
      TextView btnHeaderGetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderGetMore == null) {
        break missingId;
      }

      id = R.id.btnMoreOptions;
      LinearLayout btnMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreOptions == null) {
        break missingId;
      }

      id = R.id.etCustomHeight;
      EditText etCustomHeight = ViewBindings.findChildViewById(rootView, id);
      if (etCustomHeight == null) {
        break missingId;
      }

      id = R.id.etCustomWidth;
      EditText etCustomWidth = ViewBindings.findChildViewById(rootView, id);
      if (etCustomWidth == null) {
        break missingId;
      }

      // Worked case: if the six views above are found but etPrompt is not, the break leaves id
      // equal to R.id.etPrompt and the thirty-one lookups after it never run.
      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.hsvReferenceThumbs;
      HorizontalScrollView hsvReferenceThumbs = ViewBindings.findChildViewById(rootView, id);
      if (hsvReferenceThumbs == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClearPrompt;
      ImageView ivClearPrompt = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPrompt == null) {
        break missingId;
      }

      id = R.id.ivMoreOptions;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.llGuidedFields;
      LinearLayout llGuidedFields = ViewBindings.findChildViewById(rootView, id);
      if (llGuidedFields == null) {
        break missingId;
      }

      id = R.id.llPrimaryGuidedFields;
      LinearLayout llPrimaryGuidedFields = ViewBindings.findChildViewById(rootView, id);
      if (llPrimaryGuidedFields == null) {
        break missingId;
      }

      id = R.id.llReferenceThumbs;
      LinearLayout llReferenceThumbs = ViewBindings.findChildViewById(rootView, id);
      if (llReferenceThumbs == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      ConstraintLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvStyles;
      RecyclerView rvStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvStyles == null) {
        break missingId;
      }

      id = R.id.stylesProgress;
      ProgressBar stylesProgress = ViewBindings.findChildViewById(rootView, id);
      if (stylesProgress == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tvCustomSizeError;
      TextView tvCustomSizeError = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomSizeError == null) {
        break missingId;
      }

      id = R.id.tvDailyCredits;
      TextView tvDailyCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyCredits == null) {
        break missingId;
      }

      id = R.id.tvFormatTitle;
      TextView tvFormatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatTitle == null) {
        break missingId;
      }

      id = R.id.tvFormatValue;
      TextView tvFormatValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatValue == null) {
        break missingId;
      }

      id = R.id.tvMoreOptions;
      TextView tvMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreOptions == null) {
        break missingId;
      }

      id = R.id.tvPromptTitle;
      TextView tvPromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptTitle == null) {
        break missingId;
      }

      id = R.id.tvReferenceHint;
      TextView tvReferenceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceHint == null) {
        break missingId;
      }

      id = R.id.tvReferenceOptional;
      TextView tvReferenceOptional = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceOptional == null) {
        break missingId;
      }

      id = R.id.tvReferenceTitle;
      TextView tvReferenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceTitle == null) {
        break missingId;
      }

      id = R.id.tvStylesSeeAll;
      TextView tvStylesSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvStylesSeeAll == null) {
        break missingId;
      }

      id = R.id.tvStylesTitle;
      TextView tvStylesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStylesTitle == null) {
        break missingId;
      }

      id = R.id.tvSuggestions;
      TextView tvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestions == null) {
        break missingId;
      }

      id = R.id.tvToolTitle;
      TextView tvToolTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolTitle == null) {
        break missingId;
      }

      id = R.id.viewAdvancedOptions;
      LinearLayout viewAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (viewAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.viewCustomSize;
      LinearLayout viewCustomSize = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomSize == null) {
        break missingId;
      }

      id = R.id.viewDailyCredits;
      LinearLayout viewDailyCredits = ViewBindings.findChildViewById(rootView, id);
      if (viewDailyCredits == null) {
        break missingId;
      }

      id = R.id.viewFormat;
      LinearLayout viewFormat = ViewBindings.findChildViewById(rootView, id);
      if (viewFormat == null) {
        break missingId;
      }

      id = R.id.viewPrompt;
      LinearLayout viewPrompt = ViewBindings.findChildViewById(rootView, id);
      if (viewPrompt == null) {
        break missingId;
      }

      id = R.id.viewReference;
      LinearLayout viewReference = ViewBindings.findChildViewById(rootView, id);
      if (viewReference == null) {
        break missingId;
      }

      // Last lookup; a layout lacking only this view still fails here, after thirty-seven
      // successful searches.
      id = R.id.viewStyles;
      LinearLayout viewStyles = ViewBindings.findChildViewById(rootView, id);
      if (viewStyles == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast of rootView throws
      // ClassCastException if the root is not a ConstraintLayout, even when every child was found.
      return new ActivityAiStudioCreateBinding((ConstraintLayout) rootView, btnAddPhotos,
          btnFormatDropdown, btnHeaderGetMore, btnMoreOptions, etCustomHeight, etCustomWidth,
          etPrompt, hsvReferenceThumbs, ivBack, ivClearPrompt, ivMoreOptions, llGuidedFields,
          llPrimaryGuidedFields, llReferenceThumbs, rlTopBar, rvStyles, stylesProgress, tvCreate,
          tvCustomSizeError, tvDailyCredits, tvFormatTitle, tvFormatValue, tvMoreOptions,
          tvPromptTitle, tvReferenceHint, tvReferenceOptional, tvReferenceTitle, tvStylesSeeAll,
          tvStylesTitle, tvSuggestions, tvToolTitle, viewAdvancedOptions, viewCustomSize,
          viewDailyCredits, viewFormat, viewPrompt, viewReference, viewStyles);
    }
    // Converts the numeric id held at the break into its resource name in package:type/entry form,
    // so the message shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding; the
    // message names only the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
