/*
 * Builds the save-list row that uploads the edited image to the app's own service. On a tap, a
 * user who is not logged in is sent to LoginActivity for a result; a logged-in user goes straight
 * to postImage. postImage reads the resized bitmap from the activity's EditorView and posts it
 * with fixed sharing flags to a URL carrying the access token. On a success status it shows a
 * toast and increments the current user's photo count.
 */
package com.vellefen.pizap.editor.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.user.LoginActivity;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class PizapSave extends baseSave {
	
	public PizapSave(File file){
		super(file);
	}

	@Override
	public View getView(final Context context, View view) {
		if( view == null ) {
			view = LayoutInflater.from(context).inflate(R.layout.editor_save_item, null);
		}

		TextView text = (TextView)view.findViewById(R.id.save_item_text);
		
		ImageView img = (ImageView)view.findViewById(R.id.save_item_image);
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.app_icon));
		
		text.setText("piZap");
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLoggedIn = false;
				
				if (context != null && context.getApplicationContext() != null) {
					isLoggedIn = ((PizapApplication) (context.getApplicationContext())).isLoggedIn();
				}
				
				if (!isLoggedIn) {
					// The login result comes back to the hosting activity's onActivityResult under
					// request code 33; this row does not upload after login by itself.
					Intent loginIntent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(loginIntent, 33);
				} else {
					PizapSave.postImage(context);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * The context must be an Activity with an application of type PizapApplication. If the
	 * activity has no editor view, nothing is sent and no message is shown.
	 */
	public static void postImage(final Context context) {
		String url = RemoteUrl.resolve("https://api.photoshare.example/api/image/post?access_token=")
				+ ((PizapApplication) (context.getApplicationContext())).getAccessToken();
		
		EditorView editor = (EditorView)(((Activity)context).findViewById(R.id.editor));
		
		if(editor != null) {
			// The upload is always public, is never cross-posted, has an empty title and is marked
			// as compressed.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("posttofacebook", "no");
			params.put("title", "");
			
			params.put("publicvalue", "yes");
			params.put("posttotwitter", "no");
			params.put("posttotumblr", "no");
			params.put("compressed", "1");
			
			params.put("data", editor.getResizedBitmap());
			
			AQuery aq = new AQuery(context);
			
			aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// A null status, code 200 or code -103 all count as success; because null is
					// caught here, the else branch can safely read the status.
					if (status == null || status.getCode() == 200 || status.getCode() == -103) {
						try {
							// The toast is shown before the count update, so an exception there,
							// such as a missing current user, is swallowed after success has
							// already been reported.
							Toast.makeText(context, "piZap successfully saved", Toast.LENGTH_LONG).show();
							
							((PizapApplication) context.getApplicationContext()).getCurrentLoggedInUser().setNumberPhotos(
									((PizapApplication) context.getApplicationContext()).getCurrentLoggedInUser().getNumberPhotos() + 1);
						} catch (Exception ex) {
						}
					} else {
						// Any other code is logged with its message and reported to the user as a
						// failure.
						Log.d("EditorSaveFragment", "Failed to save Code: " + status.getCode() + " " + status.getMessage());
						Toast.makeText(context, "piZap failed to saved", Toast.LENGTH_LONG).show();
					}
				}
			});			
		}
	}

}
