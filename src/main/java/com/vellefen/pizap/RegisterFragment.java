/*
 * Builds the registration form and submits it to the register endpoint. On success it logs the
 * user in with the returned token and replaces the content with PhoneFragment. mLoadingFlag stops
 * the form from being sent twice while a request is pending. The password field is masked, and the
 * username field drops spaces as they are typed.
 */
package com.vellefen.pizap;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends PizapFragment {

    /**
     * True while a register request is pending. It is cleared in onCreateView and in the reply
     * callback.
     */
    private boolean mLoadingFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_login_register, container, false);

        TextView nextButton = (TextView)rootView.findViewById(R.id.next);

        // Cleared on each view creation, so a flag left from an earlier view cannot block the new
        // button.
        mLoadingFlag = false;

        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A second tap before the reply arrives is ignored.
                        if (mLoadingFlag) {
                            return;
                        }
                        mLoadingFlag = true;

                        AQuery aq = new AQuery(rootView.getContext());

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("username", ((TextView) rootView.findViewById(R.id.login_username)).getText());
                        params.put("password", ((TextView) rootView.findViewById(R.id.login_password)).getText());
                        // password_c and email_c repeat the values read from the same password and
                        // email views.
                        params.put("password_c", ((TextView) rootView.findViewById(R.id.login_password)).getText());
                        params.put("email", ((TextView) rootView.findViewById(R.id.login_email)).getText());
                        params.put("email_c", ((TextView) rootView.findViewById(R.id.login_email)).getText());
                        params.put("mobile", true);

                        // The reply is parsed as JSON, and AQuery passes null when no usable JSON
                        // comes back.
                        aq.ajax(RemoteUrl.resolve("https://api.photostudio.example/register?client_id=mobile_ipad&response_type=token&isajax=1"),
                                params,
                                JSONObject.class,
                                new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject json, AjaxStatus status) {

                                        // Cleared before any check, so the button works again
                                        // after every reply, including failures.
                                        mLoadingFlag = false;

                                        // A null reply ends silently, with no message to the user.
                                        if (json == null) {
                                            return;
                                        }

                                        // An Error key means the server rejected the form, and its
                                        // text becomes the dialog message.
                                        if (json.has("Error")) {

                                            try {
                                                new AlertDialog.Builder(rootView.getContext())
                                                        .setTitle("Login Error")
                                                        .setMessage(json.getString("Error"))
                                                        .setNeutralButton("Close", null)
                                                        .show();
                                            } catch(JSONException e) {
                                                e.printStackTrace();

                                            }

                                        } else {

                                            Log.d("UserManager", "updateLoggedInUser completed");

                                            // The token starts empty, so a reply without a token
                                            // key, where getString throws, skips the login step.
                                            String token = "";
                                            try {
                                                token = json.getString("token");
                                            } catch(JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (!token.equals("")) {

                                                // UserManager gets the new token and a Runnable that
                                                // swaps the form for PhoneFragment.
                                                UserManager.updateLoggedInUser(getActivity(), token, new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        getFragmentManager().beginTransaction()
                                                                .replace(R.id.content_frame, new PhoneFragment())
                                                                .commit();
                                                    }
                                                });

                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
        );

        EditText lp = (EditText)rootView.findViewById(R.id.login_password);
        lp.setTypeface(Typeface.DEFAULT);
        lp.setTransformationMethod(new PasswordTransformationMethod());

        final EditText username = (EditText)rootView.findViewById(R.id.login_username);
        username.addTextChangedListener(
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // Removes every space. The field is rewritten only when the text actually
                        // changed, because setText triggers this watcher again and unchanged text
                        // ends that loop. For example, typing "ab c" becomes "abc" with the cursor
                        // at index 3, its end.
                        final String inputText = username.getText().toString().replaceAll(" ", "");
                        if (!username.getText().toString().equals(inputText)) {
                            username.setText(inputText);
                            username.setSelection(inputText.length());
                        }
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                }
        );

        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "Register";
    }
}
