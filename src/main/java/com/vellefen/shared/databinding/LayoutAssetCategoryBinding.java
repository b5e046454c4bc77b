/*
 * Inflates or wraps the layout_asset_category view tree and exposes its ConstraintLayout root, a
 * RecyclerView and two TextViews as typed fields. The inflate overloads build the tree and hand it
 * to bind, which looks up each child by id in the order rvAssets, tvSeeAll, tvTitle. All three
 * must be present for a binding to be returned. The first one not found ends the search and is
 * named in a NullPointerException.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutAssetCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvAssets;

    @NonNull
    public final TextView tvSeeAll;

    @NonNull
    public final TextView tvTitle;

    private LayoutAssetCategoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView rvAssets, @NonNull TextView tvSeeAll, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rvAssets = rvAssets;
        this.tvSeeAll = tvSeeAll;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAssetCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to turn the root's layout_ attributes into
        // LayoutParams, so the caller sets them when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAssetCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the layout's own top view for bind. Adding it to parent
        // happens afterward and needs parent to be non-null.
        View root = inflater.inflate(R.layout.layout_asset_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAssetCategoryBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Breaking out of this block skips the return and falls through to the throw, with id
        // still holding the child that was not found.
        missingId: {
            id = R.id.rvAssets;
            RecyclerView rvAssets = ViewBindings.findChildViewById(rootView, id);
            if (rvAssets == null) {
                break missingId;
            }

            id = R.id.tvSeeAll;
            TextView tvSeeAll = ViewBindings.findChildViewById(rootView, id);
            if (tvSeeAll == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The ConstraintLayout cast comes after all lookups, so a root of another type passes
            // the id checks and then fails with ClassCastException.
            return new LayoutAssetCategoryBinding((ConstraintLayout) rootView, rvAssets, tvSeeAll,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
