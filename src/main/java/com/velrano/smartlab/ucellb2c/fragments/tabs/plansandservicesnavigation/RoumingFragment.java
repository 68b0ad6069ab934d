/*
 * Shows a roaming page in a WebView whose address is fetched from the server. onViewCreated
 * configures the WebView for JavaScript, zoom and a wide viewport, and installs the client chosen
 * by getWebViewClient. It then runs GetRoumingLink on the app's network executor, which loads
 * data.url into the WebView when the response code is 0. Both client variants show the host's
 * progress bar while a page loads, and on API 16 the client also fetches https requests itself
 * through TLSSocketFactory. The back button walks the WebView history before leaving, and
 * onDestroy cancels the pending task.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.controller.network.TLSSocketFactory;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RoumingFragment extends Fragment implements View.OnClickListener {
    private final String TAG = RoumingFragment.class.getSimpleName().toUpperCase();

    BottomNavigationVisibility bottomNavigationVisibility;
    ProgressBarListener progressBarListener;

    ImageButton backBtn;

    WebView roumingWebView;

    /**
     * Held in a field so onDestroy can cancel the task if the fragment goes away before the link
     * arrives.
     */
    GetRoumingLink getRoumingLink;

    @Override
    public void onResume() {
        super.onResume();
        // Passes 0 to the host on each resume, reapplying the same bottom-navigation state
        // whenever this screen returns.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);
    }

    /**
     * The host must implement BottomNavigationVisibility and ProgressBarListener. If a cast fails,
     * it is rethrown as a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.rouming_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        roumingWebView = view.findViewById(R.id.rouming_web_view);
        roumingWebView.setWebViewClient(new WebViewClient());
        // Starts the page at 100 percent scale, alongside the wide viewport and zoom settings
        // below.
        roumingWebView.setInitialScale(100);
        WebSettings webSettings = roumingWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); // this enables zooming
        webSettings.setBuiltInZoomControls(true); // this enables the zoom controls
        // Pinch zoom stays available through the built-in controls, but the on-screen zoom buttons
        // are not drawn.
        webSettings.setDisplayZoomControls(false); // this disables the default zoom controls on the page
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setUseWideViewPort(true);
        roumingWebView.setWebViewClient(getWebViewClient());

        getRoumingLink = new GetRoumingLink();
        // Runs on the app's networkIO executor rather than AsyncTask's default, so it does not
        // wait behind tasks queued elsewhere.
        getRoumingLink.executeOnExecutor(AppController.getAppExecutors().networkIO());
    }

    WebViewClient getWebViewClient() {
        // Only on API level 16 is every https request fetched here through HttpsURLConnection with
        // TLSSocketFactory. On other versions the WebView loads requests itself.
        return Build.VERSION.SDK_INT == 16 ? new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the bar at each page start. onPageFinished hides it, so redirects and
                // in-page navigations toggle it once per page.
                progressBarListener.setVisibility(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarListener.setVisibility(false);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                try {
                    URL url1 = new URL(url);
                    if (!url1.getProtocol().equalsIgnoreCase("https")) return response;
                    HttpsURLConnection urlConnection =
                            (HttpsURLConnection) url1.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // The connection's SSL sockets come from TLSSocketFactory, so the TLS setup of
                    // these requests is decided by that factory rather than the platform default.
                    urlConnection.setSSLSocketFactory(new TLSSocketFactory());
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    // Each intercepted response is reported to the WebView with the type the server
                    // gave (text/html when it gave none), in UTF-8.
                    String type = urlConnection.getContentType();
                    response = new WebResourceResponse(type != null ? type.split(";")[0].trim() : "text/html", "UTF-8", in);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
                // Stays null for a request that is not https or when any step fails, and a null
                // return lets the WebView load the request on its own.
                return response;
            }
        } : new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBarListener.setVisibility(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarListener.setVisibility(false);
            }
        };
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Steps back through pages the user opened inside the WebView first, and leaves
                // the screen only when there is no history left.
                if (roumingWebView.canGoBack())
                    roumingWebView.goBack();
                else
                    getActivity().onBackPressed();
                break;
        }
    }

    class GetRoumingLink extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown while the link is fetched and hidden in onPostExecute. The WebView client then
            // toggles the bar again for the page load itself.
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject object;
            try {
                // A JSONException yields an empty object with no "code", so onPostExecute loads
                // nothing.
                object = new NetworkRequest(getContext(), "https://mobileapp.example/v2/roamers").connect();
            } catch (JSONException e) {
                object = new JSONObject();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            // The page URL is loaded only when "code" is present and equals 0. Otherwise the
            // WebView stays blank and the progress bar stays hidden.
            if (jsonObject.has("code"))
                if (jsonObject.optInt("code") == 0)
                    roumingWebView.loadUrl(jsonObject.optJSONObject("data").optString("url"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the link request through the held task reference when the fragment is destroyed.
        Utilities.cancelTask(getRoumingLink);
    }
}
