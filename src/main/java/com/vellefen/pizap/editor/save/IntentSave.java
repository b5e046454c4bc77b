/*
 * Builds a save-list row for one external app described by a ResolveInfo. The row shows that app's
 * icon and label. A tap marks the save as completed and sends an ACTION_SEND intent aimed only at
 * that app's package, carrying the saved image file and a hashtag text. Only after the launch
 * succeeds does it log two analytics events and, for a logged-in user, a server share log. Any
 * exception shows a short toast.
 */
package com.vellefen.pizap.editor.save;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.helpers.Analytics;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.io.File;

import org.json.JSONObject;

public class IntentSave extends baseSave {
	/**
	 * Supplies the icon, the label and the target package, so it must be non-null with its
	 * activityInfo set, or binding and tapping throw.
	 */
	private ResolveInfo resolveInfo = null;

	public IntentSave(File file, ResolveInfo info){
		super(file);
		
		resolveInfo = info;
	}
	
	@Override
	public View getView(final Context context, View view) {
		if( view == null ) {
			view = LayoutInflater.from(context).inflate(R.layout.editor_save_item, null);
		}
		
		TextView text = (TextView)view.findViewById(R.id.save_item_text);
		
		ImageView img = (ImageView)view.findViewById(R.id.save_item_image);
		img.setImageDrawable(context.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo));
		
		text.setText(resolveInfo.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is set before the launch is attempted, so it stays true even when the
				// launch fails.
				isCompleted = true;
				
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setPackage(resolveInfo.activityInfo.packageName);
				share.setType("image/jpeg");
				
				// setFlags replaces all existing flags, so it must come before addFlags; in the
				// reverse order the read-URI grant would be cleared.
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				// Get the image path
				String path = Uri.parse(savedImage.toURI().toString()).toString();
				// The stream is a file URI built from the saved File, for example a file at
				// /sdcard/a.jpg becomes file:/sdcard/a.jpg.
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
				share.putExtra(android.content.Intent.EXTRA_TEXT, "#pizap");
				
				// Any failure, including no matching activity, is shown to the user; analytics and the
				// server log run only after a successful launch.
				try {
					v.getContext().startActivity(share);
					Analytics.LogEvent("MobileNativeShare", context);
					// The second event name ends with the target app's visible label, so events
					// can be separated per app.
					Analytics.LogEvent("MobileNativeShare_" + resolveInfo.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(), context);
				
					boolean isLoggedIn = false;
					
					if (context != null && context.getApplicationContext() != null) {
						isLoggedIn = ((PizapApplication) (context.getApplicationContext())).isLoggedIn();
					}

					if (isLoggedIn) {
						// log mobile native share - ignore share outcome
						AQuery aq = new AQuery(context);
						// The response is ignored, and a failure here is caught below, which would
						// still show the share-failed toast after a successful launch.
						String url = RemoteUrl.resolve("https://api.photoshare.example/log/share?access_token=")
								+ ((PizapApplication) (context.getApplicationContext())).getAccessToken();
						aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
							public void callback(String url, JSONObject json, AjaxStatus status) {
							}
						});
					}					
					
				} catch (Exception e) {
					Toast.makeText(context, "Unable to share the image with this app.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return view;
	}

}
