package com.vellefen.pizap;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.helpers.RemoteUrl;

public class TwitterFragment extends PizapFragment {

    /**
     * Both flags come from the fragment arguments and default to false, so missing arguments mean
     * a Twitter login that is not a registration.
     */
    private boolean isRegister = false;
    private boolean isTumblr = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null){
            isRegister = bundle.getBoolean("Register", false);
            isTumblr = bundle.getBoolean("Tumblr", false);
        }

        WebView webView = (WebView)rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        final String authorizeUrl;

        if (isTumblr) {
            authorizeUrl = RemoteUrl.resolve("https://www.photostudio.example/oauth/authorize?tumblr=1&client_id=mobile_ipad&native=yes&response_type=token&redirect_uri=pizap://login");
        } else {
            authorizeUrl = RemoteUrl.resolve("https://www.photostudio.example/oauth/authorize?twitter=1&client_id=mobile_ipad&native=yes&response_type=token&redirect_uri=pizap://login");
        }
        String urlToLoad = authorizeUrl;

        // The token is appended only when the user is logged in with a non-empty token; otherwise
        // the plain authorize URL loads.
        if ((((PizapApplication) getActivity().getApplicationContext()).isLoggedIn()) && (!TextUtils.isEmpty(((PizapApplication) getActivity().getApplicationContext()).getAccessToken()))) {
            urlToLoad = authorizeUrl + "&access_token=" + ((PizapApplication) getActivity().getApplicationContext()).getAccessToken();
        }

        webView.loadUrl(urlToLoad);
        webView.setWebViewClient(
                new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("pizap://login")) {
                            String accessToken = Uri.parse("http://www?" + Uri.parse(url).getFragment()).getQueryParameter("access_token");
                            UserManager.updateLoggedInUser((Activity)rootView.getContext(), accessToken, new Runnable() {
                                @Override
                                public void run() {
                                    // ChangeNameFragment is added on top, with a back stack entry,
                                    // only for a registration where the user is not logged in or
                                    // has neither a password nor any photos. Otherwise the hosting
                                    // activity finishes.
                                    if (isRegister &&
                                            !(
                                                    ((PizapApplication) getActivity().getApplicationContext()).isLoggedIn() &&
                                                            (((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().isHasPassword()
                                                                    || ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getNumberPhotos() > 0))
                                    ) {
                                        ChangeNameFragment mFragment = new ChangeNameFragment();

                                        getFragmentManager().beginTransaction()
                                                .add(R.id.content_frame, mFragment)
                                                .addToBackStack(null)
                                                .commit();
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            });
                            // Returning true keeps the WebView from loading the pizap scheme;
                            // every other URL returns false and loads normally.
                            return true;
                        }
                        return false;
                    }
                }
        );

        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "Twitter";
    }
}
