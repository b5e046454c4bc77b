/*
 * An email and password login screen. The login button and the keyboard's Done action share one
 * listener. It posts the username, password and device id with AQuery. The callback shows an error
 * dialog for a null or "Error" response. Otherwise it builds a User, attaches the access token
 * from the nested "fragment" object, stores the user in the application and the token in the
 * "piZapUser" preferences, then finishes the activity. The other links replace the content with
 * TwitterFragment, stack RegisterFragment, or open the website in a browser.
 */
package com.vellefen.pizap;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.model.User;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLegacyFragment extends PizapFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_login_legacy, container, false);
		getActivity().setTitle("Login");

		ImageView facebookButton = (ImageView) rootView.findViewById(R.id.login_fb);
		ImageView twitterButton = (ImageView) rootView.findViewById(R.id.login_twitter);
		TextView forgotView = (TextView) rootView.findViewById(R.id.forgot_password);
		TextView createAccountView = (TextView) rootView.findViewById(R.id.create_account);
		
		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Facebook login is not handled on this screen
			}
		});

        twitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                TwitterFragment twFrag = new TwitterFragment();
                // replace without addToBackStack means Back does not return to this screen after
                // switching to Twitter.
                transaction.replace(R.id.content_frame, twFrag).commit();
            }
        });

		OnClickListener loginClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The fields are read at click time, so the latest typed text is sent both from
                // the button and from the Done key.
                TextView unameView = (TextView) rootView.findViewById(R.id.login_username);
                TextView passwordView = (TextView) rootView.findViewById(R.id.login_password);
                    String username = unameView.getText().toString();
                    String password = passwordView.getText().toString();
                    AQuery aq = new AQuery(rootView.getContext());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("password", password);
                    try {
                        // The device id is optional. If reading it fails, for example when
                        // getActivity returns null, the request goes without "device_id".
                        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        params.put("device_id", android_id);
                    }
                    catch(Exception e) {

                    }
                    // AQuery parses the response body as a JSONObject and passes it to the
                    // callback below, or null when the request or parsing fails.
                    aq.ajax(RemoteUrl.resolve("https://www.photo-service.example/login?client_id=mobile_ipad&response_type=token&isajax=1&ach=1"), params, JSONObject.class, new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {

                            // A null result, from a network failure or a non-JSON body, shows
                            // an error message.
                            if (json == null) {
                                if (getActivity() != null) {
                                    new AlertDialog.Builder(rootView.getContext())
                                            .setTitle("Login Error")
                                            .setMessage("Unable to log in. Please check your connection and try again.")
                                            .setNeutralButton("Close", null)
                                            .show();
                                }
                                return;
                            }

                            // The server's own error text is shown as is. If it cannot be read as
                            // a string, that is only printed and no dialog appears.
                            if (json.has("Error")) {
                                try {
                                    new AlertDialog.Builder(rootView.getContext())
                                            .setTitle("Login Error")
                                            .setMessage(json.getString("Error"))
                                            .setNeutralButton("Close", null)
                                            .show();
                                }catch (org.json.JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            else {

                                // get user info
                                Log.d("UserManager","updateLoggedInUser completed " + json.toString());
                                User user = User.fromJson(json);
                                try {
                                    // The token sits in a nested "fragment" object. If it is
                                    // missing, the user is still stored and the activity still
                                    // finishes, with no token set.
                                    JSONObject fragObj = json.getJSONObject("fragment");
                                    String token = fragObj.getString("access_token");
                                    user.setAccess_token(token);
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                                ((PizapApplication) rootView.getContext().getApplicationContext()).setCurrentLoggedInUser(user);
                                try {
                                    // Mode 0 is Context.MODE_PRIVATE. apply writes the token in
                                    // the background without blocking the UI thread.
                                    SharedPreferences settings = rootView.getContext().getSharedPreferences("piZapUser", 0);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("access_token", user.getAccess_token());
                                    editor.apply();
                                } catch (Exception ex) {

                                }

                                // Finishes only while the fragment is still attached, since the
                                // response may arrive after it has been detached.
                                if (user != null && getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                    });
			}
		};
		
		Button logBtn = (Button) rootView.findViewById(R.id.login_loginbtn);
		logBtn.setOnClickListener(loginClick);
	
		TextView pswdField = (TextView) rootView.findViewById(R.id.login_password);
		pswdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		        // Only the Done action triggers login, and returning true consumes it. Other
		        // actions are left to the default handling.
		        if (id == EditorInfo.IME_ACTION_DONE) {
		        	loginClick.onClick(textView);
		            return true;
		        }
		        return false;
		    }
		});
		

		createAccountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterFragment createFrag = new RegisterFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Stacked on the back stack, so Back returns to the login form.
				transaction.add(R.id.content_frame, createFrag).addToBackStack(null).commit();
			}
		});
		
		forgotView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = RemoteUrl.resolve("https://www.photo-service.example");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// Opens the site with ACTION_VIEW, leaving it to whatever app handles web links.
				startActivity(i);
			}
		});
		return rootView;
	}

    @Override
    protected String getScreenName() {
        return "Login Legacy";
    }
}
