/*
 * Shows a title and an HTML body taken from the "TITLE" and "CONTENT" intent extras. The body is
 * rendered into a TextView, with images fetched by a MyImageGetter that receives the screen width.
 */
package com.elvario.taoanservice.base;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.tools.DisplayUtil;
import com.elvario.taoanservice.tools.MyImageGetter;

public class BannerDetailActivity extends BaseTitleActivity {
    private TextView contentTv;
    private int screenW;

    @Override
    protected int getLayOutId() {
        return R.layout.banner_detail;
    }

    @Override
    protected String getMyTitle() {
        // Empty because initView replaces the title with the "TITLE" extra after the base class
        // has set it.
        return "";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        screenW = DisplayUtil.getScreenWidthHeight(BannerDetailActivity.this)[0];
        contentTv = findViewById(R.id.contentTv);
        titleTv.setText(getIntent().getStringExtra("TITLE"));
        // A missing "CONTENT" extra falls back to an empty string, so Html.fromHtml always gets
        // non-null input.
        String data = getIntent().getStringExtra("CONTENT") == null ? "" : getIntent().getStringExtra("CONTENT");
        Log.e("BannerDetailActivity", "content = " + data);
        MyImageGetter myImageGetter = new MyImageGetter(getApplicationContext(), contentTv, screenW);
        Spanned spanned = Html.fromHtml(data, myImageGetter, null);
        contentTv.setText(spanned);
    }

}
