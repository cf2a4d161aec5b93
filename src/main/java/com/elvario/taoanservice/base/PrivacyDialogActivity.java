/*
 * Shows the consent dialog for the user agreement and the privacy policy. A WebView loads the
 * "contentUrl" extra, and a line of text below it links its two bracketed titles to AboutActivity,
 * passing the "userProtocolUrl" or "privacyProtocol" URL. Agree and Disagree both finish with
 * RESULT_OK and carry the choice in the boolean "isAgree" extra, so callers must read that extra
 * rather than the result code.
 */
package com.elvario.taoanservice.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.login.AboutActivity;

public class PrivacyDialogActivity extends AppCompatActivity {

    private TextView disagreeTv;
    private TextView agreeTv;
    private TextView privacyContent;
    private WebView privacyWebview;
    private TextView titleTv;
    private WebSettings settings;
    private String linkUrl;
    private String userProtocolUrl;
    private String privacyProtocolUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity open when the user taps outside its window; only the two buttons or
        // Back close it. Back leaves RESULT_CANCELED with no "isAgree" extra.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_privacy_dialog);
        titleTv = findViewById(R.id.title);
        privacyWebview = findViewById(R.id.privacy_webview);
        privacyContent = findViewById(R.id.privacy_content);
        agreeTv = findViewById(R.id.agree);
        disagreeTv = findViewById(R.id.disagree);
        settings = privacyWebview.getSettings();
        settings.setSupportZoom(true);
        // Pins the WebView text zoom at 100 percent instead of the default scaled value.
        settings.setTextZoom(100);
        loadData();
        setOnClickListern();
    }

    private void loadData() {
        titleTv.setText("淘安服务《用户协议》和《隐私政策》");
        Intent intent = getIntent();
        if (intent != null) {
            linkUrl = intent.getStringExtra("contentUrl");
            userProtocolUrl = intent.getStringExtra("userProtocolUrl");
            // Each of these stays null when the intent lacks that extra; the two protocol URLs are
            // only read later, when a link is tapped.
            privacyProtocolUrl = intent.getStringExtra("privacyProtocol");
        }
        privacyWebview.getSettings().setJavaScriptEnabled(true);
        privacyWebview.loadUrl(linkUrl);
        //设置不用系统浏览器打开,直接显示在当前Webview
        privacyWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        });
    }

    private void setOnClickListern() {

        // The span offsets below are hard-coded to this exact text; changing the length of any
        // segment shifts them, and the links would then cover the wrong characters.
        StringBuffer string = new StringBuffer();
        string.append("点击同意即表示已阅读");//0-9
        string.append("《用户协议》");//10-15
        string.append("和");//16
        string.append("《隐私政策》");//17-22

        SpannableString spannableString =
                new SpannableString(string.toString());

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                //隐私政策
                Intent intent = new Intent(PrivacyDialogActivity.this, AboutActivity.class);
                intent.putExtra("TITLE", "隐私政策");
                intent.putExtra("LINK", privacyProtocolUrl);
                startActivity(intent);
            }

            // Overriding without calling super drops the default link styling, including the link
            // color; the visible color comes from the ForegroundColorSpan set below.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去除超链接的下划线
            }
        };

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //用户协议
                Intent intent = new Intent(PrivacyDialogActivity.this, AboutActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("LINK", userProtocolUrl);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去除超链接的下划线
            }
        };

        // Span ends are exclusive: 10 to 16 covers characters 10 to 15, the six-character user
        // agreement title, and leaves "和" at 16 uncovered. 17 to string.length(), which is 23,
        // covers the privacy policy title.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_066EB7)), 10, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_066EB7)), 17, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userAgreementSpan, 10, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 17, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文本可点击
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setText(spannableString);
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isAgree", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isAgree", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
