/*
 * Gives typed access to the dialog_project_storage_limit layout: a title, a message, and dismiss,
 * manage and upgrade controls. inflate builds the layout and hands its root to bind. bind finds
 * the five required views by id in turn and throws, naming the first one missing; otherwise it
 * wraps them together with the root, which must be a FrameLayout.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogProjectStorageLimitBinding implements ViewBinding {

    @NonNull
    public final TextView btnStorageDismiss;

    @NonNull
    public final TextView btnStorageManage;

    /**
     * Unlike the other two btn fields, this is a LinearLayout, and bind casts to that type, so the
     * view with this id must be a LinearLayout or a subclass of it.
     */
    @NonNull
    public final LinearLayout btnStorageUpgrade;

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvStorageMessage;

    @NonNull
    public final TextView tvStorageTitle;

    private DialogProjectStorageLimitBinding(@NonNull FrameLayout rootView, @NonNull TextView btnStorageDismiss, @NonNull TextView btnStorageManage, @NonNull LinearLayout btnStorageUpgrade, @NonNull TextView tvStorageMessage, @NonNull TextView tvStorageTitle) {
        this.rootView = rootView;
        this.btnStorageDismiss = btnStorageDismiss;
        this.btnStorageManage = btnStorageManage;
        this.btnStorageUpgrade = btnStorageUpgrade;
        this.tvStorageMessage = tvStorageMessage;
        this.tvStorageTitle = tvStorageTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogProjectStorageLimitBinding inflate(@NonNull LayoutInflater inflater) {
        // Nothing is attached, so the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogProjectStorageLimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so parent only supplies layout params; attaching happens
        // below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_project_storage_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProjectStorageLimitBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed check it still names the missing
        // view; order: dismiss, manage, upgrade, message, title.
        int id = R.id.btnStorageDismiss;
        TextView btnStorageDismiss = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnStorageDismiss != null) {
            id = R.id.btnStorageManage;
            TextView btnStorageManage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnStorageManage != null) {
                id = R.id.btnStorageUpgrade;
                LinearLayout btnStorageUpgrade = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (btnStorageUpgrade != null) {
                    id = R.id.tvStorageMessage;
                    TextView tvStorageMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvStorageMessage != null) {
                        id = R.id.tvStorageTitle;
                        TextView tvStorageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvStorageTitle != null) {
                            // The root cast throws ClassCastException unless the root is a
                            // FrameLayout, and it runs only after all five views are found.
                            return new DialogProjectStorageLimitBinding((FrameLayout) rootView, btnStorageDismiss, btnStorageManage, btnStorageUpgrade, tvStorageMessage, tvStorageTitle);
                        }
                    }
                }
            }
        }
        // Example: if only tvStorageTitle is absent, the first four lookups succeed, id holds
        // R.id.tvStorageTitle, and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
