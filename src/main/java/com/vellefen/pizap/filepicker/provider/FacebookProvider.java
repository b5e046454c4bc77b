/*
 * Offers the user's Facebook photo albums to the file picker. The constructor registers a login
 * callback on the hosting FilePickerActivity's callbackManager; getChildren with a null parent
 * stores the picker callback and starts a login asking for email and user_photos. On success with
 * user_photos granted, getAlbums sends one Graph request for albums with their photos nested, and
 * the reply becomes a list of Folders, each holding its photos as children. The other login
 * outcomes, a failed request and a parse error deliver an empty list through deliverEmpty.
 */
package com.vellefen.pizap.filepicker.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProvider extends baseProvider {

    //region Init & Data Members
    private FilePickerCallback callback = null;
    //endregion

    //region Parcelable Methods
    private FacebookProvider(Parcel p) {
        // Reads nothing, matching writeToParcel; the restored instance has a null context and
        // registers no login callback.
        super(null);
    }
    public int describeContents() {
        return 0;
    }
    public void writeToParcel(Parcel out, int i) {

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public FacebookProvider createFromParcel(Parcel in) {
            return new FacebookProvider(in);
        }

        public FacebookProvider[] newArray(int size) {
            return new FacebookProvider[size];
        }
    };
    //endregion

    //Constructor
    public FacebookProvider(Context con) {
        super(con);
        // The context must be a FilePickerActivity, since its callbackManager receives the login
        // result; any other Context throws ClassCastException here.
        LoginManager.getInstance().registerCallback(((FilePickerActivity) con).callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Set<String> permissions = loginResult.getAccessToken().getPermissions();
                        boolean bPermission = false;
                        // Albums are fetched only if the token grants user_photos. A declined
                        // permission, a cancel or an error delivers an empty list.
                        if(permissions != null && permissions.contains("user_photos")){

                            bPermission = true;
                        }
                        if(bPermission)
                            getAlbums(loginResult.getAccessToken());
                        else
                            deliverEmpty();
                    }

                    @Override
                    public void onCancel() {
                        deliverEmpty();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        deliverEmpty();
                    }
                });

    }

    /**
     * A null parent, the album list, is shown as a list; anything below it as a gallery.
     */
    public baseElement.ViewType getViewTpe(String Parent, String SubParent) {
        if(Parent == null){
            return baseElement.ViewType.List;
        }
        return baseElement.ViewType.Gallery;
    }

    //Check for the Facebook Login for getting the Facebook Albums
    public void getChildren(String Parent, String SubParent, final FilePickerCallback callback) {

        // Stored in the field read by the login callback and the Graph reply; while it is null,
        // results and empty lists are dropped.
        this.callback = callback;
        // Only the top level starts a login; for a non-null parent the callback is stored and
        // nothing is delivered.
        if (Parent == null ) {
            LoginManager.getInstance().logInWithReadPermissions(
                    (Activity) getContext(),
                    Arrays.asList("email", "user_photos"));
        }

    }

    //Get Facebook Albums
    private void getAlbums(AccessToken p_oAccessToken) {

        Bundle parameters = new Bundle();
        // Graph field expansion asks for every album with its id, name, count and cover_photo, and
        // each album's photos with id, thumbnail picture, full source and size, all in one
        // request.
        parameters.putString("fields", "albums.fields(id,name,photos.fields(id,icon,picture,source,name,height,width),count,cover_photo)");

        GraphRequest request = GraphRequest.newMeRequest(p_oAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                // A null object means the request failed; an empty list is delivered.
                if (object == null) {
                    deliverEmpty();
                    return;
                }
                try {

                    ArrayList<baseElement> results = new ArrayList<>();
                    JSONObject albums = object.getJSONObject("albums");
                    JSONArray data = albums.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        Folder f = new Folder();
                        f.setName(obj.getString("name"));

                        String cover_photo = null;
                        // Albums whose reply has no photos field are left out of the results
                        // entirely.
                        if (obj.has("photos")) {
                            if (obj.has("cover_photo"))
                                cover_photo = obj.getString("cover_photo");

                            if (obj.has("count"))
                                f.setCount(obj.getInt("count"));

                            if (obj.has("id"))
                                f.setId(obj.getString("id"));

                            List<baseElement> elements = new ArrayList<>();

                            JSONObject photos = obj.getJSONObject("photos");
                            JSONArray photosData = photos.getJSONArray("data");

                            // Each photo becomes an Element, picture as thumbnail and source as
                            // full path. The folder thumb is the picture of the photo whose id
                            // equals cover_photo; if none matches, the folder gets no thumb.
                            for (int ia = 0; ia < photosData.length(); ia++) {
                                JSONObject photoMemes = photosData.getJSONObject(ia);
                                Element e = new Element();
                                e.setThumbPath(photoMemes.getString("picture"));
                                e.setId(photoMemes.getString("id"));
                                e.setPath(photoMemes.getString("source"));
                                elements.add(e);
                                if(cover_photo != null && photoMemes.getString("id").equals(cover_photo)){
                                    f.setThumbPath(photoMemes.getString("picture"));
                                }
                            }
                            f.setChildren(elements);
                            results.add(f);
                        }

                    }
                    if (callback != null)
                        callback.Callback(results);
                } catch (JSONException ex) {
                    // A JSONException partway through discards the partial list, and an empty one
                    // is delivered instead.
                    ex.printStackTrace();
                    deliverEmpty();
                }

            }

        });
        request.setParameters(parameters);
        // Runs asynchronously; onCompleted receives the reply and calls the callback later.
        request.executeAsync();
    }

    /**
     * Answers the stored callback, if any, with a new empty list.
     */
    private void deliverEmpty() {
        if (callback != null)
            callback.Callback(new ArrayList<baseElement>());
    }

    public ProviderElement getProviderElement(){
        ProviderElement e = new ProviderElement();
        e.setName("Facebook");
        e.setProvider(this);
        e.setThumbResource(R.drawable.icon_facebook_logo);
        return e;
    }



}
