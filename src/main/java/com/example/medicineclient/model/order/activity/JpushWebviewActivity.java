/*
 * Sets the title from the extras, wires the back button to finish, and fills the WebView from one
 * of two extras. Url wins whenever it is present, even if htmlContent is also given.
 */
package com.example.medicineclient.model.order.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * A web page titled by "Title": the address "Url", or else the markup "htmlContent".
 */
public class JpushWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_webview);
        ((TextView) findViewById(R.id.textview_title)).setText(getIntent().getStringExtra("Title"));
        findViewById(R.id.left_imagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webview = (WebView) findViewById(R.id.webview);
        // Links open in this view instead of a browser.
        webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("Url");
        // Only a null Url falls back to the markup.
        if (url != null) {
            webview.loadUrl(url);
        } else {
            // With a null base URL the markup has no page origin, so relative links and image
            // paths inside it do not resolve against any site.
            webview.loadDataWithBaseURL(null, getIntent().getStringExtra("htmlContent"), "text/html", "utf-8", null);
        }
    }
}
