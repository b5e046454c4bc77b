/*
 * Inflates or wraps the layout_bing_image view tree and holds typed references to its
 * ConstraintLayout root and two ImageViews. The inflate overloads create the tree and give it to
 * bind, which resolves ivFree and then ivImage by id. A holder is returned only when both are
 * found. Otherwise the first absent id is named in a NullPointerException. clMain is the root
 * itself, not a separate child.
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

/**
 * Holds one set of resolved views. Every field is final and non-null once bind has returned it.
 */
public final class LayoutBingImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clMain;

    @NonNull
    public final ImageView ivFree;

    @NonNull
    public final ImageView ivImage;

    private LayoutBingImageBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clMain, @NonNull ImageView ivFree,
            @NonNull ImageView ivImage) {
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
    public static LayoutBingImageBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no LayoutParams from a container, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBingImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's root, not parent, because
        // bind must receive that root. Attaching afterward needs parent to be non-null.
        View root = inflater.inflate(R.layout.layout_bing_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBingImageBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        missingId: {
            // The cast precedes the lookups, so a root of another type throws ClassCastException
            // before any id is checked.
            ConstraintLayout clMain = (ConstraintLayout) rootView;

            id = R.id.ivFree;
            ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
            if (ivFree == null) {
                break missingId;
            }

            // This is reached only after ivFree was found, so a failure here reports ivImage.
            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            return new LayoutBingImageBinding((ConstraintLayout) rootView, clMain, ivFree,
                    ivImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
