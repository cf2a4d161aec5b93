/*
 * Placeholder screen whose title, image resource and text come from the "TITLE", "IMAGE_SRC" and
 * "CONTENT" intent extras.
 */
package com.elvario.taoanservice.base;

import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ComingSoonActivity extends BaseTitleActivity {

    @Override
    protected int getLayOutId() {
        return R.layout.comming_soon;
    }

    @Override
    protected String getMyTitle() {
        // Empty because initView sets the title from the "TITLE" extra.
        return "";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("TITLE");
        // Defaults to 0 when "IMAGE_SRC" is missing, and that 0 is passed to setImageResource as
        // is.
        int res = getIntent().getIntExtra("IMAGE_SRC", 0);
        String content = getIntent().getStringExtra("CONTENT");
        titleTv.setText(title);
        SimpleDraweeView infoView = findViewById(R.id.infoView);
        infoView.setImageResource(res);
        TextView contentTv = findViewById(R.id.contentTv);
        contentTv.setText(content);
    }

}
