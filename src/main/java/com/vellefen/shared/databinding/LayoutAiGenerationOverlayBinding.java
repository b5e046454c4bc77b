/*
 * Binds an overlay layout with a FrameLayout root to three required children: an
 * AIStudioGenerationCardView, a TextView and an AIStudioGenerationArtworkView. inflate builds the
 * tree and passes its root to bind. bind looks up each child in turn and builds the binding only
 * when all three are present; otherwise it throws. Callers keep the instance and reach the views
 * through its public fields.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.vellefen.shared.design.aistudio.ui.AIStudioGenerationArtworkView;
import com.vellefen.shared.design.aistudio.ui.AIStudioGenerationCardView;

public final class LayoutAiGenerationOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AIStudioGenerationCardView cardGeneration;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final AIStudioGenerationArtworkView viewArtwork;

  private LayoutAiGenerationOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull AIStudioGenerationCardView cardGeneration, @NonNull TextView tvMessage,
      @NonNull AIStudioGenerationArtworkView viewArtwork) {
    this.rootView = rootView;
    this.cardGeneration = cardGeneration;
    this.tvMessage = tvMessage;
    this.viewArtwork = viewArtwork;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiGenerationOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiGenerationOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the overlay root itself. When attachToParent is
    // true the root is added to parent afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.layout_ai_generation_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiGenerationOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the id that was searched.
    // For example, if cardGeneration and tvMessage are found but viewArtwork is not, id holds
    // R.id.viewArtwork and the exception names it.
    missingId: {
      id = R.id.cardGeneration;
      AIStudioGenerationCardView cardGeneration = ViewBindings.findChildViewById(rootView, id);
      if (cardGeneration == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.viewArtwork;
      AIStudioGenerationArtworkView viewArtwork = ViewBindings.findChildViewById(rootView, id);
      if (viewArtwork == null) {
        break missingId;
      }

      return new LayoutAiGenerationOverlayBinding((FrameLayout) rootView, cardGeneration, tvMessage,
          viewArtwork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
