/*
 * Shows the comments of one feed item and lets a logged-in user post a new one. newInstance stores
 * the item serialized in the fragment's arguments, and onCreateView reads it back to build the
 * list adapter and the send button's handler. Posting sends the comment text and the item's image
 * name to the comment endpoint; when the response parses, the returned comment is added to the
 * adapter. Logged-out users are sent to LoginActivity instead.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.model.CommentItem;
import com.vellefen.pizap.model.FeedItem;
import com.vellefen.pizap.helpers.RemoteUrl;
import com.vellefen.pizap.user.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends PizapFragment {
	/**
	 * Use this factory rather than the bare constructor, because onCreateView reads the newsItem
	 * argument and throws without it.
	 */
	public static CommentFragment newInstance(FeedItem newsItem) {
		CommentFragment fragment = new CommentFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("newsItem", newsItem);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FeedItem newsItem  = (FeedItem) getArguments().getSerializable("newsItem");
		final View rootView = inflater.inflate(R.layout.comments, container, false);
		getActivity().setTitle("Comments");

		final ListView commentListView = (ListView) rootView.findViewById(R.id.comment_list);
		final EditText commentText = (EditText) rootView.findViewById(R.id.commentText);

        // This token is fixed for the adapter's life; the send handler reads the token again at
        // click time.
        final String token = ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
        // The adapter wraps the item's own comment list, or loads the comments itself when that
        // list is null or empty, and is always attached.
        final CommentListAdapter commentAdapter = new CommentListAdapter(rootView.getContext(), newsItem.getCommentList(), token, newsItem);

		commentListView.setAdapter(commentAdapter);

		final Button commentSend = (Button) rootView.findViewById(R.id.commentSend);

		commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final InputMethodManager inputMgr = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard on every tap, before the login check.
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

				if(((PizapApplication)getActivity().getApplicationContext()).isLoggedIn()) {
					final AQuery aq = new AQuery(v);

					// The access token is appended as is to the resolved base URL.
					final String url = RemoteUrl.resolve("https://api.photo-service.example/api/comment?access_token=") + ((PizapApplication) getActivity().getApplicationContext()).getAccessToken();
					final Map<String, Object> params = new HashMap<String, Object>();
					params.put("comment", commentText.getText());
					params.put("imageName", newsItem.getImageName());

					// The field is cleared and the item's comment count raised as soon as the
					// request is sent, before the server answers.
					commentText.setText("");

					newsItem.setCommentCount(newsItem.getCommentCount() + 1);
                    aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            // request failed, nothing to add
                            if (json == null) {
                                return;
                            }
                            // Each listed key must be present with the expected type; otherwise
                            // getString or getInt throws JSONException, which is logged to
                            // Crashlytics, and the comment is not added.
                            CommentItem ci = new CommentItem();
                            try {
                                ci.setComment(json.getString("Comment"));
                                ci.setCreated(json.getInt("Created"));
                                ci.setImageName(json.getString("ImageName"));
                                ci.setName(json.getString("Name"));
                                ci.setUserName(json.getString("UserName"));
                                ci.setCreatedString(json.getString("CreatedString"));
                                commentAdapter.addComment(ci);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    });
				} else {
					// The login result goes to the activity with request code 2; nothing here
					// retries the post after login.
					final Activity act = ((Activity)v.getContext());
					final Intent intent = new Intent(act, LoginActivity.class);
					act.startActivityForResult(intent, 2);
				}
			}
		});
		return rootView;
	}

    @Override
    protected String getScreenName() {
        return "Comments";
    }
}
