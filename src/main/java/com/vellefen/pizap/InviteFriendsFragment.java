/*
 * Shows an invite screen whose button opens a share chooser with an invite message, adding the
 * logged-in user's name to the link when there is one. Each return from the chooser logs an invite
 * on the server, advances a progress bar and updates its counter text. When the bar reaches 4 the
 * message is swapped and four upgrade ids are added. A logged-in user gets the ids in their
 * upgrade set plus one server request per id; with no user they are written to the "upgrades"
 * shared preferences.
 */
package com.vellefen.pizap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellefen.pizap.helpers.GalleryManager;
import com.vellefen.pizap.model.User;
import com.vellefen.pizap.helpers.RemoteUrl;

public class InviteFriendsFragment extends PizapFragment
{
    /**
     * Root view, read in onActivityResult to reach the progress bar and texts.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_invitefriend, container, false);
        view = rootView;

        getArguments();
        String title = "Invite Friend";

        getActivity().setTitle(title);
        View btnChooser = rootView.findViewById(R.id.invite_chooser);
        if (btnChooser != null){
            btnChooser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User u = ((PizapApplication)v.getContext().getApplicationContext()).getCurrentLoggedInUser();
                    String username = "";
                    // With no user, or a user without a username, the link gets no user path
                    // suffix.
                    if (u != null && u.getUserName() != null){
                        username = "/" + u.getUserName();
                    }
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this App");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I'm using piZap Photo Editor to edit my photos. Try it! http://www.photoeditor.example/i" + username );
                    Intent chooserIntent = Intent.createChooser(shareIntent, "Share with");
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 74927 is the request code that onActivityResult checks; the fragment's
                    // startActivityForResult sends the result back to this fragment.
                    startActivityForResult(chooserIntent, 74927);
                }
            });
        }
        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "Invite Friend";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("InviteFriendsFragment", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode );
        // Every return with this request code counts as one invite, whatever resultCode holds.
        if (requestCode == 74927){
            new DownloadFilesTask().execute(RemoteUrl.resolve("http://api.photoeditor.example/log/AndroidInvite"));
            ProgressBar pb = (ProgressBar)view.findViewById(R.id.invite_progress);
            if (pb != null){
                // The count exists only in the bar widget; for example 3 becomes 4, the text reads
                // "4 / 4", and the branch below runs.
                pb.setProgress(pb.getProgress() + 1);
                TextView tv = (TextView)view.findViewById(R.id.invite_progress_text);
                if (tv != null){
                    tv.setText(pb.getProgress() + " / 4");
                }
                // after the fourth invite, unlock the reward upgrades
                if( pb.getProgress() == 4){
                    view.findViewById(R.id.invite_text).setVisibility(View.GONE);
                    view.findViewById(R.id.invite_text_done).setVisibility(View.VISIBLE);
                    // For a logged-in user, each id is added to the in-memory upgrade set and also
                    // sent to the server in its own store request.
                    if (getCurrentLoggedInUser() != null) {
                        getCurrentLoggedInUser().getUpgrades().add(34);
                        getCurrentLoggedInUser().getUpgrades().add(35);
                        getCurrentLoggedInUser().getUpgrades().add(41);
                        getCurrentLoggedInUser().getUpgrades().add(44);
                        String url = RemoteUrl.resolve("http://api.photoeditor.example/api/store/buy/") + getCurrentLoggedInUser().getUserName() + "/34?access_token=" + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                        new DownloadFilesTask().execute(url);
                        url = RemoteUrl.resolve("http://api.photoeditor.example/api/store/buy/") + getCurrentLoggedInUser().getUserName() + "/35?access_token=" + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                        new DownloadFilesTask().execute(url);
                        url = RemoteUrl.resolve("http://api.photoeditor.example/api/store/buy/") + getCurrentLoggedInUser().getUserName() + "/41?access_token=" + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                        new DownloadFilesTask().execute(url);
                        url = RemoteUrl.resolve("http://api.photoeditor.example/api/store/buy/") + getCurrentLoggedInUser().getUserName() + "/44?access_token=" + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                        new DownloadFilesTask().execute(url);
                    }
                    else{
                        try {
                            // With no user, each id is stored under its own number as both key and
                            // value; any exception is caught and nothing further happens.
                            SharedPreferences preferences = getActivity().getSharedPreferences("upgrades", 0);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("34", 34);
                            editor.putInt("35", 35);
                            editor.putInt("41", 41);
                            editor.putInt("44", 44);
                            editor.commit();
                        }
                        catch (Exception e)
                        {

                        }
                    }

                }
            }
        }
    }

    /**
     * Issues one GET through GalleryManager on a worker thread and discards the response, so it is
     * used only for what the request does on the server.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Void> {
        protected Void doInBackground(String... params) {
            Log.d("InviteFriendsFragment", "DownloadFilesTask Starting");
            String call = params[0];
            GalleryManager.getJSONFromUrl(call);
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * The result is not inspected, so this message is logged whatever the request returned.
         */
        protected void onPostExecute(Void result){
            Log.d("InviteFriendsFragment", "InviteFriendsFragment Finished successfully" );
        }
    }
}
