/*
 * Shows the web Qibla finder page inside a WebView, with JavaScript on and links kept in the view.
 * The page's geolocation prompts are answered automatically, and location is granted only when the
 * requesting origin has the same scheme and host as the finder URL.
 */
package com.gallenex.mymohid;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class QiblaFragment extends Fragment {

    private static final String QIBLA_URL = "https://qiblafinder.withgoogle.com/";

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qibla, container, false);
        initializeWebView();
        return rootView;
    }

    private void initializeWebView() {
        WebView webView = (WebView) rootView.findViewById(R.id.qibla_view);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Passing false as the retain flag means the answer is not remembered, so each
                // request is checked again.
                callback.invoke(origin, isQiblaOrigin(origin), false);
            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(QIBLA_URL);
    }

    private static boolean isQiblaOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri requested = Uri.parse(origin);
        Uri page = Uri.parse(QIBLA_URL);
        return page.getScheme().equalsIgnoreCase(requested.getScheme())
                && page.getHost().equalsIgnoreCase(requested.getHost());
    }

}
