/*
 * Binds the dialog_export layout, rooted in a CardView. It collects TextViews, ImageViews, layout
 * containers, a plain View and one nested binding object. Both inflate() overloads build the tree
 * and funnel into bind(), which checks sixteen descendants in a fixed order and throws on the
 * first absent one. The previewProgressOverlay child is first found as a plain View and then
 * passed to ViewPzProgressHudBinding.bind(), so this binding keeps that child binding rather than
 * the raw view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogExportBinding implements ViewBinding {
  /**
   * Private and returned by getRoot() as a CardView; bind() fails with ClassCastException if the
   * layout root is any other type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnAlertAction;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnHome;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnSaveGif;

  @NonNull
  public final TextView btnSaveVideo;

  @NonNull
  public final TextView btnShare;

  /**
   * Declared as a plain View, so bind() accepts any view class under this id.
   */
  @NonNull
  public final View dragButton;

  @NonNull
  public final LinearLayout exportActions;

  @NonNull
  public final ConstraintLayout exportContent;

  @NonNull
  public final TextView labelTitle;

  @NonNull
  public final TextView lblAlert;

  @NonNull
  public final ImageView previewImage;

  /**
   * A binding object, not a view; bind() builds it from the child found under
   * R.id.previewProgressOverlay.
   */
  @NonNull
  public final ViewPzProgressHudBinding previewProgressOverlay;

  @NonNull
  public final LinearLayout viewAlert;

  @NonNull
  public final LinearLayout viewRemoveWatermark;

  private DialogExportBinding(@NonNull CardView rootView, @NonNull TextView btnAlertAction,
      @NonNull ImageView btnClose, @NonNull ImageView btnHome, @NonNull TextView btnSave,
      @NonNull TextView btnSaveGif, @NonNull TextView btnSaveVideo, @NonNull TextView btnShare,
      @NonNull View dragButton, @NonNull LinearLayout exportActions,
      @NonNull ConstraintLayout exportContent, @NonNull TextView labelTitle,
      @NonNull TextView lblAlert, @NonNull ImageView previewImage,
      @NonNull ViewPzProgressHudBinding previewProgressOverlay, @NonNull LinearLayout viewAlert,
      @NonNull LinearLayout viewRemoveWatermark) {
    this.rootView = rootView;
    this.btnAlertAction = btnAlertAction;
    this.btnClose = btnClose;
    this.btnHome = btnHome;
    this.btnSave = btnSave;
    this.btnSaveGif = btnSaveGif;
    this.btnSaveVideo = btnSaveVideo;
    this.btnShare = btnShare;
    this.dragButton = dragButton;
    this.exportActions = exportActions;
    this.exportContent = exportContent;
    this.labelTitle = labelTitle;
    this.lblAlert = lblAlert;
    this.previewImage = previewImage;
    this.previewProgressOverlay = previewProgressOverlay;
    this.viewAlert = viewAlert;
    this.viewRemoveWatermark = viewRemoveWatermark;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the CardView's own layout attributes have no container to
    // apply to until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching afterwards keeps the CardView root
    // as the value bound, and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.btnAlertAction;
      TextView btnAlertAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertAction == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnHome;
      ImageView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSaveGif;
      TextView btnSaveGif = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveGif == null) {
        break missingId;
      }

      id = R.id.btnSaveVideo;
      TextView btnSaveVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveVideo == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.dragButton;
      View dragButton = ViewBindings.findChildViewById(rootView, id);
      if (dragButton == null) {
        break missingId;
      }

      id = R.id.exportActions;
      LinearLayout exportActions = ViewBindings.findChildViewById(rootView, id);
      if (exportActions == null) {
        break missingId;
      }

      id = R.id.exportContent;
      ConstraintLayout exportContent = ViewBindings.findChildViewById(rootView, id);
      if (exportContent == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.lblAlert;
      TextView lblAlert = ViewBindings.findChildViewById(rootView, id);
      if (lblAlert == null) {
        break missingId;
      }

      id = R.id.previewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // The overlay is looked up like any other child, so a missing overlay is reported by its id
      // like the rest.
      id = R.id.previewProgressOverlay;
      View previewProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (previewProgressOverlay == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view. An
      // exception thrown inside it passes straight out of this method and never reaches the
      // missing-id message below.
      ViewPzProgressHudBinding binding_previewProgressOverlay = ViewPzProgressHudBinding.bind(previewProgressOverlay);

      // Lookups resume after the nested bind, so viewAlert and viewRemoveWatermark go unchecked if
      // the overlay is missing or its bind throws.
      id = R.id.viewAlert;
      LinearLayout viewAlert = ViewBindings.findChildViewById(rootView, id);
      if (viewAlert == null) {
        break missingId;
      }

      id = R.id.viewRemoveWatermark;
      LinearLayout viewRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
      if (viewRemoveWatermark == null) {
        break missingId;
      }

      // Example: a layout lacking only btnSaveGif fails after btnAlertAction through btnSave
      // succeed, with id equal to R.id.btnSaveGif. This constructor therefore runs only when all
      // sixteen lookups and the nested bind have succeeded.
      return new DialogExportBinding((CardView) rootView, btnAlertAction, btnClose, btnHome,
          btnSave, btnSaveGif, btnSaveVideo, btnShare, dragButton, exportActions, exportContent,
          labelTitle, lblAlert, previewImage, binding_previewProgressOverlay, viewAlert,
          viewRemoveWatermark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
