/*
 * Binds the nine child views of the sign-in dialog layout to typed fields, with a FrameLayout as
 * the root. inflate builds the view tree from the layout resource, can add it to a parent, and
 * hands it to bind; bind can also be called on a tree inflated elsewhere. bind checks each
 * required ID in turn and either builds the binding through the private constructor or throws,
 * naming the first ID it could not find.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogUserSigninBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, whose return type is narrowed to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * btnFacebook and btnGoogle are LinearLayouts rather than Buttons, so callers get only what
     * LinearLayout offers, such as click listeners.
     */
    @NonNull
    public final LinearLayout btnFacebook;

    @NonNull
    public final LinearLayout btnGoogle;

    @NonNull
    public final Button btnPassword;

    @NonNull
    public final Button btnPasswordSubmit;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final EditText etUsername;

    @NonNull
    public final LinearLayout passwordForm;

    @NonNull
    public final TextView tvSessionExpired;

    @NonNull
    public final TextView tvSignIn;

    /**
     * Only bind calls this, after confirming every argument is non-null. The order must match
     * bind's return statement, where several parameters share a type and a swap would still
     * compile.
     */
    private DialogUserSigninBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnFacebook,
            @NonNull LinearLayout btnGoogle, @NonNull Button btnPassword, @NonNull Button btnPasswordSubmit,
            @NonNull EditText etPassword, @NonNull EditText etUsername, @NonNull LinearLayout passwordForm,
            @NonNull TextView tvSessionExpired, @NonNull TextView tvSignIn) {
        this.rootView = rootView;
        this.btnFacebook = btnFacebook;
        this.btnGoogle = btnGoogle;
        this.btnPassword = btnPassword;
        this.btnPasswordSubmit = btnPasswordSubmit;
        this.etPassword = etPassword;
        this.etUsername = etUsername;
        this.passwordForm = passwordForm;
        this.tvSessionExpired = tvSessionExpired;
        this.tvSignIn = tvSignIn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUserSigninBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. Inflation itself never attaches, so
     * root stays the dialog's FrameLayout and the addView call does the attaching.
     */
    @NonNull
    public static DialogUserSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_user_signin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the FrameLayout root of this layout, because the return statement casts it.
     */
    @NonNull
    public static DialogUserSigninBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks to the throw after this block. id is set before each lookup, so
        // it names the one that failed.
        missingId: {
            id = R.id.btnFacebook;
            LinearLayout btnFacebook = ViewBindings.findChildViewById(rootView, id);
            if (btnFacebook == null) {
                break missingId;
            }

            id = R.id.btnGoogle;
            LinearLayout btnGoogle = ViewBindings.findChildViewById(rootView, id);
            if (btnGoogle == null) {
                break missingId;
            }

            id = R.id.btnPassword;
            Button btnPassword = ViewBindings.findChildViewById(rootView, id);
            if (btnPassword == null) {
                break missingId;
            }

            id = R.id.btnPasswordSubmit;
            Button btnPasswordSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnPasswordSubmit == null) {
                break missingId;
            }

            id = R.id.etPassword;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.etUsername;
            EditText etUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsername == null) {
                break missingId;
            }

            id = R.id.passwordForm;
            LinearLayout passwordForm = ViewBindings.findChildViewById(rootView, id);
            if (passwordForm == null) {
                break missingId;
            }

            id = R.id.tvSessionExpired;
            TextView tvSessionExpired = ViewBindings.findChildViewById(rootView, id);
            if (tvSessionExpired == null) {
                break missingId;
            }

            id = R.id.tvSignIn;
            TextView tvSignIn = ViewBindings.findChildViewById(rootView, id);
            if (tvSignIn == null) {
                break missingId;
            }

            return new DialogUserSigninBinding((FrameLayout) rootView, btnFacebook, btnGoogle, btnPassword,
                    btnPasswordSubmit, etPassword, etUsername, passwordForm, tvSessionExpired, tvSignIn);
        }
        // For example, if etPassword is absent, the first four lookups succeed, the fifth returns
        // null with id equal to R.id.etPassword, and the message ends in id/etPassword.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
