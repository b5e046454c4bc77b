/*
 * Hosts the image picker and returns the chosen images as a "files" list in the activity result.
 * imageCount, taken from saved state and then from intent extras, switches between single-pick
 * mode, where the first camera or photo result returns at once, and multi-pick mode. In multi-pick
 * mode picks accumulate in the shared selections list with a counter and removable thumbnails
 * until the OK button returns them. Three action-bar tabs push FilePickerFragments backed by a
 * CollageProvider filtered by shape. gotoNext either pushes the meme style fragment or finishes.
 * Selections and imageCount survive recreation through the saved instance state.
 */
package com.vellefen.pizap.filepicker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.vellefen.pizap.AppData;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.MemeStyleFragment;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.filepicker.provider.CameraProvider;
import com.vellefen.pizap.filepicker.provider.CollageProvider;
import com.vellefen.pizap.filepicker.provider.PhotosProvider;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends Activity {
	private TextView countTextView = null;
	/**
	 * getSelections hands out this same list, so fragments and callers that mutate it change what
	 * is saved and returned.
	 */
	private ArrayList<baseElement> selections = new ArrayList<baseElement>();
	/**
	 * Every activity result is forwarded to this manager, whatever its request code.
	 */
	public CallbackManager callbackManager;
	
	/**
	 * Starting at "Horizontal" means the automatic selection of the first tab on addTab pushes no
	 * fragment, since the names already match.
	 */
	private String lastTab = "Horizontal";
	/**
	 * A value of 1 means single-pick mode; larger values allow that many picks.
	 */
	private int imageCount = 1;
	public boolean isFromHome = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		callbackManager = CallbackManager.Factory.create();
		
		if(savedInstanceState != null){
	    	if( savedInstanceState.containsKey("selections")){
	    		selections = savedInstanceState.getParcelableArrayList("selections");
	    	}
	    	if( savedInstanceState.containsKey("imageCount")){
	    		imageCount = savedInstanceState.getInt("imageCount");
	    	}
	    }		
		setContentView(R.layout.select_image_frame);
				
		final FilePickerActivity self = this;		
		
		Bundle extras = this.getIntent().getExtras();
		if( extras != null ){
			
			// Extras override any restored count; if the key is absent the count resets to 1, even
			// when a restored value was larger.
			imageCount = extras.getInt("imageCount", 1);

			boolean landscape = false;

			if( extras.containsKey("orientation")){
				String orientation = extras.getString("orientation", "");
				if( orientation.equals("landscape")){
					landscape = true;
				}
			}
			
			if( extras.containsKey("fromHome")){
				isFromHome = extras.getBoolean("fromHome");
			}
		} 
			
	    ActionBar actionBar = getActionBar();
	    if (actionBar != null) {
	        // Get the ActionBar here to configure the way it behaves.
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setHomeButtonEnabled(true);	        
	        
	        // Tabs are built only when the bar has none.
	        if( actionBar.getTabCount() == 0 ){
	        	actionBar.removeAllTabs();
	        	
	    		ActionBar.Tab tab1 = actionBar.newTab().setText("Horizontal");
	    		ActionBar.Tab tab2 = actionBar.newTab().setText("Square");
	    		ActionBar.Tab tab3 = actionBar.newTab().setText("Vertical");
	    		
				ActionBar.TabListener tabListener = new ActionBar.TabListener() {
                    @Override
                    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                    }
					@Override
					public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
						// Horizontal maps to an empty filter; only Vertical and Square are passed
						// through by name.
						String filter = "";
						if( tab.getText().equals("Vertical"))
							filter = "Vertical";
						else
						if( tab.getText().equals("Square"))
							filter = "Square";
						
						// Reselecting the current tab's name pushes nothing. Each change of tab
						// adds another fragment onto the back stack instead of replacing the
						// current one.
						if( !lastTab.equals(tab.getText())){
							lastTab = tab.getText().toString();
							
							Fragment fragment = new FilePickerFragment();
							
							Bundle bundle = new Bundle();
							bundle.putParcelable("provider", new CollageProvider((Activity)self));
							bundle.putString("parent",  "Rectangles" );
							bundle.putString("filter",  filter );
							bundle.putString("title",  tab.getText().toString() );
							
							fragment.setArguments(bundle);
							
							getFragmentManager()
								.beginTransaction()
								.add(R.id.content_frame, fragment)
								.addToBackStack(null)
								.commit();
						}
					}

					@Override
					public void onTabUnselected(ActionBar.Tab tab,
							FragmentTransaction ft) {
					}
				};
	        	
	    		tab1.setTabListener(tabListener);
	    		tab2.setTabListener(tabListener);
	    		tab3.setTabListener(tabListener);
	    		
	    		actionBar.addTab(tab1);
	    		actionBar.addTab(tab2);
	    		actionBar.addTab(tab3);
	        }
	    }
	    
		countTextView = (TextView)findViewById(R.id.counter);
		
		Button okButton = (Button)findViewById(R.id.btnGalleryOk);
		if( okButton != null ){
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Intent returnIntent = new Intent();
					// This returns the live selections list, including any picks made before
					// recreation.
					returnIntent.putParcelableArrayListExtra("files", getSelections());
					setResult(RESULT_OK,returnIntent);
					
					gotoNext();
				}
			});
		}		
		
		// For example, two restored selections with an imageCount of 3 show "2 / 3".
		if( imageCount > 1 ){
			findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
			
			List<baseElement> selected = getSelections();
			TextView counter = getCounterView();
			if( counter != null ){
				counter.setText(selected.size() + " / " + imageCount);
			}
			
		} else {
			findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
		}
	    
	    
		// The first fragment receives the activity's own extras as its arguments, imageCount
		// included.
		Fragment fragment = new FilePickerFragment();
		fragment.setArguments(getIntent().getExtras());
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
	
	
	public TextView getCounterView(){
		return countTextView;
	}
	
	public ArrayList<baseElement> getSelections(){
		return selections;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent extra){
		super.onActivityResult(requestCode, resultCode, extra);
		
		Log.d("FilePickerActivity", "onActivityResult "  + requestCode);
		
		callbackManager.onActivityResult(requestCode, resultCode, extra);
		
		// Results with any other request code only reach the Facebook callback manager.
		if( resultCode == Activity.RESULT_OK && extra != null
				&& (requestCode == CameraProvider.REQUEST_CODE || requestCode == PhotosProvider.REQUEST_CODE) ){
			// A camera or photo result without an intent or a Uri picks nothing.
			Uri imageUri = extra.getData();
			if( imageUri != null){
				// The Uri's path component becomes the element's id, its path and its thumbnail
				// path.
				handleImagePickerResult(imageUri.getPath());
			}
		}
	}
	
	private void handleImagePickerResult(String path){		
		if( path == null ) return;
		
		Element element = new Element();
		element.setName("image.jpg");
		element.setId(path);
		element.setPath(path);
		element.setThumbPath(path);
		
		// Single-pick mode returns a fresh one-element list and leaves the shared selections
		// untouched.
		if( imageCount == 1 ){
			ArrayList<baseElement> selection = new ArrayList<baseElement> ();
			selection.add(element);
			
			Intent returnIntent = new Intent();
			returnIntent.putParcelableArrayListExtra("files", selection);					
			setResult(RESULT_OK,returnIntent);
			gotoNext();
			
		} else {
			List<baseElement> selected = getSelections();
			// Once the limit is reached, further picks are dropped silently; for example, with an
			// imageCount of 3 and three picks, a fourth pick is ignored.
			if( selected.size() < imageCount ){				
				selected.add(element);
				
				TextView counter = getCounterView();				
				if( counter != null ){
					counter.setText(selected.size() + " / " + imageCount);
				}				
				
				final LinearLayout thumbList = (LinearLayout)findViewById(R.id.thumb_list);				
				FrameLayout frame = (FrameLayout)getLayoutInflater().inflate(R.layout.thumb_item, null);
				
				ImageView thumb_image = (ImageView)frame.findViewById(R.id.thumb_image);
				// The tag carries the element so the click handler can remove exactly this pick.
				thumb_image.setTag(element);
				thumb_image.setOnClickListener(new View.OnClickListener() {
					
 					@Override
 					public void onClick(View v) {
 						List<baseElement> list = getSelections();
 						// List.remove(Object) removes the first element equal to the tag.
 						list.remove(v.getTag());
 						thumbList.removeView((FrameLayout)v.getParent());
 						
 						getCounterView().setText(getSelections().size() + " / " + imageCount);
 					}
 				});
				thumbList.addView(frame);
				
				AQuery aq = new AQuery(this);
				float fd = this.getResources().getDisplayMetrics().density;
				// The thumbnail width is 50dp in pixels, so a density of 2.0 gives 100 px. The
				// arguments mean no memory cache, file caching on, and no fallback image.
				aq.id(thumb_image).image(element.getThumbPath(), false, true, (int)(50 * fd), 0);
				
				HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.thumb_scroll);
				// Scrolls to the right end so the newest thumbnail is visible.
				scroll.fullScroll(View.FOCUS_RIGHT);
			}
		}
	}
	
	private void gotoNext(){
		
		if( isFromHome && AppData.editMode == AppData.EditMode.MEME ){
			FragmentManager fm = getFragmentManager();
			Fragment fragment = new MemeStyleFragment();
			// commitAllowingStateLoss avoids the exception a plain commit throws after the state
			// has been saved, for example when called from onActivityResult.
			fm.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null). commitAllowingStateLoss();
		} else
			finish();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
			// The Up button sends a full back-key press, so it pops a fragment or closes the
			// activity exactly as Back would.
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// The list's elements must be Parcelable for this to be stored.
    	outState.putParcelableArrayList("selections", selections);
    	outState.putInt("imageCount", imageCount);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);

    	if( savedInstanceState.containsKey("selections")){
    		selections = savedInstanceState.getParcelableArrayList("selections");
    	}
    	if( savedInstanceState.containsKey("imageCount")){
    		imageCount = savedInstanceState.getInt("imageCount");
    	}
    }
	
	 @Override
	 public void onRequestPermissionsResult(int requestCode,
			 												String permissions[], 
			 												int[] grantResults) {
	    // Both a grant and a denial for request code 71001 simply return; nothing here acts on the
	    // result.
	    switch (requestCode) {
	    case 71001: {
	        // If request is cancelled, the result arrays are empty.
	        if (grantResults.length > 0
	            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        }
	        return;
	    }
	    }
	}

	
}
