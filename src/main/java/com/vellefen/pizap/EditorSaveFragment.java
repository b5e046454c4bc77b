/*
 * Shows the share screen for an image file the editor has already written. It takes the file path
 * from arguments, or from saved state after recreation, then builds a grid of save and share
 * providers on a background task. The list starts with local photos and Facebook, then adds every
 * app that answers an image ACTION_SEND, except those whose process name contains pizap or
 * facebook. The photos app is moved to position 1. While shown, it hides the activity's main nav
 * bar and enables one back press; it shows the bar again when its view is destroyed.
 */
package com.vellefen.pizap;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vellefen.pizap.editor.save.FacebookSave;
import com.vellefen.pizap.editor.save.IntentSave;
import com.vellefen.pizap.editor.save.LocalPhotos;
import com.vellefen.pizap.editor.save.SaveProviderAdapter;
import com.vellefen.pizap.editor.save.baseSave;
import com.vellefen.pizap.helpers.InterstitialManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorSaveFragment extends PizapFragment {
    private GridView gvSave;
    private final boolean saveClicked = false;
    /**
     * Set from saved state in onCreateView, replaced from arguments in onStart, and written back
     * in onSaveInstanceState.
     */
    private File savedImage;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.editor_save, container, false);

        View top = getActivity().findViewById(R.id.main_nav_bar);
        if (top != null) {
            top.setVisibility(View.GONE);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("savedFile")) {
            savedImage = new File(savedInstanceState.getString("savedFile"));
        }

        // Allows one back press so back can pop this fragment.
        if (getActivity() instanceof EditorActivity) {
            ((EditorActivity) getActivity()).allowBackButton = true;
        }

        final View saveHeader = view.findViewById(R.id.save_header);
        saveHeader.setVisibility(View.VISIBLE);

        final View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows an interstitial, then pops back to the editor. Any exception is ignored
                // and leaves the screen as it is.
                try {
                    InterstitialManager.getInstance().showInterstitial(getActivity());
                    getActivity().getFragmentManager().popBackStackImmediate();
                } catch (Exception e) {

                }
            }
        });

        View saveButton = view.findViewById(R.id.btn_save);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the whole activity rather than popping this fragment.
                    getActivity().finish();
                }
            });
        }

        gvSave = (GridView) view.findViewById(R.id.save_grid);
        getActivity().setTitle("Share");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If there are no arguments, the exception is caught and the value restored from saved
        // state is kept.
        try {
            Bundle b = getArguments();
            if (b.containsKey("savedFile")) {
                savedImage = new File(b.getString("savedFile"));
            }
        } catch (Exception e) {

        }
        // A new task runs on every onStart, so the grid is rebuilt whenever the fragment starts
        // again.
        new LoadGridTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the login screen
        if (requestCode == 3) {
            Log.d("EditorDaveFragment", "login activity result " + isLoggedIn());
            if (isLoggedIn()) {
                View save = view.findViewById(R.id.btn_save);
                if (save != null) {
                    save.performClick();
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedImage != null) {
            outState.putString("savedFile", savedImage.getAbsolutePath());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        View top = getActivity().findViewById(R.id.main_nav_bar);
        if (top != null) {
            top.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected String getScreenName() {
        return "Share";
    }

    private class LoadGridTask extends AsyncTask<Void, Void, List<baseSave>> {
        @Override
        protected List<baseSave> doInBackground(Void... params) {
            List<baseSave> providers = new ArrayList<baseSave>();
            try {
                // Returns an empty list when the fragment has detached.
                if (getActivity() == null) {
                    return providers;
                }

                // A missing file shows a toast on the UI thread and leaves the grid empty.
                if (savedImage == null || !savedImage.exists()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getActivity() != null) {
                                    baseSave.showCustomToast(getActivity(), "Unable to save image to device");
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                    return providers;
                }

                providers.add(new LocalPhotos(savedImage));

                providers.add(new FacebookSave(savedImage));

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                if (getActivity() == null || getActivity().getPackageManager() == null) {
                    return providers;
                }
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
                if (resInfo != null && resInfo.size() > 0) {
                    for (ResolveInfo info : resInfo) {
                        try {
                            // Inserted at index 1, right after LocalPhotos and ahead of Facebook:
                            // [Local, Facebook] becomes [Local, Photos, Facebook].
                            if (info.activityInfo.applicationInfo.processName.contains("com.google.android.apps.photos")) {
                                providers.add(1, new IntentSave(savedImage, info));
                            } else if (!info.activityInfo.applicationInfo.processName.contains("pizap") && !info.activityInfo.applicationInfo.processName.contains("facebook")) {
                                providers.add(new IntentSave(savedImage, info));
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {

            }
            return providers;
        }

        @Override
        protected void onPostExecute(List<baseSave> result) {
            try {
                if (getActivity() != null) {
                    // Runs on the UI thread and only if the fragment is still attached.
                    gvSave.setAdapter(new SaveProviderAdapter(getActivity(), 0, result));
                }
            } catch (Exception e) {

            }
        }

    }

}
