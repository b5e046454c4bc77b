/*
 * Reuses the login/register layout as a form that submits a new user name, password and email for
 * the logged-in account. Next posts the fields with the access token; an "Error" key in the reply
 * is shown in a dialog, and any other reply replaces the content frame with PhoneFragment.
 */
package com.vellefen.pizap;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.vellefen.pizap.helpers.RemoteUrl;

public class ChangeNameFragment extends PizapFragment {

	// load fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_login_register,
				container, false);
		
		TextView next = (TextView) rootView.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AQuery aq = new AQuery(rootView.getContext());
				Map<String, Object> params = new HashMap<String, Object>();
				// Each confirmation field (password_c, email_c) is filled from the same view as
				// its original, so the two values always match.
				params.put("newUserName", ((TextView)rootView.findViewById(R.id.login_username)).getText());
				params.put("password", ((TextView)rootView.findViewById(R.id.login_password)).getText());
				params.put("password_c", ((TextView)rootView.findViewById(R.id.login_password)).getText());
				params.put("email", ((TextView)rootView.findViewById(R.id.login_email)).getText());
				params.put("email_c", ((TextView)rootView.findViewById(R.id.login_email)).getText());
				params.put("mobile", true);
				// The access token is read from the application when Next is tapped, not when the
				// view is created.
				aq.ajax(RemoteUrl.resolve("https://api.photo-editor.example/api/user/change")+"?access_token="+((PizapApplication) getActivity().getApplicationContext()).getAccessToken(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
	
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						// no response, e.g. on a network failure
						if (json == null)
							return;
						// The server signals failure with an "Error" key; its message is shown and
						// the user stays on this form.
						if (json.has("Error")) {
					    	try {
								new AlertDialog.Builder(rootView.getContext())
								.setTitle("Login Error")
								.setMessage(json.getString("Error"))
								.setNeutralButton("Close", null)
								.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
					    	
						} else {
							Log.d("UserManager","updateLoggedInUser completed " + json.toString());
							// Success swaps this fragment out of content_frame for PhoneFragment.
							getFragmentManager().beginTransaction().replace(R.id.content_frame, new PhoneFragment()).commit();
						}
					}
	
		        }); 
			}
		});
		
		EditText pass = (EditText)rootView.findViewById(R.id.login_password);
		// The typeface is set explicitly, and the transformation method masks the typed characters
		// with dots.
		pass.setTypeface(Typeface.DEFAULT);
		pass.setTransformationMethod(new PasswordTransformationMethod());
		return rootView;
	}
	
	@Override
	protected String getScreenName()
	{
		return "Change Name";
	}
}
