/*
 * Gives typed access to the dialog_share_app layout: close and share images and a message text.
 * inflate builds the layout and passes its root to bind, which finds the three views by id and
 * throws, naming the first one missing; otherwise it wraps them with the root, which must be a
 * ConstraintLayout.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogShareAppBinding implements ViewBinding {

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final ImageView btnShare;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvMessage;

    private DialogShareAppBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose, @NonNull ImageView btnShare, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnShare = btnShare;
        this.tvMessage = tvMessage;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogShareAppBinding inflate(@NonNull LayoutInflater inflater) {
        // Nothing is attached, so the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so parent only gives layout params; a true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.dialog_share_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareAppBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so a failed check leaves it naming the missing
        // view.
        int id = R.id.btnClose;
        ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnClose != null) {
            id = R.id.btnShare;
            ImageView btnShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnShare != null) {
                id = R.id.tvMessage;
                TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvMessage != null) {
                    // The cast throws ClassCastException if the root is not a ConstraintLayout.
                    return new DialogShareAppBinding((ConstraintLayout) rootView, btnClose, btnShare, tvMessage);
                }
            }
        }
        // Example: if btnClose is absent, id holds R.id.btnClose, no other lookup runs, and the
        // message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
