/*
 * Inflates or wraps the layout_app_item view tree and keeps typed references to its LinearLayout
 * root, a RoundedImageView and a TextView. Both inflate overloads end in bind, which finds the two
 * children by id and builds the holder only when both exist. Otherwise bind throws a
 * NullPointerException naming the id it could not find. viewItem and the root are the same
 * LinearLayout.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutAppItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundedImageView ivAppLogo;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final LinearLayout viewItem;

    private LayoutAppItemBinding(@NonNull LinearLayout rootView,
            @NonNull RoundedImageView ivAppLogo, @NonNull TextView tvName,
            @NonNull LinearLayout viewItem) {
        this.rootView = rootView;
        this.ivAppLogo = ivAppLogo;
        this.tvName = tvName;
        this.viewItem = viewItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAppItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into LayoutParams, so
        // whoever adds the view supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAppItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root that bind expects. When
        // attachToParent is true, parent must not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.layout_app_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAppItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        missingId: {
            // ivAppLogo is searched first, so when both children are absent the error reports
            // ivAppLogo.
            id = R.id.ivAppLogo;
            RoundedImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivAppLogo == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a root that is not a
            // LinearLayout surfaces as ClassCastException, not as the missing-view error.
            LinearLayout viewItem = (LinearLayout) rootView;

            return new LayoutAppItemBinding((LinearLayout) rootView, ivAppLogo, tvName, viewItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
