/*
 * Shows the comments of one feed item as list rows with author name, comment text, creation string
 * and a remote profile image. When the constructor gets a null or empty list, it installs an empty
 * one and starts DownloadFilesTask with the feed item's image name. That task fetches a JSON array
 * on a worker thread, then on the UI thread parseJson appends the parsed comments to listData and
 * updateList redraws. setListData, addComment and the download all work on the same listData
 * field, and each change ends in notifyDataSetChanged.
 */
package com.vellefen.pizap;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.model.CommentItem;
import com.vellefen.pizap.model.FeedItem;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Backing list for every row; the constructor always sets it to a list, parseJson and
	 * addComment append to it, and setListData swaps in whatever list it is given.
	 */
	private ArrayList<CommentItem> listData;
	private String token;
	private RelativeLayout commentLayout;
	private FeedItem feedItem;
	private Context mContext;

	public CommentListAdapter(Context context, ArrayList<CommentItem> commentList, String token, FeedItem feedItem) {

		// A non-empty list is used as given; otherwise getCount returns 0 until the background
		// download appends its results.
		if (commentList != null && commentList.size() > 0) {
			this.listData = commentList;
		} else {
			this.listData = new ArrayList<CommentItem>();
			// The task runs asynchronously, so its onPostExecute fills the list only after the
			// constructor has returned and the remaining fields are set.
			new DownloadFilesTask().execute(feedItem.getImageName());
		}
		this.token = token;
		this.feedItem = feedItem;
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id stays with a row slot rather than with a comment.
		return position;
	}

	/**
	 * Stores the reference as given, so later changes to the passed list appear in the adapter the
	 * next time it is notified.
	 */
	public void setListData(ArrayList<CommentItem> listData){
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the four child views of an inflated row and is stored as that row's tag, so recycled
	 * rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView createdDateView;
		public TextView commentView;
		public TextView userName;
		public ImageView userProfileImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up; a recycled convertView already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.comment_row, null);
			holder = new ViewHolder();
			holder.createdDateView = (TextView) convertView.findViewById(R.id.commentCreated);
			holder.commentView = (TextView) convertView.findViewById(R.id.comment);
			holder.userProfileImage = (ImageView) convertView.findViewById(R.id.commentUserProfileImage);
			holder.userName = (TextView) convertView.findViewById(R.id.commentUserName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentItem newsItem = (CommentItem) listData.get(position);
		holder.userName.setText(newsItem.getName());
		holder.commentView.setText(newsItem.getComment());
		holder.createdDateView.setText(newsItem.getCreatedString());

		if (holder.userProfileImage != null) {
			AQuery aq = new AQuery(holder.userProfileImage);
			// The image path is built from the comment's username; any exception is logged and the
			// row still shows its text.
			try {
				aq.id(holder.userProfileImage).image(RemoteUrl.resolve("http://api.photoeditor.example/u/") + newsItem.getUserName() + "/profileImage.jpg", false, true, 128,
						0);
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}


		// The username goes in the view's tag and is set again on every bind, so on a recycled row
		// the click handler reads the user of the row now shown.
		holder.userName.setTag(newsItem.getUserName());
		holder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = (String)v.getTag();
				UserManager.navigateUser(v, username);
			}
		});

		// Taps on the avatar navigate to the same user as taps on the name.
		holder.userProfileImage.setTag(newsItem.getUserName());
		holder.userProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = (String)v.getTag();
				UserManager.navigateUser(v, username);
			}
		});
		return convertView;
	}

	/**
	 * Fetches the URL with a blocking GET and returns the body parsed as a JSON array, or null
	 * when the request, the read or the parse fails; because it blocks on the network it is called
	 * from DownloadFilesTask's worker thread.
	 */
	public JSONArray getJSONFromUrl(String call) {
		Log.d("Pizap", "getJSONFromUrl Starting");

		InputStream is = null;
		JSONArray jObj = null;
		String json = null;

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(call);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

			// Lines are joined with no separator, which leaves valid JSON intact because line
			// breaks between tokens are only whitespace.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			json = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (IOException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} finally {
			// Closes the stream whenever it was opened, which also covers the paths where an
			// exception skipped the close above.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// try parse the string to a JSON array object
		try {
			// If the request failed, json is still null, this throws, and the catch leaves jObj
			// null.
			jObj = new JSONArray(json);
		} catch (Exception e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			Crashlytics.logException(e);
		}

		return jObj;

	}

	/**
	 * Appends one CommentItem per array element, reading six keys from each; it adds to the
	 * existing items instead of replacing them. A missing key or a null array throws out of the
	 * loop, so items added before the failure stay and the rest are dropped.
	 */
	public void parseJson(JSONArray json) {
		try {
			Log.d("Pizap", "parseJson Starting");

			if (listData == null) {
				listData = new ArrayList<CommentItem>();
			}

			for (int j = 0; j < json.length(); j++) {
				CommentItem ci = new CommentItem();
				JSONObject comment = json.getJSONObject(j);
				ci.setComment(comment.getString("Comment"));
				ci.setCreated(comment.getInt("Created"));
				ci.setImageName(comment.getString("ImageName"));
				ci.setName(comment.getString("Name"));
				ci.setUserName(comment.getString("UserName"));
				ci.setCreatedString(comment.getString("CreatedString"));
				listData.add(ci);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			Crashlytics.logException(e1);
		}

	}

	/**
	 * Runs the comment request for the image name given to execute on a worker thread, then hands
	 * the result to the UI thread.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			Log.d("Pizap", "DownloadFilesTask Starting");
			String call = params[0];
			JSONArray json = getJSONFromUrl(RemoteUrl.resolve("http://api.photoeditor.example/comment/") + call);
			return json;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// The list is filled before updateList notifies, so the redraw sees the new rows.
			parseJson(result);
			updateList();
		}
	}

	/**
	 * Passes the same list back to setListData, whose effect here is the notifyDataSetChanged
	 * call.
	 */
	public void updateList() {
		Log.d("Pizap", "CommentFeedListActivity updateList");
		setListData(listData);
	}

	/**
	 * Appends one comment at the end and redraws; like other adapter changes it belongs on the UI
	 * thread.
	 */
	public void addComment(CommentItem ci){
		listData.add(ci);
		this.notifyDataSetChanged();
	}
}
