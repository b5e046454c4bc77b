/*
 * Inflates or wraps the layout_collage_strip view tree and keeps typed references to its
 * ConstraintLayout root, an ImageView and a RoundedImageView. Both inflate overloads pass the
 * inflated root to bind. bind finds ivFree and then ivImage by id and returns a holder only when
 * both are present. Otherwise it throws a NullPointerException naming the first id it could not
 * find. clMain is the root itself.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutCollageStripBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clMain;

    @NonNull
    public final ImageView ivFree;

    @NonNull
    public final RoundedImageView ivImage;

    private LayoutCollageStripBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clMain, @NonNull ImageView ivFree,
            @NonNull RoundedImageView ivImage) {
        this.rootView = rootView;
        this.clMain = clMain;
        this.ivFree = ivFree;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCollageStripBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams, so the
        // caller supplies them when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCollageStripBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns this layout's root, not parent, so bind receives the tree it
        // expects. Attaching afterward requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_collage_strip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCollageStripBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        missingId: {
            // A root that is not a ConstraintLayout fails here with ClassCastException, before
            // either child is searched.
            ConstraintLayout clMain = (ConstraintLayout) rootView;

            // If both children are absent, the search stops here, id stays R.id.ivFree, and
            // ivImage is never looked up.
            id = R.id.ivFree;
            ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
            if (ivFree == null) {
                break missingId;
            }

            id = R.id.ivImage;
            RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            return new LayoutCollageStripBinding((ConstraintLayout) rootView, clMain, ivFree,
                    ivImage);
        }
        // Breaking out of the block above lands here with id naming the first child not found, and
        // the id is resolved to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
