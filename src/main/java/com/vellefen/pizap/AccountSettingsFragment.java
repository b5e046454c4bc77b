/*
 * Lets the logged-in user edit display name, tagline, background colour or image and profile
 * picture, and sends each edit to the server. The name and tagline Done actions, the colour dialog
 * and the picker results each call saveSettings with only the changed field set, after also
 * updating the in-memory user. The two picker buttons start FilePickerActivity with request codes
 * 202 (background or theme) and 203 (profile), and onActivityResult routes on those codes. A
 * picked local file is uploaded first, and the image name from the upload response is then saved.
 * onCreateView must run before onActivityResult, because it creates aq and stores asView.
 */
package com.vellefen.pizap;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.GalleryManager;
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.model.Theme;
import com.vellefen.pizap.model.User;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSettingsFragment extends PizapFragment {

	/**
	 * Created in onCreateView and used for every image load and request, including those made from
	 * onActivityResult.
	 */
	private AQuery aq;
	/**
	 * Root view kept so onActivityResult can find the picture and colour views after the picker
	 * returns.
	 */
	private View asView;
	@Override
	protected String getScreenName()
	{
		return "Account Settings";
	}
	/// ctor
	 public AccountSettingsFragment() {
		 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_accountsettings,
				container, false);
		asView = rootView;
		aq = new AQuery(getActivity());
		getActivity().setTitle("Account Settings");
		
		EditText dplName = (EditText) rootView.findViewById(R.id.display_name);
		EditText lTag = (EditText)rootView.findViewById(R.id.tagline);
		
		// The fields are prefilled only when a user is logged in; otherwise they keep the layout's
		// defaults.
		if (dplName!=null && ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser()!=null)
			dplName.setText(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getName());

		if (lTag!=null && ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser()!=null)
			lTag.setText(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getTagLine());


		
		// On Done, only the name is sent (the other arguments are null, so saveSettings leaves
		// them out), the local user is updated and the keyboard is hidden. Returning true consumes
		// the action; false lets other actions pass through.
		@SuppressLint("NewApi") OnEditorActionListener actionListener = new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)  {
					// SAVE NAME
					
					saveSettings(v.getText().toString(), null, null, null);
					if (getCurrentLoggedInUser() != null)
						getCurrentLoggedInUser().setName(v.getText().toString());
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
		    	      Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true; 
				}
		        return false; 
		    } 
		}; 

		dplName.setOnEditorActionListener(actionListener);
		// Same flow as the name listener, but it sends and stores the tagline instead.
		@SuppressLint("NewApi") OnEditorActionListener taglineActionListener = new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)  {
					// SAVE TAGLINE
					
					saveSettings(null, v.getText().toString(), null, null);
					if (getCurrentLoggedInUser() != null)
						getCurrentLoggedInUser().setTagLine(v.getText().toString());
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
		    	      Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true; 
				}
		        return false; 
		    } 
		}; 

		lTag.setOnEditorActionListener(taglineActionListener);
		
		final ImageView profileImg = (ImageView)rootView.findViewById(R.id.profile_picture);
		// A missing user makes getProfileImage throw, and the catch then leaves the image unset;
		// AQuery loads with memory cache off, file cache on and a 128-pixel target width.
		try {
			aq.id(profileImg).image(GalleryManager.fixUrl(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getProfileImage()), false, true, 128, 0);
		}
		catch(Exception e) { e.printStackTrace(); }
		
		final ImageView bgImg = (ImageView)rootView.findViewById(R.id.background_picture);
		try {
			// The background image is loaded only when the user's style yields a URL.
			String bgUrl = UserManager.getBackgroundImageUrl(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser());
			if (bgUrl != null)
				aq.id(bgImg).image(GalleryManager.fixUrl(bgUrl), false, true, 128, 0);
		}
		catch(Exception e) { e.printStackTrace(); }
		
		
		ColorPanelView cpv = (ColorPanelView)rootView.findViewById(R.id.color_picker);
		// The panel starts from the colour stored in the user's gallery style, not from a layout
		// default.
		cpv.setColor(UserManager.getBackgroundColor(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser()));
		cpv.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(final View cpvv) {
				// The dialog opens on the stored colour, so an unsaved panel colour is never the
				// starting point.
				int color = UserManager.getBackgroundColor(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser());

				final ColorPickerDialog dialog = new ColorPickerDialog(cpvv.getContext(), color);
				// Alpha is hidden because only red, green and blue go into the saved style.
				dialog.setAlphaSliderVisible(false);
				dialog.setTitle("Pick a Color!");
				dialog.setButton(ColorPickerDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() { 
					
					@Override					 
					public void onClick(DialogInterface dialogInterface, int which) {

				        // Style format is "r,g,b,imageUrl", e.g. picking 0xFFFF3366 with no
				        // background image gives "255,51,102,". The existing background URL is
				        // kept so that a colour change does not drop the image.
				        int color = dialog.getColor();
				        
				        cpv.setColor(color);
				        int r = Color.red(color);
				        int g = Color.green(color);
				        int b = Color.blue(color);
				        String bgImageUrl = UserManager.getBackgroundImageUrl(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser());
				        String theme = r + "," + g + "," + b + "," + (bgImageUrl != null ? bgImageUrl : "");
				        
				        User theUser = getCurrentLoggedInUser();
						if (theUser != null)
							theUser.setGalleryStyle(theme);
				        saveSettings(null,null,theme,null);
					}

				});
				// Cancel has no action, so the panel and the saved style stay unchanged.
				dialog.setButton(ColorPickerDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				        new DialogInterface.OnClickListener() {

				            @Override
				            public void onClick(DialogInterface dialogInterface, int which) {
				            }

				        });
				dialog.show();
				// show the color picker
			}
		});
		
		
		Button ebi = (Button)rootView.findViewById(R.id.edit_background_image);
		ebi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// LAUNCH FILEPICKER
				Intent newActivityIntent = new Intent(getActivity(), FilePickerActivity.class);
				// showThemes lets the picker offer themes as well as images; the result comes back
				// under request code 202.
				Bundle b = new Bundle();
				b.putBoolean("showThemes", true);
				newActivityIntent.putExtras(b);
				startActivityForResult(newActivityIntent, 202);
			}
		});
		
		Button epi = (Button)rootView.findViewById(R.id.edit_profile_image);
		epi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// LAUNCH FILEPICKER
				Intent newActivityIntent = new Intent(getActivity(), FilePickerActivity.class);
				// Profile picker without extras; the result comes back under request code 203.
				startActivityForResult(newActivityIntent, 203);
			}
		});
		
		
		return rootView;
	}
	
	/**
	 * Each null argument is left out of the request, so a call sends only the fields being
	 * changed. It returns early when detached, because the access token comes from the activity's
	 * application context.
	 */
	private void saveSettings(String uname, String tagline, String theme, String profileImage)
	{
		if (getActivity() == null)
			return;
		String url = RemoteUrl.resolve("https://api.photo-editor.example/api/user") + "?access_token="+((PizapApplication) getActivity().getApplicationContext()).getAccessToken();
		
		Map<String, Object> params = new HashMap<String, Object>();

		if (uname != null)
			params.put("name", uname);
		if (tagline != null)
			params.put("tagline", tagline);
		if (theme != null)
			params.put("style",theme);

		if (profileImage != null)
			params.put("profileImage", profileImage);
		
		// The response is not examined, so callers update the local user on their own, whatever
		// the outcome.
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
							
			}
			
		});
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the first picked element is used, and only when the picker returned OK with a
		// "files" list.
		if (requestCode == 202 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("files")) {
			final ColorPanelView cpv = (ColorPanelView)asView.findViewById(R.id.color_picker);
            final ArrayList<baseElement> files = data.getExtras().getParcelableArrayList("files");
			if (files != null && files.size() > 0)
			{
				final ImageView iv = (ImageView)asView.findViewById(R.id.background_picture);
				baseElement mediaImage = files.get(0);
				
				// DETECT THEME
				if (mediaImage instanceof Theme)
				{
					Theme theTheme = (Theme)mediaImage;
					String theme = theTheme.getR() + "," + theTheme.getG() + "," + theTheme.getB() + "," + GalleryManager.fixUrl(theTheme.getTheme());
					User themeUser = ((PizapApplication) asView.getContext().getApplicationContext()).getCurrentLoggedInUser();
					if (themeUser != null)
						themeUser.setGalleryStyle(theme);
					// setGalleryStyle has already run, so getBackgroundColor below reads the new
					// theme's colour into the panel.
					saveSettings(null, null, theme, null);
					cpv.setColor(UserManager.getBackgroundColor(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser()));
					
					aq.id(iv).image(mediaImage.getPath(), false, true, 128, 0);
				}
				else			
				{
					try {
						// A plain image keeps the current panel colour; it is read here because
						// the upload callback runs later.
						int color = cpv.getColor();
						String path = mediaImage.getPath();
					aq.id(iv).image(path, false, true, 128, 0);
					// A path without an "http" prefix counts as a local file that must be
					// uploaded; otherwise the URL is stored as it is.
					if (!path.startsWith("http")) {

						// upload image
						String url = RemoteUrl.resolve("https://api.photo-editor.example/api/image/post") + "?access_token="+((PizapApplication) getActivity().getApplicationContext()).getAccessToken();
						File vFile = new File(path);

						if (vFile.exists()) {
							// set parameters
							Map<String, Object> params = new HashMap<String, Object>();

							// The upload is marked private, with an empty title and no sharing to
							// other networks; the file itself goes in "data".
							params.put("posttofacebook", "no");
							params.put("title", "");
							params.put("publicvalue", "no");
							params.put("posttotwitter", "no");
							params.put("posttotumblr", "no");
							
							params.put("data", vFile);
							
							aq.ajax(url, params, JSONObject.class,	new AjaxCallback<JSONObject>() {
		
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									
									// The returned imagename, appended to the thumbnail base URL,
									// becomes the image part of the style.
									if (json != null)
										try {
											String theme = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + GalleryManager.fixUrl(RemoteUrl.resolve("https://thumbnails.photo-editor.example/") + json.getString("imagename"));
											((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().setGalleryStyle(theme);
											saveSettings(null, null, theme, null);
										} catch (Exception e) {
											e.printStackTrace();
										}
									
									
								}
								
							});
		
						}
					} else {
						// A remote image needs no upload, so the style is built directly from its
						// fixed path.
						int r = Color.red(color);
				        int g = Color.green(color);
				        int b = Color.blue(color);
				        String theme = r + "," + g + "," + b + "," + GalleryManager.fixUrl(mediaImage.getPath());
				        ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().setGalleryStyle(theme);
				        saveSettings(null,null,theme,null);
					}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		} else
		if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("files")) {
            // Profile flow: same local-versus-remote split as the background, but it sets
            // profileImage instead of the style.
            ArrayList<baseElement> files = data.getExtras().getParcelableArrayList("files");

            if (files != null && files.size() > 0)
            {
            	baseElement mediaImage = files.get(0);
            	final ImageView iv = (ImageView)asView.findViewById(R.id.profile_picture);
        		try {
            		String path = mediaImage.getPath();
            		aq.id(iv).image(path, false, true, 128, 0);
            		if (!path.startsWith("http")) {
						// upload image
						String url = RemoteUrl.resolve("https://api.photo-editor.example/api/image/post") + "?access_token="+((PizapApplication) getActivity().getApplicationContext()).getAccessToken();
						File vFile = new File(path);
	
						if (vFile.exists()) {
							// set parameters
							Map<String, Object> params = new HashMap<String, Object>();
	
							params.put("posttofacebook", "no");
							params.put("title", "");
							params.put("publicvalue", "no");
							params.put("posttotwitter", "no");
							params.put("posttotumblr", "no");
							
							params.put("data", vFile);
							
							aq.ajax(url, params, JSONObject.class,	new AjaxCallback<JSONObject>() {
		
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									// Runs only on HTTP 200 with a body; the server gets the bare
									// image name, while the local user gets the full thumbnail
									// URL.
									if (status.getCode() == 200 && json != null)
									{
										try {
											String imageName = json.getString("imagename");
											String thumbUrl = RemoteUrl.resolve("https://thumbnails.photo-editor.example/") + imageName;
											saveSettings(null, null, null, imageName);
											// The callback can arrive after the fragment has
											// detached, so the local update is skipped in that
											// case.
											if (getActivity() != null)
												((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().setProfileImage(thumbUrl);
										} catch (Exception e) {
											e.printStackTrace();
										} 
									}
									
								}
								
							});
		
						}
					} else {

						
			            // A remote path is sent and stored unchanged.
			            saveSettings(null, null, null, path);
			            if (getActivity() != null)
			            ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().setProfileImage(path);

					}
         		} catch (Exception e) { e.printStackTrace(); }
			}
            
            
            return;
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The title is set again on resume, since other screens may have changed the action bar
		// title.
		if (getActivity() != null && getActivity().getActionBar() != null)
			getActivity().getActionBar().setTitle("Account Settings");
	}
}
