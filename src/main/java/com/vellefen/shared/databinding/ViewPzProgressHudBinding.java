/*
 * Gives typed access to the view_pz_progress_hud layout, whose root is a MaterialCardView holding
 * a LinearLayout, a CircularProgressIndicator and a TextView. Callers use inflate to build the
 * tree or bind to wrap an existing one, and both end in bind. bind finds the three children by id,
 * throws if any is absent, and passes them to the private constructor. The root card is stored
 * both as rootView and as progressCard, so getRoot and progressCard return the same view.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ViewPzProgressHudBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView progressCard;

  @NonNull
  public final LinearLayout progressContent;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressLabel;

  private ViewPzProgressHudBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView progressCard, @NonNull LinearLayout progressContent,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView progressLabel) {
    this.rootView = rootView;
    this.progressCard = progressCard;
    this.progressContent = progressContent;
    this.progressIndicator = progressIndicator;
    this.progressLabel = progressLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPzProgressHudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPzProgressHudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated detached, with parent used only for layout params. It is added to
    // parent afterwards when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_pz_progress_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPzProgressHudBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The card is the root itself and is cast before any lookup. A root of another type
      // therefore throws ClassCastException before any id is checked.
      MaterialCardView progressCard = (MaterialCardView) rootView;

      // Children are resolved in the order progressContent, progressIndicator, progressLabel. Each
      // assigns id first, so a break reports the first one missing.
      id = R.id.progressContent;
      LinearLayout progressContent = ViewBindings.findChildViewById(rootView, id);
      if (progressContent == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressLabel;
      TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      return new ViewPzProgressHudBinding((MaterialCardView) rootView, progressCard,
          progressContent, progressIndicator, progressLabel);
    }
    // Reached only through a break. The resource name of the failed id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
