/*
 * A home screen with four buttons. Each button records a mode in the static AppData.editMode, then
 * starts either a file picker (request 500) or a design template screen (request 120).
 * onActivityResult turns the picked item into an EditorActivity launch under request 1. When the
 * editor returns, it opens MyPizapFragment, refreshes the pro upgrade banner or shows an
 * interstitial, depending on the result code. The banner view, mProUpgradeView, is the only state
 * kept in the fragment. It is shown or hidden by updateProUpgradeView on creation, on resume and
 * after several results.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.crop.CropActivity;
import com.vellefen.pizap.editor.DesignTemplateActivity;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.CollageElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.filepicker.provider.CameraProvider;
import com.vellefen.pizap.filepicker.provider.CollageProvider;
import com.vellefen.pizap.filepicker.provider.PhotosProvider;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.helpers.InterstitialManager;

import java.io.File;
import java.util.ArrayList;

public class HomeFragment extends PizapFragment {

    /**
     * Assigned in onCreateView before the first updateProUpgradeView call, which dereferences it,
     * so that method needs the view to have been created first.
     */
    private View mProUpgradeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View myFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        // The layout is shared with the current home tab; this screen shows only its own buttons.
        myFragmentView.findViewById(R.id.viewOldHome).setVisibility(View.VISIBLE);

        ImageView editButton = (ImageView) myFragmentView.findViewById(R.id.home_edit);
        ImageView collageButton = (ImageView) myFragmentView.findViewById(R.id.home_collage);
        ImageView designButton = (ImageView) myFragmentView.findViewById(R.id.home_design);
        ImageView memeButton = (ImageView) myFragmentView.findViewById(R.id.home_meme);
        TextView trialMessage = (TextView) myFragmentView.findViewById(R.id.txt_trial);

        collageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The mode goes into the static AppData.editMode before the launch. The result
                    // handling below never reads it.
                    AppData.editMode = AppData.EditMode.COLLAGE;
                    Intent intent = new Intent(v.getContext(), FilePickerActivity.class);
                    Bundle bundle = new Bundle();

                    CollageProvider collageProvider = new CollageProvider(getActivity());
                    // Only the collage launch passes a provider, as the parcelable "provider"
                    // extra. Photo and meme send just "fromHome" and differ only in the mode they
                    // set.
                    bundle.putParcelable("provider", collageProvider);
                    bundle.putBoolean("fromHome", true);
                    intent.putExtras(bundle);
                    // Request 500 sends the picker's answer to the branch in onActivityResult that
                    // reads the "files" list.
                    startActivityForResult(intent, 500);
                } catch (Exception e) {
                }
            }
        });

		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
                    AppData.editMode = AppData.EditMode.PHOTO;
                    Intent intent = new Intent(v.getContext(), FilePickerActivity.class);
                    intent.putExtra("fromHome", true);
                    startActivityForResult(intent, 500);
                } catch (Exception e) {
                }
			}
		});

        designButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.editMode = AppData.EditMode.DESIGN;
                    Intent intent = new Intent(v.getContext(), DesignTemplateActivity.class);
                    // Request 120 makes the template screen's result extras go unchanged to
                    // EditorActivity.
                    startActivityForResult(intent, 120);
                } catch (Exception e) {
                }
            }
        });

        memeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.editMode = AppData.EditMode.MEME;
                    Intent intent = new Intent(v.getContext(), FilePickerActivity.class);
                    intent.putExtra("fromHome", true);
                    startActivityForResult(intent, 500);
                } catch (Exception e) {
                }
            }
        });

        trialMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The pro upgrade popup is opened from the trial text. Any failure is only
                    // printed.
                    PizapApplication.popupPROUpgrade(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mProUpgradeView = myFragmentView.findViewById(R.id.pro_upgrade_view);
        // Sets the banner's visibility at once. It is refreshed again in onResume and after
        // requests 2, 3 and 600 and editor result 5.
        updateProUpgradeView();

		return myFragmentView;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and photo results carry a file Uri and only its path is used. A missing result
        // intent, a null Uri or a null path opens nothing.
        if (requestCode == CameraProvider.REQUEST_CODE || requestCode == PhotosProvider.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                Uri uri = data.getData();
                if (uri != null) {
                    String path = uri.getPath();
                    if (path != null) {
                        gotoEditorScreen(path);
                    }
                }
            }
        } else if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle.containsKey("files")) {
                            ArrayList<baseElement> elements = data.getExtras().getParcelableArrayList("files");

                            if (elements != null && elements.size() > 0) {

                                if (elements.get(0) instanceof CollageElement) {
                                    // Loaded before the editor starts so that an ad is ready when
                                    // the editor returns result code 0, where showInterstitial is
                                    // called.
                                    InterstitialManager.getInstance().loadInterstitial(getActivity());
                                    Intent intent = new Intent(getActivity(), EditorActivity.class);
                                    intent.putExtras(data.getExtras());
                                    startActivityForResult(intent, 1);

                                } else if (elements.get(0) instanceof CDNAsset) {
                                    // AssetManager maps the asset URL to a local File. If that
                                    // file exists it opens at once. Otherwise AQuery downloads
                                    // into it and the callback opens it, and a null result (failed
                                    // download) opens nothing.
                                    File file = AssetManager.getAssetFromUrl(Uri.parse(elements.get(0).getPath()), getActivity());
                                    if (file.exists()) {
                                        gotoEditorScreen(file.getAbsolutePath());
                                    } else {
                                        new AQuery(getActivity()).download(elements.get(0).getPath(), file, new AjaxCallback<File>() {
                                            @Override
                                            public void callback(String url, File object, AjaxStatus status) {
                                                if (object != null) {
                                                    gotoEditorScreen(object.getAbsolutePath());
                                                }
                                            }
                                            ;
                                        });
                                    }
                                } else {
                                    gotoEditorScreen(elements.get(0).getPath());
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 120) {
            // The template screen's extras are forwarded unchanged. The editor answers under
            // request 1.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, 1);
            }
        }

        // These checks stand apart from the chain above and run after it. Request 1 is the
        // editor's answer: RESULT_OK with a logged-in user adds MyPizapFragment on the back stack,
        // code 5 refreshes the banner, and 0 (the value of Activity.RESULT_CANCELED) shows the
        // interstitial.
        if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK){
                if (((PizapApplication)getActivity().getApplicationContext()).isLoggedIn()) {
                    MyPizapFragment myPizapFragment = new MyPizapFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.content_frame, myPizapFragment).addToBackStack(null).commit();
                }

            }
            else if (resultCode == 5) {
                updateProUpgradeView();
            }
            else if (resultCode == 0) {
                InterstitialManager.getInstance().showInterstitial(getActivity());
            }
        }

        // Requests 2, 3 and 600 refresh the banner whatever the result code is.
        if (requestCode==2 || requestCode==3){
            updateProUpgradeView();
        }


        // Request 187 is the crop screen's answer. Its extras go to the editor after an
        // interstitial is loaded, as for collages.
        if (requestCode == 187) {
            if (resultCode == Activity.RESULT_OK) {
                InterstitialManager.getInstance().loadInterstitial(getActivity());
                Intent intent = new Intent(getActivity(),EditorActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, 1);
            }
        }

        if (requestCode==600){
            updateProUpgradeView();
        }
    }

    /**
     * Passes the image path under the "file" key with request 1, so the editor's answer reaches
     * the request-1 handling above.
     */
    private void gotoEditorScreen(String path) {
        Intent intent = new Intent(getActivity(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("file", path);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Unlike the editor launch, the crop screen receives the path under "path", and request 187
     * sends its answer to the branch that forwards it to the editor.
     */
    private void gotoCropScreen(String path) {
        Intent intent = new Intent(getActivity(), CropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivityForResult(intent, 187);
    }

    public void updateProUpgradeView() {
        // INVISIBLE keeps the banner's layout space, unlike GONE, so the surrounding layout does
        // not shift when PRO status changes.
        if (((PizapApplication) getActivity().getApplicationContext()).isPROUser() ) {
            mProUpgradeView.setVisibility(View.INVISIBLE);
        } else {
            mProUpgradeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, so PRO status gained on another screen hides the banner on
        // return.
        updateProUpgradeView();
    }

    @Override
    protected String getScreenName() {
        return "Home";
    }
}
