package com.sybelix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sybelix.R;

import config.AppConfig;

/**
 * Shows one site: the "title_string" extra as the title and the "url" extra in a WebView.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("title_string"));

        WebView webView = findViewById(R.id.webView);
        // loadUrl does not go through this client; only links followed on the page do.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * A followed link stays in the WebView while the "load links" setting is on, and
             * goes to the browser when it is off.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The setting is read at each link, so a change applies without reloading.
                // Returning false lets the WebView load the link itself.
                if (AppConfig.isLoadLinksEnabled(WebActivity.this)) {
                    return false;
                }
                // Returning true keeps the WebView from also loading the link it handed to the
                // browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
