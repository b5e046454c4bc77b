/*
 * Presents the device camera as one entry in the file picker. getProviderElement builds a named
 * entry with the camera icon and a reference back to this provider, getViewTpe reports a gallery
 * view for every parent, and getChildren returns without calling the callback.
 */
package com.vellefen.pizap.filepicker.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;

public class CameraProvider extends baseProvider {
    /**
     * Public, static and not final, so any class can read or reassign it.
     */
    public static int REQUEST_CODE = 1001;

    //region Parcelable Methods

    private CameraProvider(Parcel p) {
        // Parcel data is ignored, matching writeToParcel, which writes nothing; the restored
        // provider is built with a null context.
        super(null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CameraProvider createFromParcel(Parcel in) {
            return new CameraProvider(in);
        }
        public CameraProvider[] newArray(int size) {
            return new CameraProvider[size];
        }
    };
    //endregion

    //Constructor
    public CameraProvider(Context con){
        super(con);
    }


    public baseElement.ViewType getViewTpe(String Parent, String SubParent){
        return  baseElement.ViewType.Gallery;
    }

    public void getChildren(String Parent, String SubParent, final FilePickerCallback callback){

    }
    public ProviderElement getProviderElement(){
        ProviderElement e = new ProviderElement();
        e.setName("Camera");
        e.setProvider(this);
        e.setThumbResource(R.drawable.camera_icon);
        return e;
    }


}
