/*
 * Builds the save-list row that shares the edited image to Facebook. The row shows the Facebook
 * icon and label. A tap decodes the saved image file into a bitmap, wraps it as user-generated
 * photo share content and opens a ShareDialog. The dialog's callback is registered with the
 * hosting EditorActivity's CallbackManager. When a share succeeds and the user is logged in, a
 * logging request carrying the access token is sent. Cancel and error outcomes are ignored.
 */
package com.vellefen.pizap.editor.save;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.EditorActivity;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.helpers.RemoteUrl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import org.json.JSONObject;

public class FacebookSave extends baseSave {
	
	/**
	 * Replaced by a fresh dialog on every tap, so only the most recent dialog is kept here.
	 */
	ShareDialog shareDialog ;
	
	public FacebookSave(File file){
		super(file);
	}

	@Override
	public View getView(final Context context, View view) {
		// A recycled row is reused as is; its icon, text and click listener are overwritten below,
		// so nothing from an earlier binding survives.
		if( view == null ) {
			view = LayoutInflater.from(context).inflate(R.layout.editor_save_item, null);
		}

		TextView text = (TextView)view.findViewById(R.id.save_item_text);
		
		ImageView img = (ImageView)view.findViewById(R.id.save_item_image);
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook_icon));
		
		text.setText("Facebook");
		
		// The context must be an EditorActivity, or this cast throws as soon as the row is bound.
		final EditorActivity activity = ((EditorActivity)context);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor view only gates the share; the bitmap itself is read from the saved
				// file, not taken from the editor.
				final EditorView editor = (EditorView)(((Activity)context).findViewById(R.id.editor));
				if( editor != null ) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// BitmapFactory.decodeFile returns null when the file is missing or cannot be
					// decoded.
					Bitmap bitmap = BitmapFactory.decodeFile(savedImage.getAbsolutePath(), options);
					
					SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).setUserGenerated(true).build();
					SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
					
					shareDialog = new ShareDialog(activity);
					// Registering with the activity's CallbackManager lets the share result, which
					// arrives through the activity, reach this callback.
					shareDialog.registerCallback(((EditorActivity)context).callbackManager, new FacebookCallback<Sharer.Result>() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onError( FacebookException error) {
						}

						@Override
						public void onSuccess(Sharer.Result result) {
							boolean isLoggedIn = false;

							if (context != null && context.getApplicationContext() != null) {
								isLoggedIn = ((PizapApplication) (context.getApplicationContext())).isLoggedIn();
							}

							if (isLoggedIn) {
								try {
									// log Facebook share
									AQuery aq = new AQuery(context);
									// The access token is appended as a query parameter, and the
									// response is never read.
									String url = RemoteUrl.resolve("https://www.photoshare.example/log/share?access_token=")
											+ ((PizapApplication) (context.getApplicationContext())).getAccessToken();
									aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
										public void callback(String url, JSONObject json, AjaxStatus status) {
										}
									});								
								} catch (Exception ex) {
								}
							}

						}
						
					});
					// If the dialog cannot show this content in automatic mode, the tap ends
					// without any visible effect.
					if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
						shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
					}
				}
			}
		});
		return view;
	}

}
