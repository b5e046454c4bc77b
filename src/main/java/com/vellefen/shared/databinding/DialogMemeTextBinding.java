/*
 * Gives typed access to the views of the dialog_meme_text layout: the top and bottom text fields,
 * their clear icons, their rows, the cancel and OK labels, and the scroll, action and card
 * containers. A caller gets an instance from inflate, which inflates the layout and hands its root
 * to bind, or calls bind on a root it already holds. bind looks up each required view by id and
 * throws as soon as one is absent, so a returned binding has no null fields.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogMemeTextBinding implements ViewBinding {

    @NonNull
    public final EditText etBottomText;

    @NonNull
    public final EditText etTopText;

    @NonNull
    public final ImageView ivClearBottomText;

    @NonNull
    public final ImageView ivClearTopText;

    @NonNull
    public final ConstraintLayout memeTextDialogActions;

    @NonNull
    public final NestedScrollView memeTextDialogScroll;

    /**
     * This is the same object as rootView, because bind passes the layout root for both, so it and
     * getRoot() always return one view.
     */
    @NonNull
    public final FrameLayout memeTextEditorInsetRoot;

    @NonNull
    public final CardView memeTextEditorSurface;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final LinearLayout viewBottomText;

    @NonNull
    public final LinearLayout viewTopText;

    @NonNull
    private final FrameLayout rootView;

    /**
     * Private, so instances come only from bind, which has checked every argument for null before
     * calling it.
     */
    private DialogMemeTextBinding(@NonNull FrameLayout rootView, @NonNull EditText etBottomText, @NonNull EditText etTopText, @NonNull ImageView ivClearBottomText, @NonNull ImageView ivClearTopText, @NonNull ConstraintLayout memeTextDialogActions, @NonNull NestedScrollView memeTextDialogScroll, @NonNull FrameLayout memeTextEditorInsetRoot, @NonNull CardView memeTextEditorSurface, @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull LinearLayout viewBottomText, @NonNull LinearLayout viewTopText) {
        this.rootView = rootView;
        this.etBottomText = etBottomText;
        this.etTopText = etTopText;
        this.ivClearBottomText = ivClearBottomText;
        this.ivClearTopText = ivClearTopText;
        this.memeTextDialogActions = memeTextDialogActions;
        this.memeTextDialogScroll = memeTextDialogScroll;
        this.memeTextEditorInsetRoot = memeTextEditorInsetRoot;
        this.memeTextEditorSurface = memeTextEditorSurface;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.viewBottomText = viewBottomText;
        this.viewTopText = viewTopText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogMemeTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached
        // anywhere, so the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMemeTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false here, so parent only supplies layout params, and
        // attaching is done by hand below; a true attachToParent with a null parent therefore
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.dialog_meme_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMemeTextBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when any check fails, control drops out of the
        // nested ifs with id still naming the first view that was not found; lookups run in field
        // order and stop at that view.
        int id = R.id.etBottomText;
        EditText etBottomText = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etBottomText != null) {
            id = R.id.etTopText;
            EditText etTopText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etTopText != null) {
                id = R.id.ivClearBottomText;
                ImageView ivClearBottomText = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivClearBottomText != null) {
                    id = R.id.ivClearTopText;
                    ImageView ivClearTopText = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivClearTopText != null) {
                        id = R.id.memeTextDialogActions;
                        ConstraintLayout memeTextDialogActions = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (memeTextDialogActions != null) {
                            id = R.id.memeTextDialogScroll;
                            NestedScrollView memeTextDialogScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                            if (memeTextDialogScroll != null) {
                                // The root is not looked up but cast directly, and the cast throws
                                // ClassCastException if it is not a FrameLayout; that can only
                                // happen after the six lookups above have succeeded.
                                FrameLayout memeTextEditorInsetRoot = (FrameLayout) rootView;
                                id = R.id.memeTextEditorSurface;
                                CardView memeTextEditorSurface = (CardView) ViewBindings.findChildViewById(rootView, id);
                                if (memeTextEditorSurface != null) {
                                    id = R.id.tvCancel;
                                    TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvCancel != null) {
                                        id = R.id.tvOk;
                                        TextView tvOk = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvOk != null) {
                                            id = R.id.viewBottomText;
                                            LinearLayout viewBottomText = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (viewBottomText != null) {
                                                id = R.id.viewTopText;
                                                LinearLayout viewTopText = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (viewTopText != null) {
                                                    // The root is passed twice, once as rootView and
                                                    // once as memeTextEditorInsetRoot.
                                                    return new DialogMemeTextBinding(memeTextEditorInsetRoot, etBottomText, etTopText, ivClearBottomText, ivClearTopText, memeTextDialogActions, memeTextDialogScroll, memeTextEditorInsetRoot, memeTextEditorSurface, tvCancel, tvOk, viewBottomText, viewTopText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view through tvCancel is found but tvOk is not, id still holds
        // R.id.tvOk, the lookups for viewBottomText and viewTopText never run, and the message
        // ends with the resource name of tvOk in package:type/entry form; a missing view is
        // reported by throwing, never by returning null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
