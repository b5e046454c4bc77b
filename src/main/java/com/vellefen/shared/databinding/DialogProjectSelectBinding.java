/*
 * Gives typed access to the dialog_project_select layout: a header, a title, a project list and
 * add and cancel labels. inflate builds the layout and passes its root to bind. bind finds the
 * five required views by id and throws, naming the first one missing; otherwise it wraps them
 * together with the root, which must be a ConstraintLayout.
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

public final class DialogProjectSelectBinding implements ViewBinding {

    @NonNull
    public final TextView btnSelectAdd;

    @NonNull
    public final TextView btnSelectCancel;

    @NonNull
    public final RecyclerView rvSelectProjects;

    /**
     * Kept private and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvSelectTitle;

    @NonNull
    public final ConstraintLayout viewSelectHeader;

    private DialogProjectSelectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSelectAdd, @NonNull TextView btnSelectCancel, @NonNull RecyclerView rvSelectProjects, @NonNull TextView tvSelectTitle, @NonNull ConstraintLayout viewSelectHeader) {
        this.rootView = rootView;
        this.btnSelectAdd = btnSelectAdd;
        this.btnSelectCancel = btnSelectCancel;
        this.rvSelectProjects = rvSelectProjects;
        this.tvSelectTitle = tvSelectTitle;
        this.viewSelectHeader = viewSelectHeader;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogProjectSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogProjectSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so parent only supplies layout params; a true
        // attachToParent needs a non-null parent, or addView below throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_project_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProjectSelectBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed check it names the view that was
        // missing.
        int id = R.id.btnSelectAdd;
        TextView btnSelectAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnSelectAdd != null) {
            id = R.id.btnSelectCancel;
            TextView btnSelectCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnSelectCancel != null) {
                id = R.id.rvSelectProjects;
                RecyclerView rvSelectProjects = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (rvSelectProjects != null) {
                    id = R.id.tvSelectTitle;
                    TextView tvSelectTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvSelectTitle != null) {
                        id = R.id.viewSelectHeader;
                        ConstraintLayout viewSelectHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (viewSelectHeader != null) {
                            // The root cast throws ClassCastException if the root is not a
                            // ConstraintLayout, and it is reached only once all five lookups
                            // succeed.
                            return new DialogProjectSelectBinding((ConstraintLayout) rootView, btnSelectAdd, btnSelectCancel, rvSelectProjects, tvSelectTitle, viewSelectHeader);
                        }
                    }
                }
            }
        }
        // Example: if rvSelectProjects is absent, id still holds R.id.rvSelectProjects,
        // tvSelectTitle and viewSelectHeader are never looked up, and the exception message ends
        // with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
