/*
 * Common base of the file picker providers. It holds the Context that providers pass on to the
 * providers and elements they build. It also declares the three calls every provider answers: the
 * layout type for a parent and sub-parent, the children for them delivered through a callback, and
 * the element that stands for the provider itself.
 */
package com.vellefen.pizap.filepicker.provider;

import android.content.Context;
import android.os.Parcelable;

import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;

public abstract class baseProvider implements Parcelable {
    private Context context;

    public baseProvider(Context context) {
        this.context = context;
    }

    /**
     * Lets a provider that was restored without a context receive one afterwards.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract baseElement.ViewType getViewTpe(String parent, String subParent);

    public abstract void getChildren(String parent, String subParent, FilePickerCallback callback);

    public abstract ProviderElement getProviderElement();

    @Override
    public int describeContents() {
        return 0;
    }
}
