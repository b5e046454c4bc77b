package com.vellefen.pizap;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public class MyPizapActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// create a Fragment Container and populate it with the MyPizapFragment
		setContentView(R.layout.container_frame);
		// No arguments are set, so the fragment shows the logged-in user's own gallery.
		Fragment newFragment = new MyPizapFragment();
		getFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment).commit();
	}
}
