/*
 * Shows the feedback form, with the name pre-filled from the logged-in user. Submitting posts the
 * form, plus device details and the app version, to the contact endpoint. The screen is then
 * replaced with HomeFragment straight away, so the success or failure toast appears after
 * navigation.
 */
package com.vellefen.pizap;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.vellefen.pizap.helpers.RemoteUrl;

public class SendFeedbackFragment extends PizapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_sendfeedback, container, false);
        getActivity().setTitle("Send Feedback");
        // Without a cached user, the name field keeps whatever the layout gives it.
        if (((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser() != null) {
            ((EditText) rootView.findViewById(R.id.send_feedback_name)).setText(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getName());
        }
        Button confirmBtn = (Button) rootView.findViewById(R.id.btn_submit);
        confirmBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText nameField = rootView.findViewById(R.id.send_feedback_name);
                        EditText emailField = rootView.findViewById(R.id.send_feedback_email);
                        EditText messageField = rootView.findViewById(R.id.send_feedback_message);
                        AQuery aq = new AQuery(rootView.getContext());
                        Map<String, Object> params = new HashMap<String, Object>();
                        // Device details come from android.os.Build. The hardware value is the
                        // manufacturer and model joined by a space.
                        params.put("deviceHardware", Build.MANUFACTURER + " " + Build.MODEL);
                        params.put("device", Build.DEVICE);
                        params.put("devicePlatform", "Android");
                        params.put("deviceVersion", Build.VERSION.RELEASE);
                        params.put("name", nameField.getText());
                        params.put("email", emailField.getText());
                        params.put("message", messageField.getText());
                        try {
                            // The app's own versionName is sent under the deviceType key. If the
                            // package lookup fails, that key is left out of the request.
                            PackageInfo pInfo = rootView.getContext().getPackageManager().getPackageInfo(rootView.getContext().getPackageName(), 0);
                            params.put("deviceType", pInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The request is asynchronous. A non-null JSON reply counts as sent and
                        // null as failed; the reply's contents are not read.
                        aq.ajax(RemoteUrl.resolve("https://api.photostudio.example/form/contact_us?isajax=1"), params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                if (json != null) {
                                    Toast.makeText(rootView.getContext(), "Feedback submitted", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(rootView.getContext(), "Feedback could not be sent, please try again", Toast.LENGTH_LONG).show();
                                }
                                Log.d("send feedback", "form submitting");
                            }
                        });

                        // Runs right after the request starts, not after its reply, so the user
                        // leaves the form whatever the outcome.
                        HomeFragment mFragment = new HomeFragment();

                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, mFragment)
                                .commit();
                    }
                }
        );

        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "Send Feedback";
    }
}
