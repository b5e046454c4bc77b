/*
 * Shows a user's profile header above a paged grid of that user's photos. onCreateView picks whose
 * profile to show. A "userName" argument that differs from the logged-in user, or any arguments
 * while logged out, loads that user through UserManager; otherwise the logged-in user's cached
 * details fill the header and an edit button appears. Either way the chosen name goes into
 * view_username and the root view's tag. getUserPhotos builds the feed URL and runs a
 * DownloadFilesTask, whose result either creates the grid adapter or appends to it. A scroll
 * listener bumps pageNumber to fetch later pages, and onResume refreshes the header only when the
 * tag names the logged-in user.
 */
package com.vellefen.pizap;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.Constants;
import com.vellefen.pizap.helpers.GalleryManager;
import com.vellefen.pizap.helpers.MyPizapBackground;
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.model.FeedItem;
import com.vellefen.pizap.model.User;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class MyPizapFragment extends PizapFragment {

	/**
	 * The adapter stays null until the first page arrives; onPostExecute uses that to tell the
	 * first page from later ones.
	 */
	private GridView flowLayout = null;
	/**
	 * The first fetch sends no page (pageNo 0), and the first scroll load pre-increments this to
	 * 2, so the first fetch counts as page 1.
	 */
	private int pageNumber = 1;
	/**
	 * Read by the scroll listener so every later page is fetched for the same user as the first.
	 */
	private String view_username = "";
	/**
	 * Kept for onResume, which reads the shown user name from its tag.
	 */
	private View myPizapView;
	private boolean isLoading = false;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_mypizap, container, false);
		myPizapView = layout;
		flowLayout = (GridView) layout.findViewById(R.id.mypizap_images);

		String userName = "";

		try {

			Bundle args = getArguments();

			User loggedInUser = ((PizapApplication) getActivity()
					.getApplicationContext()).getCurrentLoggedInUser();

			// Worked cases: a "userName" of userA while logged in as userB takes the first branch.
			// userB while logged in as userB falls to the second. Arguments without the key while
			// logged out take the first branch with "". No arguments while logged out takes
			// neither, leaving the header and grid empty.
			if (args != null
					&& (loggedInUser == null || !args.
							getString("userName", "").
							equals(loggedInUser.getUserName()))) {

				userName = args.getString("userName", "");

				/**** Filling up the user details by making the service call ****/
				UserManager.getUserDetails(userName, layout);

				getUserPhotos(userName, true);

				view_username = userName;

				layout.setTag(userName);

			} else if (loggedInUser != null) {

				// The title is only set when the cached name is non-null, so a null name leaves
				// the previous title.
				if (loggedInUser.getName() != null)
					getActivity().setTitle(loggedInUser.getName());

				ImageView userAvatar = (ImageView) layout.findViewById(R.id.mypizap_profile_image);
				TextView countItems = (TextView) layout.findViewById(R.id.mypizap_photo_count);
				TextView tagLine = (TextView) layout.findViewById(R.id.mypizap_tagline);

				Button editProfile = (Button) layout.findViewById(R.id.edit_profile);
				editProfile.setVisibility(View.VISIBLE);
				editProfile.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) { Fragment newFragment = new AccountSettingsFragment();
					FragmentManager fm = getActivity().getFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();
					// add plus addToBackStack keeps this fragment in place under the settings
					// screen, so Back pops back to it.
					fragmentTransaction.add(R.id.content_frame, newFragment).addToBackStack(null).commit(); } });

				AQuery fragQn = new AQuery(userAvatar);

				try {
					// AQuery loads the avatar with the file cache on, the memory cache off and a
					// target width of 128; a failure is only printed.
					fragQn.id(userAvatar).image(
							GalleryManager.fixUrl(loggedInUser.getProfileImage()), false, true, 128, 0);
				} catch (Exception e) {
					e.printStackTrace();
				} 

				countItems.setText(loggedInUser.getNumberPhotos().toString());
				tagLine.setText(loggedInUser.getTagLine());

				getUserPhotos(loggedInUser.getUserName(), true); 

				view_username = loggedInUser.getUserName(); 
				layout.setTag(loggedInUser.getUserName());

				/**** Changing the background ****/

				if (!(loggedInUser.getGalleryStyle() == null || loggedInUser.getGalleryStyle().equals("")))
					new MyPizapBackground(layout, loggedInUser.getGalleryStyle());
			}			

			/*************** Setting the scroll listener to listen when scroll reaches end ***************/

			EndlessScrollAQuery endlessScrollListener = new EndlessScrollAQuery(9, 1) {

				// Increments before fetching, so successive scroll loads ask for pages 2, 3, 4 and
				// so on, always for view_username.
				public void onLoadMore(Integer data, int type) {

					isLoading = true;

					Log.d("MyPizap", "Load images page number : " + pageNumber);	

					pageNumber ++;

					getUserPhotos(view_username, true, pageNumber);

				}
			};
			flowLayout.setOnScrollListener(endlessScrollListener); 
			flowLayout.setTag(Constants.TAG_SCROLL_LISTENER, endlessScrollListener);

		} catch (Exception e) { e.printStackTrace(); }

		return layout;

	}

	/**** Getting the user photos by making the service call *****/

	private void getUserPhotos(String userName, boolean isPublic) { getUserPhotos(userName, isPublic, 0); }

	private void getUserPhotos(String userName, boolean isPublic, int pageNo) {

		// For user "a b", public and page 2, the URL ends "&u=a+b&public=1&page=2". The user name
		// is form-encoded; the access token is appended as is.
		String url = RemoteUrl.resolve("https://api.pizap.com/svc/mypizap?access_token=") + ((PizapApplication) getActivity()
				.getApplicationContext()).getAccessToken() + "&u=" + URLEncoder.encode(userName) + "&public="
				+ (isPublic ? "1" : "0");

		// The two-argument overload passes 0, so the first request carries no page parameter.
		if (pageNo > 0)
			url += "&page=" + pageNo;

		// Every call starts a separate task, so pages are appended in the order their downloads
		// finish.
		new DownloadFilesTask().execute(url);

	}

	/*********** Filling the image feed by making a call to the server and parsing the returned photo list. ***********/

	private class DownloadFilesTask extends AsyncTask<String, Integer, ArrayList<FeedItem>> {

		/**
		 * Runs off the UI thread. It returns null when no array comes back, which onPostExecute
		 * ignores, leaving the grid unchanged for that page.
		 */
		protected ArrayList<FeedItem> doInBackground(String... urls) {

			JSONArray jArray = GalleryManager.getJSONFromUrl(urls[0]);

			if (jArray != null) {

				return GalleryManager.parsePhotoFeedJson(jArray);

			} else
				return null;

		}

		protected void onProgressUpdate(Integer... progress) {}

		/**
		 * Runs on the UI thread. The first non-null result builds the adapter around the returned
		 * list; each later one is appended through addListData, which redraws the grid.
		 */
		protected void onPostExecute(ArrayList<FeedItem> data) {

			if (data != null) {

				if (flowLayout.getAdapter() != null) {

					Log.d("MyPizapFragment", "Add existing scroll data");
					((MyPizapListAdapter) flowLayout.getAdapter()).addListData(data);

				} else {

					MyPizapListAdapter adapter = new MyPizapListAdapter(flowLayout.getContext(), data, ((PizapApplication) flowLayout.getContext()
							.getApplicationContext()).getAccessToken());

					flowLayout.setAdapter(adapter);

				}
			}
		}
	}

	public void onResume() {
		super.onResume();

		if (myPizapView != null && myPizapView.getTag() != null) {
			String userName = myPizapView.getTag().toString();

			// Returns early unless someone is logged in and the tag equals their user name, so
			// another user's profile is never overwritten with the logged-in user's details.
			if (!((PizapApplication)getActivity().getApplicationContext()).isLoggedIn() || 

					!((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getUserName().equals(userName))
				return;

			if (getActivity() != null && getActivity().getActionBar() != null)	
				getActivity().getActionBar().setTitle(((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getName());

			// A new background is only applied for a non-empty gallery style; otherwise the
			// current one stays.
			if (!(((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getGalleryStyle() == null 
					|| ((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getGalleryStyle().equals("")))
				new MyPizapBackground(myPizapView, ((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getGalleryStyle());

			TextView tagLine = (TextView) myPizapView.findViewById(R.id.mypizap_tagline);
			tagLine.setText(((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getTagLine());

			ImageView userAvatar = (ImageView) myPizapView.findViewById(R.id.mypizap_profile_image);
			AQuery fragQn = new AQuery(userAvatar);

			try {
				fragQn.id(userAvatar).image(
						GalleryManager.fixUrl(((PizapApplication)getActivity().getApplicationContext()).getCurrentLoggedInUser().getProfileImage()), 
						false, true, 128, 0);
			} catch (Exception e) {
				e.printStackTrace();
			} 

		}
	}

	@Override
	protected String getScreenName () {

		return "MyPizap";

	}

}
