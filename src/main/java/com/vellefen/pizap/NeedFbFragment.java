/*
 * Asks for a Facebook login before saving. Its one button tells the hosting Pizap activity to show
 * an EditorSaveFragment after login. It then starts LoginActivity with LoginType "FB".
 */
package com.vellefen.pizap;

import com.vellefen.pizap.user.LoginActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NeedFbFragment extends PizapFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_login_fb, container, false);
		
        ImageView loginFb = (ImageView) rootView.findViewById(R.id.login_fb);
        
        loginFb.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		((Pizap) getActivity()).setPostLoginFragment(new EditorSaveFragment());
        		Intent myIntent = new Intent(getActivity(), LoginActivity.class);
        		
        		Bundle b1 = new Bundle();
        		b1.putString("LoginType", "FB");
        		myIntent.putExtras(b1);
        		
        		// The activity starts this, not the fragment, so the result with request code 7
        		// reaches the host activity's onActivityResult rather than this fragment.
        		getActivity().startActivityForResult(myIntent, 7);
        	}
        });
		return rootView;
	}
	
    @Override
    protected String getScreenName(){
        return "Need Facebook Login";
    }
}
