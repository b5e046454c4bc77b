/*
 * Inflates or wraps the layout_ai_style_large view tree and keeps typed references to its root and
 * six child views, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind, which finds each child by id in a fixed order and builds the immutable holder only if
 * every one is found. The first id that is not found ends the search and is named in a
 * NullPointerException. clMain and the root are the same ConstraintLayout instance.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutAiStyleLargeBinding implements ViewBinding {
    /**
     * getRoot returns this, and it is the same object as clMain.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clMain;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final ImageView ivFree;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final ProgressBar thumbnailProgress;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewThumbBackground;

    /**
     * The constructor is private, so instances come only from bind, after every reference has been
     * checked as non-null.
     */
    private LayoutAiStyleLargeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clMain, @NonNull ImageView ivCheck, @NonNull ImageView ivFree,
            @NonNull ImageView ivImage, @NonNull ProgressBar thumbnailProgress,
            @NonNull TextView tvTitle, @NonNull View viewThumbBackground) {
        this.rootView = rootView;
        this.clMain = clMain;
        this.ivCheck = ivCheck;
        this.ivFree = ivFree;
        this.ivImage = ivImage;
        this.thumbnailProgress = thumbnailProgress;
        this.tvTitle = tvTitle;
        this.viewThumbBackground = viewThumbBackground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAiStyleLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAiStyleLargeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own top view, which bind needs; a given
        // parent still supplies LayoutParams for it. Attaching is done by hand afterward, so
        // parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_ai_style_large, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAiStyleLargeBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        missingId: {
            // The cast runs before any id lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException instead of the missing-view error.
            ConstraintLayout clMain = (ConstraintLayout) rootView;

            // Lookups stop at the first miss. If ivFree is absent, id stays R.id.ivFree, the break
            // skips the remaining searches and the return, and the exception below names ivFree.
            id = R.id.ivCheck;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.ivFree;
            ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
            if (ivFree == null) {
                break missingId;
            }

            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.thumbnailProgress;
            ProgressBar thumbnailProgress = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailProgress == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewThumbBackground;
            View viewThumbBackground = ViewBindings.findChildViewById(rootView, id);
            if (viewThumbBackground == null) {
                break missingId;
            }

            return new LayoutAiStyleLargeBinding((ConstraintLayout) rootView, clMain, ivCheck,
                    ivFree, ivImage, thumbnailProgress, tvTitle, viewThumbBackground);
        }
        // getResourceName gives the id's full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
