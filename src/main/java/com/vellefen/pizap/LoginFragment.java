/*
 * A login chooser screen. Back finishes the host activity. The Facebook button starts the SDK
 * login with the "email" read permission. The other two buttons stack TwitterFragment, flagged for
 * registration, or LoginLegacyFragment over this screen in content_frame.
 */
package com.vellefen.pizap;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.login.LoginManager;

import java.util.Arrays;

public class LoginFragment extends PizapFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View myFragmentView = inflater.inflate(R.layout.fragment_login, container, false);
		getActivity().setTitle("Login");
		ImageView fbButton = (ImageView) myFragmentView.findViewById(R.id.login_register_fb);
		ImageView twitterButton = (ImageView) myFragmentView.findViewById(R.id.login_register_twitter);
		ImageView regEmailButton = (ImageView) myFragmentView.findViewById(R.id.login_register_email);

        View back = myFragmentView.findViewById(R.id.menu_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Finishing the host activity leaves the whole login flow, not just this
                    // fragment.
                    getActivity().finish();
                }
                catch(Exception e) {

                }
            }
        });

		fbButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email"));
			}
		});
		
		twitterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TwitterFragment twitterFragment = new TwitterFragment();
                Bundle args = new Bundle();
                // The "Register" argument set to true is what tells this TwitterFragment launch
                // apart from the one the legacy login screen starts without arguments.
                args.putBoolean("Register", true);
				twitterFragment.setArguments(args);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// add with addToBackStack keeps this fragment underneath, so Back pops back to the
				// chooser.
				transaction.add(R.id.content_frame, twitterFragment).addToBackStack(null).commit();

			}
		});
		
		regEmailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginLegacyFragment lgFragment = new LoginLegacyFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.add(R.id.content_frame, lgFragment).addToBackStack(null).commit();
			}
		});
		
		return myFragmentView;
	}

    @Override
    protected String getScreenName() {
        return "Login";
    }
}
