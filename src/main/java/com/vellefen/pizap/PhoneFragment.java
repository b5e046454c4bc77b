/*
 * Collects a phone number and posts it, with country "US", to a remote endpoint through AQuery. An
 * empty field closes the activity without a request. Otherwise the reply decides the outcome: an
 * "Error" field shows its text in a dialog and keeps the screen open, while any other JSON object
 * closes the activity.
 */
package com.vellefen.pizap;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.vellefen.pizap.helpers.RemoteUrl;

public class PhoneFragment extends PizapFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_login_phone, container, false);

		TextView nextText = (TextView) rootView.findViewById(R.id.next);

		nextText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				String parsePhone = ((TextView) rootView.findViewById(R.id.login_phone)).getText().toString();
				
				if (parsePhone == null || parsePhone.equals("")) {
					getActivity().finish();
					return;
				}

				AQuery fragQn = new AQuery(rootView.getContext());

				Map<String, Object> params = new HashMap<String, Object>();
				// This value is the field's text read again, not the string checked above. Passing
				// a params map makes AQuery send the request as a POST with these fields.
				params.put("phoneNumber", ((TextView) rootView.findViewById(R.id.login_phone)).getText());
				params.put("country", "US");

				// The access token is appended to the resolved base as is, without encoding.
				String phoneNumber = RemoteUrl.resolve("https://api.pizap.com/phone/prompt?access_token=")
					+ ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();

				// AQuery delivers this callback on the UI thread, so it can show the dialog or
				// finish the activity directly.
				fragQn.ajax(phoneNumber, params, JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject JsonResult, AjaxStatus status)  {

						// A failed request leaves the screen open for another try.
						if (JsonResult == null) {
							return;
						}

						// If reading the "Error" string throws, the stack trace is printed, no
						// dialog appears and the screen stays open.
						if (JsonResult.has("Error")) {

							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
								alert.
								setTitle("Login Error").
								setMessage(JsonResult.getString("Error")).
								setNeutralButton("Close", null);
								alert.show();
							} catch (JSONException e) {e.printStackTrace(); }

						} else
							getActivity().finish();

					}

				});

			}
		});

		return rootView;

	}

	@Override
	protected String getScreenName(){
		return "Phone Collect";
	}
}
