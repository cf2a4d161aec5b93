/*
 * Shows a titled web page whose title and URL arrive as the TITLE and LINK intent extras, with
 * JavaScript enabled. The title is handed to the base class through getMyTitle and also written
 * straight into titleTv in initView. Navigations inside the page stay in the WebView when the URL
 * is http or https. Any other scheme is handed to the system as an ACTION_VIEW intent.
 */
package com.elvario.taoanservice.login;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;

public class AboutActivity extends BaseTitleActivity {

    private String title;

    @Override
    protected String getMyTitle() {
        return title;
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("TITLE");
        titleTv.setText(title);
        final String link = getIntent().getStringExtra("LINK");
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                    } else {
                        // 非http(s)链接（如电话）交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                    return true;//返回值是true的时候代表下面的URL早已处理，WebView不再加载处理
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
