/*
 * Builds a WebView in code as the whole screen and loads Globals.privacyPolicy, which the app-list
 * fetch fills in.
 */
package com.raltania.autocutpaste.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltania.autocutpaste.SplashExit.Global.Globals;

/**
 * Shows the privacy policy link loaded from the app list.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}
