/*
 * Shows a login prompt with Facebook, Twitter, account sign-in and register choices, plus
 * shortcuts to finish or to mail the saved picture. Each login choice first tells the hosting
 * EditorActivity to show an EditorSaveFragment after login, then starts LoginActivity from this
 * fragment with a "LoginType" extra and request code 2. When LoginActivity returns,
 * onActivityResult reads the logged-in state from the application. If the user is logged in, it
 * switches the drawer to its logged-in items and replaces the content frame with a new
 * EditorSaveFragment. The host must be an EditorActivity, since all four login handlers and the
 * result handler cast getActivity() to it.
 */
package com.vellefen.pizap;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.pizap.drawer.enumDrawerItemType;
import com.vellefen.pizap.user.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class LoginRequiredFragment extends PizapFragment {

	/**
	 * getActivity() is only called inside the listeners, so the host is looked up at click time
	 * and not while the view is built.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_required, container, false);

        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });

        ImageView loginFb = (ImageView) rootView.findViewById(R.id.login_fb);
        ImageView loginTwitter = (ImageView) rootView.findViewById(R.id.login_twitter);


        // The four login handlers differ only in the "LoginType" value passed to LoginActivity:
        // "FB", "Twitter", "Legacy" or "Register".
        loginFb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ((EditorActivity)getActivity()).setPostLoginFragment(new EditorSaveFragment());

                Intent myIntent = new Intent(getActivity(), LoginActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("LoginType", "FB");
                myIntent.putExtras(b1);
                // Calling startActivityForResult on the fragment, not on the activity, routes the
                // result back to this fragment's onActivityResult under the code 2 it checks.
                startActivityForResult(myIntent, 2);
            }
        });

        loginTwitter.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((EditorActivity)getActivity()).setPostLoginFragment(new EditorSaveFragment());
                Intent myIntent = new Intent(getActivity(), LoginActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("LoginType", "Twitter");
                myIntent.putExtras(b1);
                startActivityForResult(myIntent, 2);
            }
        });

        TextView signin = (TextView) rootView.findViewById(R.id.sign_in);

        signin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((EditorActivity)getActivity()).setPostLoginFragment(new EditorSaveFragment());
                Intent myIntent = new Intent(getActivity(), LoginActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("LoginType", "Legacy");
                myIntent.putExtras(b1);
                startActivityForResult(myIntent, 2);
            }
        });

        TextView register = (TextView) rootView.findViewById(R.id.register);

        register.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((EditorActivity)getActivity()).setPostLoginFragment(new EditorSaveFragment());
                Intent myIntent = new Intent(getActivity(), LoginActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("LoginType", "Register");
                myIntent.putExtras(b1);
                startActivityForResult(myIntent, 2);
            }
        });

        TextView savePhotos = (TextView) rootView.findViewById(R.id.save_to_photos);

        savePhotos.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // This handler writes no file; it only shows a short toast and finishes the
                // hosting activity.
                Toast.makeText(getActivity(), "piZap saved",Toast.LENGTH_SHORT).show();
                getActivity().finish();

            }
        });

        TextView sendEmail = (TextView) rootView.findViewById(R.id.send_in_email);

        sendEmail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // The attachment is the file the editor rendered, handed in as "savedFile" as to
                // the share screen. Without it the mail goes without an attachment.
                Bundle b = getArguments();

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                if (b != null && b.containsKey("savedFile")) {
                    intent.putExtra(android.content.Intent.EXTRA_STREAM,
                            Uri.parse("file://" + b.getString("savedFile")));
                }

                // The flags are set on the inner send intent, which createChooser wraps, so they
                // travel with the mail app the user picks.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

                // The message/rfc822 type limits the chooser to apps that handle mail rather than
                // every share target.
                intent.setType("message/rfc822");
                getActivity().startActivity(Intent.createChooser(intent,
                        "Send mail..."));
            }
        });

        return rootView;
	}


    /**
     * Copies src into dst by moving the input channel's whole size, starting at offset 0, into the
     * output channel. FileOutputStream creates dst or truncates an existing file. If either
     * argument is null, nothing happens and no exception is thrown.
     */
    public void copy(File src, File dst) throws IOException {
        if (src != null && dst != null) {
            FileInputStream mFileInputStream = new FileInputStream(src);
            FileOutputStream mFileOutputStream = new FileOutputStream(dst) ;
            FileChannel inChannel = mFileInputStream.getChannel();
            FileChannel outChannel = mFileOutputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            mFileInputStream.close();
            mFileOutputStream.close();
        }
    }

    /**
     * Only request code 2, the code used by all four login handlers, is handled. The result code
     * and returned intent are not read; success is taken from the application's logged-in state,
     * and if that is false the prompt stays shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2) {
            if (((PizapApplication) getActivity().getApplicationContext()).isLoggedIn()) {

                ((EditorActivity) getActivity()).getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_IN);

                Fragment newFragment = new EditorSaveFragment();

                // There is no addToBackStack here, so this swap to the save screen is not recorded
                // and Back does not restore the login prompt.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment).commit();

            }
        }
    }

    @Override
    protected String getScreenName(){
        return "Login Required";
    }

}
