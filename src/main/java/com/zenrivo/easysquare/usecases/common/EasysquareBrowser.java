/*
 * Loads the intent's data URI in a WebView with JavaScript and DOM storage on, under a toolbar
 * whose title is set from the page once it finishes loading.
 */
package com.zenrivo.easysquare.usecases.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zenrivo.easysquare.BaseActivity;
import com.zenrivo.easysquare.databinding.IncludeToolbarBinding;

/**
 * In-app browser for the intent's URL; the title follows the page, back goes back in the page
 * history first.
 */
public class EasysquareBrowser extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = IncludeToolbarBinding.inflate(getLayoutInflater()).getRoot();
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                toolbar.setTitle(view.getTitle());
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar);
        // Height 0 with weight 1 lets the WebView fill everything below the toolbar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Without a data URI nothing is loaded and the WebView stays blank.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first and leaves the activity only when no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
