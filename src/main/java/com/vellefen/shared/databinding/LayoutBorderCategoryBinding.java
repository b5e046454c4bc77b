/*
 * Inflates or wraps the layout_border_category view tree and holds typed references to its
 * ConstraintLayout root plus an ImageView, a LinearLayout and a TextView found beneath it. Both
 * inflate overloads end in bind, which looks up each child by id in the order ivImage, llMain,
 * tvTitle. A holder is built only when all three exist. The first one not found ends the search
 * and is named in a NullPointerException.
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

public final class LayoutBorderCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivImage;

    /**
     * Unlike the root, llMain is a separate child found by id, not the root itself.
     */
    @NonNull
    public final LinearLayout llMain;

    @NonNull
    public final TextView tvTitle;

    private LayoutBorderCategoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivImage, @NonNull LinearLayout llMain, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.llMain = llMain;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBorderCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBorderCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as this layout's top view for bind. Attaching is done by hand,
        // so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_border_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBorderCategoryBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Breaking out of this block skips the return and reaches the throw with id set to the
        // first child that was not found. For example, if llMain is absent, tvTitle is never
        // searched.
        missingId: {
            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.llMain;
            LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
            if (llMain == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds, so a root that is not a
            // ConstraintLayout passes the id checks and then fails with ClassCastException.
            return new LayoutBorderCategoryBinding((ConstraintLayout) rootView, ivImage, llMain,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
