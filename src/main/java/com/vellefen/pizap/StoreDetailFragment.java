/*
 * Shows one store upgrade and lets the user buy it either through in-app billing or with coins.
 * onCreateView takes the upgrade from the "store" argument, fills the screen through
 * createStoreView, then starts billing setup, whose callback sets setupDone. onBuyClicked checks
 * setupDone before launching the purchase flow. The flow's result comes back to
 * mPurchaseFinishedListener, which thanks the user and records the upgrade on the logged-in user
 * when the SKU matches. The billing helper lives from onCreateView until onDestroy disposes it.
 */
package com.vellefen.pizap;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.FolderUpgrade;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.helpers.StoreManager;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.AmazonAppstore;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class StoreDetailFragment extends PizapFragment {
	private static final String TAG = "StoreDetailFragment";
	/**
	 * Billing helper created in onCreateView; null after onDestroy.
	 */
	private OpenIabHelper helper;
	/**
	 * Upgrade being shown; createStoreView, the purchase listener and the coin callback all
	 * dereference it, so it must be set before any of them run.
	 */
	private FolderUpgrade storeDetail = null;
	private View rootView = null;
	/**
	 * Set to true only by a successful billing setup callback; createStoreView and onBuyClicked
	 * both branch on it.
	 */
	private Boolean setupDone = false;

	public static StoreDetailFragment newInstance(FolderUpgrade store) {
		StoreDetailFragment fragment = new StoreDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("store", store);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_store_detail, container, false);

            // Read the store item passed in the arguments.
            final Bundle args = getArguments();
            // Without an action bar there is no system back affordance, so the fragment shows its
            // own header whose back button pops the fragment back stack; EditorActivity is also
            // told to allow its back button.
            if (getActivity().getActionBar() == null) {
                if (getActivity() instanceof EditorActivity) {
                    ((EditorActivity) getActivity()).allowBackButton = true;
                }
                rootView.findViewById(R.id.store_header).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().getFragmentManager().popBackStack();
                    }
                });
            }

            // With a "store" argument the data is already at hand, so the spinner is stopped and
            // the view built at once; with only "type_id" just the spinner animation starts here.
            if (args.getParcelable("store") != null) {
                rootView.findViewById(R.id.follow_spinner).clearAnimation();
                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                storeDetail = (FolderUpgrade) args.getParcelable("store");
                createStoreView();
            } else if (args.getSerializable("type_id") != null) {
                rootView.findViewById(R.id.follow_spinner).startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.spinner));
            }

            // Setup is asynchronous; on failure the result is logged to Crashlytics and setupDone
            // stays false, which later routes a buy tap to the "Billing Setup failed" message.
            helper = StoreManager.setup_billing(getActivity());
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Crashlytics.log("Problem setting up in-app billing: " + result);
                        return;
                    }
                    setupDone = true;
                }
            });

            return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Log.d(TAG, "Destroying helper.");
		// Disposing releases the billing connection; nulling the field keeps a stale helper from
		// being reused.
		if (helper != null) helper.dispose();
		helper = null;

	}

	// ******************* Google Play Store Integration ***************** //

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Called with the outcome of the flow started in onBuyClicked.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			/*
			* Thank the user for their purchase,
			* then we provide the user with whatever premium item they paid for.
			* */
			if (result.isFailure()) {
				// A failed or cancelled purchase ends here without changing the user's upgrades.
				complain("Error purchasing: " + result);
				return;
			} else {
				Log.d(TAG, "Purchase successful.");
				// we check which product they purchased
				if (purchase.getSku().equals(storeDetail.getAndroidProduct()))
				{
					/*
					* use this block to trigger whatever effect
					* you wish to grant your user based on the purchase of the item
					* */
					{
						Log.d(TAG, storeDetail.getName() + " purchased.");
						alert("Thank you for purchasing " + storeDetail.getName() + "!");
						// Only a SKU equal to this upgrade's Android product grants it, and only
						// locally, by adding the upgrade id to the logged-in user's upgrade list.
						getCurrentLoggedInUser().getUpgrades().add(storeDetail.getUpgradeId());

					}
				}
			}
		}
	};

	// ******************* End of Google Play Store Integration ***************** //

	// ******************* Messages stuff ***************** //
	void complain(String message)
	{
		Log.e(TAG, "**** PhotoApp Error: " + message);
		if (AmazonAppstore.hasAmazonClasses()) {
			Toast.makeText(getActivity(), "Welcome back", Toast.LENGTH_SHORT).show();
		}
		else {
			alert("Error: " + message);
		}
	}

	void alert(String message)
	{
		// A single OK button with a null listener just dismisses the dialog.
		AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Requires rootView and storeDetail to be set. The main button has three states: grey
	 * "Installed" with no click handler for owned upgrades, hidden together with the "or" label
	 * when billing is not ready (leaving only the coin option), or green with the price, calling
	 * onBuyClicked.
	 */
	private void createStoreView(){
            TextView storeTitle = (TextView) rootView.findViewById(R.id.storeTitle);
            storeTitle.setText(storeDetail.getName());
            TextView storeDescription = (TextView) rootView.findViewById(R.id.storeDescription);
            storeDescription.setText(storeDetail.getDescription());
            Button storePrice = (Button) rootView.findViewById(R.id.priceBtn);
            Button coinPrice = (Button) rootView.findViewById(R.id.coinBtn);
            if (storeDetail.isPurchased()){
                storePrice.setBackgroundColor(Color.parseColor("#636363"));
                storePrice.setText("Installed");
            }
            else if (!setupDone)
            {
                storePrice.setVisibility(View.GONE);
                rootView.findViewById(R.id.textOr).setVisibility(View.GONE);
            }
            else
            {
                rootView.findViewById(R.id.textOr).setVisibility(View.VISIBLE);
                storePrice.setVisibility(View.VISIBLE);
                storePrice.setBackgroundColor(Color.parseColor("#40ad2d"));
                storePrice.setText(storeDetail.getUpgradeCost());
                storePrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBuyClicked();
                    }
                });
            }

            // The coin button may be absent from the inflated layout, so each use of it is
            // null-checked.
            if (coinPrice != null){
                coinPrice.setText(storeDetail.getUpgradeCoinCost());
            }

            ImageView storeImage = (ImageView) rootView.findViewById(R.id.storeImage);
            if (storeImage != null)
            {
                AQuery aq = new AQuery(storeImage);
                try {
                    // AQuery arguments: no memory cache, file cache on, target width 128 px, no
                    // fallback image. A failing load is logged and swallowed so the rest of the
                    // screen still builds.
                    aq.id(storeImage).image(storeDetail.getLogo(), false, true, 128, 0);
                }
                catch(Exception ex){ex.printStackTrace(); Crashlytics.logException(ex);}
            }
            FlowLayout flowLayout = (FlowLayout) rootView.findViewById(R.id.store_images);
            // Cleared first so that building the view again does not append a second set of
            // thumbnails.
            flowLayout.removeAllViews();
            final ArrayList<baseElement> mobileArray = getStickers(storeDetail);
            if (mobileArray != null)
            {
                for(baseElement be: mobileArray)
                {
                    ImageView iv = new ImageView(flowLayout.getContext());
                    iv.setBackgroundResource(R.drawable.store_image_background);
                    // Sizes are in dp scaled to pixels, e.g. at density 2.0 each tile is 100×100
                    // px with 6 px padding.
                    final float density = iv.getContext().getResources().getDisplayMetrics().density;
                    iv.setPadding((int) (3 * density), (int) (3 * density),(int) (3 * density),(int) (3 * density));
                    iv.setLayoutParams(new FlowLayout.LayoutParams((int) (50 * density), (int) (50 * density)));
                    iv.setTag(be.getThumbPath());
                    flowLayout.addView(iv);
                    AQuery aq = new AQuery(iv);
                    try {
                        aq.id(iv).image(be.getThumbPath(), false, true, 128, 0);
                    }
                    catch(Exception ex){ex.printStackTrace(); Crashlytics.logException(ex);}
                }
            }
            Button btnCoin = (Button) rootView.findViewById(R.id.coinBtn);
            if (btnCoin != null){
                // Coin icon sized to 26 dp (52 px at density 2.0). setCompoundDrawables uses the
                // bounds set here, not the intrinsic size. getDrawable returns the wrapped
                // drawable, so the icon drawn is the original one with these bounds, placed on the
                // right.
                Drawable drawable = getResources().getDrawable(R.drawable.pizap_coinz);
                drawable.setBounds(0, 0,(int)(26 * getActivity().getResources().getDisplayMetrics().density),(int)(26 * getActivity().getResources().getDisplayMetrics().density));
                ScaleDrawable sd = new ScaleDrawable(drawable, 0, 26 * getActivity().getResources().getDisplayMetrics().density, 26 * getActivity().getResources().getDisplayMetrics().density);
                btnCoin.setCompoundDrawables (null,null,sd.getDrawable(),null );
                btnCoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AQuery aq = new AQuery(v);
                        final String access_token = ((PizapApplication) v.getContext().getApplicationContext()).getAccessToken();
                        // The request URL is the resolved base plus the upgrade id plus the user's
                        // access token as a query parameter. A null JSON result, such as from a
                        // network failure, shows nothing.
                        aq.ajax(RemoteUrl.resolve("https://api.photoapp.example/purchase/coin/") + storeDetail.getUpgradeId() + "?access_token=" + access_token, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                // A response with an "Error" key shows that message and grants
                                // nothing.
                                if (json != null && json.has("Error")){
                                    try {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Error")
                                                .setMessage(json.getString("Error"))
                                                .show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if (json != null) {
                                    try {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Success")
                                                .setMessage(json.getString("Success"))
                                                .show();
                                        // Runs only after the "Success" string is read; if that
                                        // key is missing, getString throws, the catch prints it,
                                        // and the upgrade is not added.
                                        getCurrentLoggedInUser().getUpgrades().add(storeDetail.getUpgradeId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            TextView tvCoinz = (TextView) rootView.findViewById(R.id.user_coinz);
            if (tvCoinz != null && getCurrentLoggedInUser() != null) {
                // Formatted with the default locale, e.g. 12345 becomes "12,345" in a US locale.
                tvCoinz.setText(NumberFormat.getInstance().format(getCurrentLoggedInUser().getCoinz()));
            }
	}


    /**
     * Builds one CDNAsset per numbered image of the sticker pack matching filter's name, using
     * naming rules from the asset JSON. Any exception, such as a missing key or null JSON, is
     * printed and the list built so far is returned, so the result is never null.
     */
    private ArrayList<baseElement> getStickers(baseElement filter) {
        ArrayList<baseElement> rtn = new ArrayList<baseElement>();
        JSONObject json = AssetManager.LoadAssets(getActivity());
        try {
            JSONObject stickers = json.getJSONObject("Stickers");
            JSONArray stickerItems = stickers.getJSONArray("items");
            for (int i = 0; i < stickerItems.length(); i++) {

                    //Get the JSON data
                    JSONObject c = stickerItems.getJSONObject(i);
                    // Only the first item whose Name matches is used; the break below stops the
                    // search.
                    if (c.getString("Name").equals(filter.getName())){
                        // Images are numbered from 1 to filter.getCount() inclusive; a count of 0
                        // yields an empty list.
                        for (int j = 1; j <= filter.getCount(); j++) {
                            //Get each element data
                            CDNAsset element = new CDNAsset();
                            String thumbnailExt = "png";
                            String thumbnailPrefix = "thumb";
                            Integer thumbnailDigits = 1;
                            String pathExt = "png";
                            String pathPrefix = "img";
                            // Defaults apply per key when the item omits it: png files, "thumb"
                            // and "img" prefixes, and a minimum of one digit.
                            Integer pathDigits = 1;

                            if (c.has("ThumbnailExt"))
                                thumbnailExt = c.getString("ThumbnailExt");
                            if (c.has("ThumbnailPrefix"))
                                thumbnailPrefix = c.getString("ThumbnailPrefix");
                            if (c.has("ThumbnailDigits"))
                                thumbnailDigits = c.getInt("ThumbnailDigits");
                            if (c.has("PathExt"))
                                pathExt = c.getString("PathExt");
                            if (c.has("PathPrefix"))
                                pathPrefix = c.getString("PathPrefix");
                            if (c.has("PathDigits"))
                                pathDigits = c.getInt("PathDigits");


                            element.setName(null);

                            // File names are prefix + zero-padded index + extension
                            element.setThumbPath(filter.getPath() + thumbnailPrefix + String.format(Locale.US, "%0" + thumbnailDigits.toString() + "d", j) + "." + thumbnailExt);
                            // Ids are the pack name followed by the index, e.g. "Hearts3".
                            element.setId(filter.getName() + j);
                            element.setPath(filter.getPath() + pathPrefix + String.format(Locale.US, "%0" + pathDigits.toString() + "d", j) + "." + pathExt);

                            //add  to array list
                            rtn.add(element);
                        }
                        break;
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rtn;
    }

    public void onBuyClicked()
    {
        if (setupDone == null){
            complain("Billing Setup is not completed yet");
        }
        else{
            if (!setupDone)
            {
                complain("Billing Setup failed");
            }
            else {
                String payload = "";
                // The request code 10006 and empty payload go to the helper; the result is
                // delivered to mPurchaseFinishedListener.
                helper.launchPurchaseFlow(getActivity(), storeDetail.getAndroidProduct(), 10006, mPurchaseFinishedListener, payload);
            }
        }

    }

    @Override
    protected String getScreenName() {
        return "Store Detail";
    }
}
