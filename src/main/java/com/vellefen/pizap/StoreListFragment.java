/*
 * Shows the store list in the shared user-list layout. onCreateView sets the title from the
 * arguments, starts the spinner and launches getStoreListTask. The task loads stores through the
 * StoreManager singleton on a worker thread, then binds them to a StoreListAdapter on the UI
 * thread.
 */
package com.vellefen.pizap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.vellefen.pizap.helpers.StoreManager;
import com.vellefen.pizap.model.Store;

import java.util.List;

public class StoreListFragment extends PizapFragment
{

    /**
     * Root view, kept so the task can reach the spinner and list after onCreateView has returned.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);

		rootView.findViewById(R.id.follow_spinner).startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.spinner));

        view = rootView;
        Bundle args = getArguments();
        String title = "";
        String type = "";
        if (args != null) {
            title = args.getString("title", "");
            type = args.getString("type", "");
        }
        getActivity().setTitle(title);
        new getStoreListTask().execute(type);
        return rootView;
    }

    private class getStoreListTask extends AsyncTask<String, Integer,  List<Store>> {

        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * On the UI thread, stops the spinner, hides the progress bar, shows the list, and passes
         * the result to the adapter as returned.
         */
        protected void onPostExecute( List<Store> result){
            view.findViewById(R.id.follow_spinner).clearAnimation();
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ListView lv = (ListView)view.findViewById(R.id.user_list);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(new StoreListAdapter(lv.getContext(), result));

        }

        @Override
        protected  List<Store> doInBackground(String... params) {

             // getActivity is read when the task runs, so it is null if the fragment has detached
             // by then.
             return  StoreManager.getInstance().getStoreList(getActivity());
        }
    }

    @Override
    protected String getScreenName() {
        return "Store List";
    }

}
